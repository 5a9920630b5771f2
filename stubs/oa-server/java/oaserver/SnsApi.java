// Office server stand-in for tests and runs: SNS posts ("weChat" moments).
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tables: "snsPosts" (wid, companyId, uid, message, time in epoch seconds, fileId "aid@ym_attachId,...",
 * fileName "name*..."), "snsLikes" (wid, uid), "snsComments" (cid, wid, uid, message, time) and
 * "snsReplies" (rid, cid, wid, uid, tid = uid of the one replied to, message, time).
 * The feed shows the posts of the session's company, newest first; pictures are rows of "attachments" (FileApi).
 */
public final class SnsApi {
    private SnsApi() {
    }

    static void register(OaServer s) {
        s.route("/weChat/selectWeChat", SnsApi::feed);
        s.route("/weChat/insertWeChat", SnsApi::post);
        s.route("/weChat/updateWeChatByPrimaryKey", SnsApi::like);
        s.route("/weChat/deleteByPrimaryKey", SnsApi::deletePost);
        s.route("/weChat/getLikeUser", SnsApi::likers);
        s.route("/weChatComment/selectWeChatCommentByWID", SnsApi::comments);
        s.route("/weChatComment/insertWeChatComment", SnsApi::comment);
        s.route("/weChatCommentReply/insertWeChatCommentReply", SnsApi::reply);
        s.route("/weChatComment/deleteByPrimaryKey", SnsApi::deleteComment);
        s.route("/weChatCommentReply/deleteByPrimaryKey", SnsApi::deleteReply);
    }

    private static String me(Request r) {
        return r.user.getString("uid");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The post of that wid in the session's company, or null. */
    private static JSONObject post(Request r, String wid) {
        JSONObject p = r.store.find("snsPosts", "wid", wid == null ? "" : wid);
        return p != null && r.session.companyId.equals(p.getString("companyId")) ? p : null;
    }

    /** The writer's fields every record carries: uid, userName, userAvatar. */
    private static JSONObject byUser(Request r, String uid) {
        JSONObject u = r.store.user(uid);
        return Reply.obj("uid", uid, "userName", Store.str(u, "userName"), "userAvatar", Store.str(u, "avatar"));
    }

    private static List<JSONObject> page(List<JSONObject> all, Request r, int defSize) {
        int size = Math.max(1, r.intParam("pageSize", defSize));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Params page, pageSize; obj = SNSBean records of that page. */
    static Object feed(Request r) {
        List<JSONObject> posts = r.store.where("snsPosts", "companyId", r.session.companyId);
        Collections.reverse(posts);
        JSONArray out = new JSONArray();
        for (JSONObject p : page(posts, r, 10)) {
            String wid = p.getString("wid");
            JSONObject o = byUser(r, p.getString("uid"));
            o.put("wid", wid);
            o.put("message", Store.str(p, "message"));
            o.put("time", p.getString("time"));
            o.put("attachment", attachments(r, Store.str(p, "fileId")));
            o.put("likeNum", String.valueOf(r.store.where("snsLikes", "wid", wid).size()));
            o.put("commentNum", String.valueOf(r.store.where("snsComments", "wid", wid).size()));
            o.put("isLike", liked(r, wid) == null ? "0" : "1");
            out.add(o);
        }
        return Reply.ok("obj", out);
    }

    /** The uploaded files named by "aid@ym_attachId," entries, as /upload answered them. */
    private static JSONArray attachments(Request r, String fileIds) {
        JSONArray out = new JSONArray();
        for (String id : fileIds.split(",")) {
            if (id.isEmpty()) continue;
            JSONObject a = r.store.find("attachments", "aid", id.substring(0, id.indexOf('@') < 0 ? id.length() : id.indexOf('@')));
            if (a == null) continue;
            JSONObject o = Reply.obj();
            for (String f : new String[]{"aid", "ym", "attachId", "attachName", "attUrl", "size", "is_image"}) o.put(f, a.get(f));
            out.add(o);
        }
        return out;
    }

    /** Params message, fileId, fileName (after /upload); a post needs text or pictures. */
    static Object post(Request r) {
        String message = r.param("message", "");
        String fileId = r.param("fileId", "");
        if (message.trim().isEmpty() && fileId.isEmpty()) return Reply.fail("请输入内容或选择图片");
        if (message.length() > 300) return Reply.fail("内容不能超过300字");
        String wid = r.store.nextId("snsPosts", "wid");
        r.store.table("snsPosts").add(Reply.obj("wid", wid, "companyId", r.session.companyId, "uid", me(r),
                "message", message, "time", now(), "fileId", fileId, "fileName", r.param("fileName", "")));
        return Reply.ok("object", wid);
    }

    private static JSONObject liked(Request r, String wid) {
        for (JSONObject l : r.store.where("snsLikes", "wid", wid)) {
            if (me(r).equals(l.getString("uid"))) return l;
        }
        return null;
    }

    /** Param wid: likes the post, or takes the like back when given already. */
    static Object like(Request r) {
        String wid = r.param("wid");
        if (post(r, wid) == null) return Reply.fail("动态不存在");
        JSONObject mine = liked(r, wid);
        if (mine == null) r.store.table("snsLikes").add(Reply.obj("wid", wid, "uid", me(r)));
        else r.store.table("snsLikes").remove(mine);
        return Reply.ok();
    }

    /** Param wid; the writer or an administrator (userPriv 1) deletes a post with its likes and comments. */
    static Object deletePost(Request r) {
        JSONObject p = post(r, r.param("wid"));
        if (p == null) return Reply.fail("动态不存在");
        if (!me(r).equals(p.getString("uid")) && !"1".equals(r.user.getString("userPriv"))) return Reply.fail("没有权限");
        String wid = p.getString("wid");
        r.store.table("snsPosts").remove(p);
        for (String t : new String[]{"snsLikes", "snsComments", "snsReplies"}) r.store.table(t).removeAll(r.store.where(t, "wid", wid));
        return Reply.ok();
    }

    /** Param wid; obj = LikesBean records (likeUId, likeUserName, likeUserrAvatar). */
    static Object likers(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject l : r.store.where("snsLikes", "wid", r.param("wid", ""))) {
            JSONObject u = r.store.user(l.getString("uid"));
            out.add(Reply.obj("likeUId", l.getString("uid"), "likeUserName", Store.str(u, "userName"),
                    "likeUserrAvatar", Store.str(u, "avatar")));
        }
        return Reply.ok("obj", out);
    }

    /** Params wid, page, pageSize; obj = that page of the comments, oldest first, each with its replies. */
    static Object comments(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : page(r.store.where("snsComments", "wid", r.param("wid", "")), r, 5)) {
            JSONObject o = byUser(r, c.getString("uid"));
            o.put("cid", c.getString("cid"));
            o.put("wid", c.getString("wid"));
            o.put("nname", o.getString("userName"));
            o.put("message", c.getString("message"));
            o.put("time", c.getString("time"));
            JSONArray replies = new JSONArray();
            for (JSONObject rep : r.store.where("snsReplies", "cid", c.getString("cid"))) {
                JSONObject ro = byUser(r, rep.getString("uid"));
                ro.put("rid", rep.getString("rid"));
                ro.put("cid", rep.getString("cid"));
                ro.put("wid", rep.getString("wid"));
                ro.put("nname", ro.getString("userName"));
                ro.put("toName", Store.str(r.store.user(rep.getString("tid")), "userName"));
                ro.put("message", rep.getString("message"));
                ro.put("time", rep.getString("time"));
                replies.add(ro);
            }
            o.put("weChatCommentReplyList", replies);
            out.add(o);
        }
        return Reply.ok("obj", out);
    }

