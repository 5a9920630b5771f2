// Office server stand-in for tests and runs: email, mailboxes kept per user.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Tables: "emailBodies" (one per written mail: bodyId, fromId, toId2, copyToId, subject, content, attachmentId,
 * attachmentName, sendTime in epoch seconds, sendFlag "1" sent / "0" draft, outDelete "1" = gone from the outbox)
 * and "emails" (one per recipient: emailId, bodyId, toId, readFlag "0"/"1", deleteFlag "0" inbox / "1" recycle bin).
 * Users are named by userId everywhere (toId2 and copyToId are comma lists of userIds).
 */
public final class EmailApi {
    private EmailApi() {
    }

    static void register(OaServer s) {
        s.route("/email/showEmail", EmailApi::showEmail);
        s.route("/email/queryByID", EmailApi::queryById);
        s.route("/email/sendEmail", r -> write(r, true, false));
        s.route("/email/saveEmail", r -> write(r, false, false));
        s.route("/email/sendMessageEmail", r -> write(r, true, true));
        s.route("/email/saveMessageEmail", r -> write(r, false, true));
        s.route("/email/messageEmail", EmailApi::messageEmail);
        s.route("/email/deleteEmail", EmailApi::deleteEmail);
        s.route("/email/deleteDraftsEmail", EmailApi::deleteDraft);
        // The people picker's list, only as far as choosing recipients needs it.
        s.route("/user/getUserYDD", EmailApi::pickerUsers);
    }