    /** Params wid, message. */
    static Object comment(Request r) {
        String message = r.param("message", "");
        if (post(r, r.param("wid")) == null) return Reply.fail("动态不存在");
        if (message.isEmpty()) return Reply.fail("评论内容不能为空");
        r.store.table("snsComments").add(Reply.obj("cid", r.store.nextId("snsComments", "cid"), "wid", r.param("wid"),
                "uid", me(r), "message", message, "time", now()));
        return Reply.ok();
    }

    /** Params wid, cid (the comment), tid (uid of the one replied to), message. */
    static Object reply(Request r) {
        String message = r.param("message", "");
        JSONObject c = r.store.find("snsComments", "cid", r.param("cid", ""));
        if (c == null || post(r, c.getString("wid")) == null) return Reply.fail("评论不存在");
        if (message.isEmpty()) return Reply.fail("回复内容不能为空");
        r.store.table("snsReplies").add(Reply.obj("rid", r.store.nextId("snsReplies", "rid"), "cid", c.getString("cid"),
                "wid", c.getString("wid"), "uid", me(r), "tid", r.param("tid", ""), "message", message, "time", now()));
        return Reply.ok();
    }

    /** Param cid; the writer deletes a comment with its replies. */
    static Object deleteComment(Request r) {
        JSONObject c = r.store.find("snsComments", "cid", r.param("cid", ""));
        if (c == null) return Reply.fail("评论不存在");
        if (!me(r).equals(c.getString("uid"))) return Reply.fail("没有权限");
        r.store.table("snsComments").remove(c);
        r.store.table("snsReplies").removeAll(r.store.where("snsReplies", "cid", c.getString("cid")));
        return Reply.ok();
    }

    /** Param rid; the writer deletes a reply. */
    static Object deleteReply(Request r) {
        JSONObject rep = r.store.find("snsReplies", "rid", r.param("rid", ""));
        if (rep == null) return Reply.fail("回复不存在");
        if (!me(r).equals(rep.getString("uid"))) return Reply.fail("没有权限");
        r.store.table("snsReplies").remove(rep);
        return Reply.ok();
    }
}