    /** Params flag (inbox|outbox|drafts|recycle), page (1-based), pageSize, queryField; obj = that page of the box. */
    static Object showEmail(Request r) {
        String me = me(r);
        String box = r.param("flag", "");
        List<JSONObject[]> mails = new ArrayList<JSONObject[]>();
        if (box.equals("inbox") || box.equals("recycle")) {
            String del = box.equals("inbox") ? "0" : "1";
            for (JSONObject e : r.store.where("emails", "toId", me)) {
                JSONObject b = r.store.find("emailBodies", "bodyId", e.getString("bodyId"));
                if (b != null && del.equals(deleted(e))) mails.add(new JSONObject[]{b, e});
            }
        } else if (box.equals("outbox") || box.equals("drafts")) {
            String sent = box.equals("outbox") ? "1" : "0";
            for (JSONObject b : r.store.where("emailBodies", "fromId", me)) {
                if (sent.equals(b.getString("sendFlag")) && !"1".equals(b.getString("outDelete"))) {
                    mails.add(new JSONObject[]{b, firstCopy(r.store, b)});
                }
            }
        } else {
            return Reply.fail("unknown mailbox " + box);
        }
        String query = r.param("queryField", "").toLowerCase(Locale.ROOT);
        List<JSONObject[]> found = new ArrayList<JSONObject[]>();
        for (JSONObject[] m : mails) {
            String text = (Store.str(m[0], "subject") + " " + plain(Store.str(m[0], "content")) + " "
                    + Store.str(sender(r.store, m[0]), "userName")).toLowerCase(Locale.ROOT);
            if (query.isEmpty() || text.contains(query)) found.add(m);
        }
        Collections.sort(found, (a, b) -> Long.compare(seconds(b[0]), seconds(a[0])) != 0
                ? Long.compare(seconds(b[0]), seconds(a[0]))
                : Long.compare(num(b[0].getString("bodyId")), num(a[0].getString("bodyId"))));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray obj = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            obj.add(record(r.store, found.get(i)[0], found.get(i)[1], false));
        }
        return Reply.ok("obj", obj);
    }

    /** Params emailId (a recipient's copy) or bodyId (sender's mail or draft), flag "isRead" marks it read. */
    static Object queryById(Request r) {
        JSONObject[] m = visible(r, r.param("emailId"), r.param("bodyId"));
        if (m == null) return Reply.fail("邮件不存在");
        if ("isRead".equals(r.param("flag")) && m[1] != null && me(r).equals(m[1].getString("toId"))) {
            m[1].put("readFlag", "1");
        }
        return Reply.ok("object", record(r.store, m[0], m[1], true));
    }

    /**
     * send*: toId2 needed, every recipient must exist; a draft named by bodyId is sent (or updated by save*).
     * *MessageEmail (reply, forward): emailId names the original, which is quoted below the new text.
     */
    static Object write(Request r, boolean send, boolean quote) {
        String me = me(r);
        List<String> to = ids(r.param("toId2", ""));
        List<String> copy = ids(r.param("copyToId", ""));
        if (send && to.isEmpty()) return Reply.fail("请选择收件人");
        for (String id : union(to, copy)) {
            if (user(r, id) == null) return Reply.fail("收件人不存在：" + id);
        }
        String content = r.param("content", "");
        if (quote) {
            JSONObject[] orig = visible(r, r.param("emailId"), null);
            if (orig == null) return Reply.fail("原邮件不存在");
            content += quoteOf(r.store, orig[0]);
        }
        JSONObject b = null;
        String bodyId = r.param("bodyId", "");
        if (!bodyId.isEmpty() && !bodyId.equals("0")) {
            b = r.store.find("emailBodies", "bodyId", bodyId);
            if (b == null || !me.equals(b.getString("fromId")) || !"0".equals(b.getString("sendFlag"))) {
                return Reply.fail("草稿不存在");
            }
        }
        if (b == null) {
            b = Reply.obj("bodyId", r.store.nextId("emailBodies", "bodyId"), "fromId", me);
            r.store.table("emailBodies").add(b);
        }
        b.put("toId2", String.join(",", to));
        b.put("copyToId", String.join(",", copy));
        b.put("subject", r.param("subject", ""));
        b.put("content", content);
        b.put("attachmentId", r.param("attachmentId", ""));
        b.put("attachmentName", r.param("attachmentName", ""));
        b.put("sendTime", String.valueOf(System.currentTimeMillis() / 1000));
        b.put("sendFlag", send ? "1" : "0");
        if (send) {
            for (String id : union(to, copy)) {
                r.store.table("emails").add(Reply.obj("emailId", r.store.nextId("emails", "emailId"),
                        "bodyId", b.getString("bodyId"), "toId", id, "readFlag", "0", "deleteFlag", "0"));
            }
        }
        return Reply.ok("object", Reply.obj("bodyId", b.getString("bodyId")));
    }

    /** The original mail as a page (the editor shows it below a reply or forward). Param emailId. */
    static Object messageEmail(Request r) {
        JSONObject[] m = visible(r, r.param("emailId"), null);
        if (m == null) return Reply.text(404, "text/html;charset=UTF-8", "<html><body>邮件不存在</body></html>");
        return Reply.text(200, "text/html;charset=UTF-8", "<html><body>" + quoteOf(r.store, m[0]) + "</body></html>");
    }

    /** Params flag (box), emailID: inbox → recycle bin, recycle → gone; outbox (emailID = bodyId) → gone from the outbox. */
    static Object deleteEmail(Request r) {
        String me = me(r);
        String box = r.param("flag", "");
        String id = r.param("emailID", "");
        if (box.equals("outbox")) {
            JSONObject b = r.store.find("emailBodies", "bodyId", id);
            if (b == null || !me.equals(b.getString("fromId")) || !"1".equals(b.getString("sendFlag"))) {
                return Reply.fail("邮件不存在");
            }
            b.put("outDelete", "1");
            return Reply.ok();
        }
        JSONObject e = r.store.find("emails", "emailId", id);
        if (e == null || !me.equals(e.getString("toId"))) return Reply.fail("邮件不存在");
        if (box.equals("inbox") && deleted(e).equals("0")) {
            e.put("deleteFlag", "1");
        } else if (box.equals("recycle") && deleted(e).equals("1")) {
            r.store.table("emails").remove(e);
        } else {
            return Reply.fail("邮件不在" + box);
        }
        return Reply.ok();
    }

    /** Param bodyId of one of the user's drafts. */
    static Object deleteDraft(Request r) {
        JSONObject b = r.store.find("emailBodies", "bodyId", r.param("bodyId", ""));
        if (b == null || !me(r).equals(b.getString("fromId")) || !"0".equals(b.getString("sendFlag"))) {
            return Reply.fail("草稿不存在");
        }
        r.store.table("emailBodies").remove(b);
        return Reply.ok();
    }

    /** object "1" (whole organisation), obj = the users of the session's company. */
    static Object pickerUsers(Request r) {
        JSONArray obj = new JSONArray();
        for (JSONObject u : r.store.where("users", "companyId", r.session.companyId)) obj.add(r.store.userRecord(u));
        return Reply.ok("object", "1", "obj", obj);
    }

    // ---- helpers ----

    private static String me(Request r) {
        return r.user.getString("userId");
    }

    /** The mail (body and the user's own copy, or the first recipient copy for the sender) if the user may read it. */
    private static JSONObject[] visible(Request r, String emailId, String bodyId) {
        String me = me(r);
        if (emailId != null && !emailId.isEmpty()) {
            JSONObject e = r.store.find("emails", "emailId", emailId);
            JSONObject b = e == null ? null : r.store.find("emailBodies", "bodyId", e.getString("bodyId"));
            if (b != null && (me.equals(e.getString("toId")) || me.equals(b.getString("fromId")))) {
                return new JSONObject[]{b, e};
            }
            return null;
        }
        JSONObject b = bodyId == null ? null : r.store.find("emailBodies", "bodyId", bodyId);
        if (b == null) return null;
        if (me.equals(b.getString("fromId"))) return new JSONObject[]{b, firstCopy(r.store, b)};
        for (JSONObject e : r.store.where("emails", "bodyId", bodyId)) {
            if (me.equals(e.getString("toId"))) return new JSONObject[]{b, e};
        }
        return null;
    }

    /** A recipient copy's deleteFlag: "1" in the recycle bin, else "0". */
    private static String deleted(JSONObject e) {
        return "1".equals(e.getString("deleteFlag")) ? "1" : "0";
    }

    private static JSONObject firstCopy(Store st, JSONObject b) {
        List<JSONObject> l = st.where("emails", "bodyId", b.getString("bodyId"));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A mail as EmailBean; the detail also has toUserEmailInfo (recipients' user records). */
    private static JSONObject record(Store st, JSONObject b, JSONObject copy, boolean detail) {
        JSONObject from = sender(st, b);
        String companyId = Store.str(from, "companyId");
        JSONObject rec = Reply.obj("bodyId", Store.str(b, "bodyId"), "subject", Store.str(b, "subject"),
                "content", Store.str(b, "content"), "sendTime", Store.str(b, "sendTime"),
                "probablyDate", date(b), "fromId", Store.str(b, "fromId"),
                "users", Reply.obj("uid", Store.str(from, "uid"), "userId", Store.str(b, "fromId"),
                        "userName", Store.str(from, "userName"), "avatar", Store.str(from, "avatar")),
                "toId2", Store.str(b, "toId2"), "toName", names(st, companyId, Store.str(b, "toId2")),
                "copyToId", Store.str(b, "copyToId"), "copyName", names(st, companyId, Store.str(b, "copyToId")),
                "attachmentId", Store.str(b, "attachmentId"), "attachmentName", Store.str(b, "attachmentName"),
                "attachment", attachments(st, b));
        JSONArray list = new JSONArray();
        list.add(Reply.obj("emailId", Store.str(copy, "emailId"), "bodyId", Store.str(b, "bodyId"),
                "readFlag", copy == null ? "1" : Store.str(copy, "readFlag"),
                "deleteFlag", copy == null ? "0" : deleted(copy)));
        rec.put("emailList", list);
        if (detail) {
            JSONArray to = new JSONArray();
            for (String id : ids(Store.str(b, "toId2"))) {
                JSONObject u = userIn(st, companyId, id);
                if (u != null) to.add(st.userRecord(u));
            }
            rec.put("toUserEmailInfo", to);
        }
        return rec;
    }

    /** "aid@ym_attachId," pieces paired with "name*" pieces → Attachment records. */
    private static JSONArray attachments(Store st, JSONObject b) {
        JSONArray out = new JSONArray();
        String[] idList = Store.str(b, "attachmentId").split(",");
        String[] nameList = Store.str(b, "attachmentName").split("\\*");
        for (int i = 0; i < idList.length; i++) {
            String id = idList[i].trim();
            int at = id.indexOf('@'), us = id.indexOf('_');
            if (at <= 0 || us < at) continue;
            String aid = id.substring(0, at), ym = id.substring(at + 1, us), attachId = id.substring(us + 1);
            String name = i < nameList.length ? nameList[i] : "";
            JSONObject kept = FileApi.stored(st, aid, attachId);
            String module = kept == null ? "email" : Store.str(kept, "module");
            out.add(Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                    "attUrl", FileApi.attUrl(aid, module, "xoa" + Store.str(sender(st, b), "companyId"), ym, attachId, name),
                    "size", Store.str(kept, "size"), "is_image", FileApi.isImage(name) ? "1" : "0"));
        }
        return out;
    }

    /** The original, as quoted below a reply or forward. */
    private static String quoteOf(Store st, JSONObject b) {
        String companyId = Store.str(sender(st, b), "companyId");
        return "<br><blockquote><p>发件人：" + Store.str(sender(st, b), "userName") + "</p><p>时间：" + date(b)
                + "</p><p>收件人：" + names(st, companyId, Store.str(b, "toId2")) + "</p><p>主题："
                + Store.str(b, "subject") + "</p>" + Store.str(b, "content") + "</blockquote>";
    }

    private static JSONObject sender(Store st, JSONObject b) {
        return st.find("users", "userId", Store.str(b, "fromId"));
    }

    private static JSONObject user(Request r, String userId) {
        return userIn(r.store, r.session.companyId, userId);
    }

    private static JSONObject userIn(Store st, String companyId, String userId) {
        for (JSONObject u : st.where("users", "userId", userId)) {
            if (companyId.equals(u.getString("companyId"))) return u;
        }
        return null;
    }

    private static String names(Store st, String companyId, String idList) {
        List<String> out = new ArrayList<String>();
        for (String id : ids(idList)) {
            JSONObject u = userIn(st, companyId, id);
            out.add(u == null ? id : Store.str(u, "userName"));
        }
        return String.join(",", out);
    }

    private static List<String> ids(String list) {
        Set<String> out = new LinkedHashSet<String>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return new ArrayList<String>(out);
    }

    private static List<String> union(List<String> a, List<String> b) {
        Set<String> s = new LinkedHashSet<String>(a);
        s.addAll(b);
        return new ArrayList<String>(s);
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ");
    }

    private static long seconds(JSONObject b) {
        return num(b.getString("sendTime"));
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String date(JSONObject b) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(seconds(b) * 1000));
    }
}
