// Office server stand-in for tests and runs: news and notices, with their readers and approval.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Tables "news" (newsId) and "notices" (notifyId): subject, content, typeId, top, publish ("1" published, "0" draft,
 * "2" waiting for its approver, auditer), the reader ranges toId (dept ids), privId (role ids), userId (user logins), each
 * comma-ended, attachmentId/attachmentName, author uid, auditer, readers (uids that opened it). Types are the groups
 * NEWS and NOTIFY of the setting "codes" (a NOTIFY type with isEdit "1" needs an approver). The setting "newsNotice"
 * holds newsApproval ("1": news go to an approver) and auditers (uids who may approve).
 */
final class NewsApi {
    private NewsApi() {
    }

    static void register(OaServer s) {
        s.route("/news/newsManage", r -> Reply.ok("obj", list(r, "news", false)));
        s.route("/news/newsShow", r -> Reply.ok("obj", list(r, "news", true)));
        s.route("/news/getOneById", r -> one(r, "news"));
        s.route("/news/sendNews", r -> save(r, "news", false));
        s.route("/news/updateNews", r -> save(r, "news", true));
        s.route("/news/deleteNews", r -> delete(r, "news"));
        s.route("/news/openNews", r -> Reply.ok("code", "1".equals(r.store.setting("newsNotice").getString("newsApproval")) ? "1" : "0"));
        s.route("/news/selectNewsAuditers", r -> Reply.ok("obj1", auditers(r)));
        s.route("/notice/notifyManage", r -> Reply.ok("obj", list(r, "notices", false)));
        s.route("/notice/notifyList", r -> Reply.ok("obj", list(r, "notices", true)));
        s.route("/notice/getOneById", r -> one(r, "notices"));
        s.route("/notice/addNotify", r -> save(r, "notices", false));
        s.route("/notice/newUpdateNotify", r -> save(r, "notices", true));
        s.route("/notice/deleteById", r -> delete(r, "notices"));
        s.route("/sys/getNotifyTypeList", r -> Reply.ok("obj", types(r.store, "notices")));
        s.route("/sys/getDeptManagers", r -> Reply.ok("obj", auditers(r)));
    }

    private static String idField(String table) {
        return "news".equals(table) ? "newsId" : "notifyId";
    }

    private static JSONArray types(Store st, String table) {
        JSONArray t = st.setting("codes").getJSONArray("news".equals(table) ? "NEWS" : "NOTIFY");
        return t == null ? new JSONArray() : t;
    }

    private static JSONObject type(Store st, String table, String typeId) {
        for (Object o : types(st, table)) {
            if (((JSONObject) o).getString("codeNo").equals(typeId)) return (JSONObject) o;
        }
        return null;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        for (String s : (csv == null ? "" : csv).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Its author, or a reader by department, role or login (or everyone: dept "ALL_DEPT"). */
    private static boolean sentTo(JSONObject item, JSONObject u) {
        if (Store.str(item, "uid").equals(Store.str(u, "uid"))) return true;
        List<String> depts = ids(item.getString("toId"));
        return depts.contains("ALL_DEPT") || depts.contains(Store.str(u, "deptId"))
                || ids(item.getString("privId")).contains(Store.str(u, "userPriv"))
                || ids(item.getString("userId")).contains(Store.str(u, "userId"));
    }

    /**
     * The reader's published items (manage=false: filters typeId, queryField) or the author's own by publish state
     * (manage=true: publish "1" the published ones, else the rest; filters subject); top first, newest first, paged.
     */
    static JSONArray list(Request r, String table, boolean manage) {
        List<JSONObject> hits = new ArrayList<JSONObject>();
        String typeId = r.param("typeId", "0");
        String word = r.param(manage ? "subject" : "queryField", "");
        for (Object o : r.store.table(table)) {
            JSONObject it = (JSONObject) o;
            boolean mine = Store.str(it, "uid").equals(Store.str(r.user, "uid"));
            if (manage ? !mine || "1".equals(it.getString("publish")) != "1".equals(r.param("publish", "1"))
                    : !"1".equals(it.getString("publish")) || !sentTo(it, r.user)) continue;
            if (!"0".equals(typeId) && !typeId.isEmpty() && !typeId.equals(it.getString("typeId"))) continue;
            if (!word.isEmpty() && !Store.str(it, "subject").contains(word)) continue;
            hits.add(it);
        }
        hits.sort((a, b) -> {
            int t = Store.str(b, "top").compareTo(Store.str(a, "top"));
            return t != 0 ? t : Store.str(b, "time").compareTo(Store.str(a, "time"));
        });
        int size = Math.max(1, r.intParam("pageSize", 10)), from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) out.add(view(r, table, hits.get(i), false));
        return out;
    }

    /** An item as the client reads it (detail adds the attachment records). */
    private static JSONObject view(Request r, String table, JSONObject it, boolean detail) {
        Store st = r.store;
        JSONObject author = st.user(Store.str(it, "uid"));
        JSONObject t = type(st, table, Store.str(it, "typeId"));
        boolean read = Store.str(it, "uid").equals(Store.str(r.user, "uid"))
                || ids(it.getString("readers")).contains(Store.str(r.user, "uid"));
        JSONObject v = Reply.obj(idField(table), it.getString(idField(table)), "subject", Store.str(it, "subject"),
                "content", Store.str(it, "content"), "typeId", Store.str(it, "typeId"),
                "typeName", t == null ? "" : t.getString("codeName"), "top", "1".equals(it.getString("top")) ? "1" : "0",
                "read", read ? "1" : "0", "publish", Store.str(it, "publish"),
                "attachmentId", Store.str(it, "attachmentId"), "attachmentName", Store.str(it, "attachmentName"),
                "users", Reply.obj("userName", Store.str(author, "userName"), "avatar", Store.str(author, "avatar"),
                        "uid", Store.str(author, "uid")),
                "toId", Store.str(it, "toId"), "privId", Store.str(it, "privId"), "userId", Store.str(it, "userId"),
                "deprange", names(st, "depts", "deptId", "deptName", it.getString("toId")),
                "rolerange", names(st, "users", "userPriv", "userPrivName", it.getString("privId")),
                "userrange", names(st, "users", "userId", "userName", it.getString("userId")));
        if ("news".equals(table)) {
            v.put("newsDateTime", Store.str(it, "time"));
            v.put("provider", Store.str(author, "userId"));
            v.put("providerName", Store.str(author, "userName"));
        } else {
            v.put("notifyDateTime", Store.str(it, "time"));
            v.put("sendTime", Store.str(it, "time"));
            v.put("fromId", Store.str(author, "userId"));
            v.put("name", Store.str(author, "userName"));
            v.put("format", "0");
        }
        if (detail) v.put("attachment", attachments(st, it));
        return v;
    }

    /** The names of comma-ended ids, comma-ended ("ALL_DEPT" is everyone). */
    private static String names(Store st, String table, String idField, String nameField, String csv) {
        StringBuilder b = new StringBuilder();
        for (String id : ids(csv)) {
            JSONObject o = st.find(table, idField, id);
            b.append("ALL_DEPT".equals(id) ? "全体部门" : o == null ? id : Store.str(o, nameField)).append(',');
        }
        return b.toString();
    }

    private static JSONArray attachments(Store st, JSONObject it) {
        JSONArray out = new JSONArray();
        String[] names = Store.str(it, "attachmentName").split("\\*");
        List<String> list = ids(it.getString("attachmentId"));
        for (int i = 0; i < list.size(); i++) {
            String aid = list.get(i).split("@")[0];
            JSONObject a = st.find("attachments", "aid", aid);
            if (a == null) continue;
            JSONObject rec = Reply.obj();
            rec.putAll(a);
            rec.remove("data");
            rec.put("attachName", i < names.length ? names[i] : Store.str(a, "attachName"));
            out.add(rec);
        }
        return out;
    }

    /** One item the user may see; opening marks it read. */
    static Object one(Request r, String table) {
        JSONObject it = r.store.find(table, idField(table), r.param(idField(table), ""));
        if (it == null || !sentTo(it, r.user)) return Reply.fail("该信息已删除");
        List<String> readers = ids(it.getString("readers"));
        String uid = Store.str(r.user, "uid");
        if (!readers.contains(uid)) it.put("readers", Store.str(it, "readers") + uid + ",");
        return Reply.ok("object", view(r, table, it, true));
    }

    /**
     * New or edited item: a subject, a type, some readers. Where approval is needed (news: remind2 "1"; notices: a
     * type with isEdit "1") it goes with an auditer and waits for them (publish "2"), or stays a draft. Only the
     * author edits.
     */
    static Object save(Request r, String table, boolean update) {
        Store st = r.store;
        String subject = r.param("subject", "").trim();
        if (subject.isEmpty()) return Reply.fail("标题不能为空");
        String typeId = r.param("typeId", "");
        if (type(st, table, typeId) == null) return Reply.fail("请选择类型");
        if (r.param("toId", "").isEmpty() && r.param("privId", "").isEmpty() && r.param("userId", "").isEmpty()) {
            return Reply.fail("请选择发布范围");
        }
        boolean approval = "news".equals(table) ? "1".equals(r.param("remind2"))
                : "1".equals(type(st, table, typeId).getString("isEdit"));
        String auditer = r.param("auditer", "");
        String publish = r.param("publish", "0");
        if (approval && !auditer.isEmpty()) {
            if (st.find("users", "userId", auditer) == null) return Reply.fail("请选择审批人");
            publish = "2";
        } else if (approval && !"0".equals(publish)) {
            return Reply.fail("请选择审批人");
        }
        JSONObject it;
        if (update) {
            it = st.find(table, idField(table), r.param(idField(table), ""));
            if (it == null || !Store.str(it, "uid").equals(Store.str(r.user, "uid"))) return Reply.fail("没有权限");
        } else {
            it = Reply.obj(idField(table), st.nextId(table, idField(table)), "uid", Store.str(r.user, "uid"), "readers", "");
            st.table(table).add(it);
        }
        String time = r.param("sendTimes", "");
        it.put("time", time.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : time);
        for (String f : Arrays.asList("content", "top", "toId", "privId", "userId")) it.put(f, r.param(f, ""));
        it.put("subject", subject);
        it.put("typeId", typeId);
        it.put("publish", publish);
        it.put("auditer", approval ? auditer : "");
        if (r.param("attachmentId") != null) {
            it.put("attachmentId", r.param("attachmentId"));
            it.put("attachmentName", r.param("attachmentName", ""));
        }
        return Reply.ok(idField(table), it.getString(idField(table)));
    }

    /** The author deletes their own item. */
    static Object delete(Request r, String table) {
        JSONObject it = r.store.find(table, idField(table), r.param(idField(table), ""));
        if (it == null || !Store.str(it, "uid").equals(Store.str(r.user, "uid"))) return Reply.fail("删除失败");
        r.store.table(table).remove(it);
        return Reply.ok();
    }

    /** Users who may approve (setting newsNotice.auditers), as {userId, userName}. */
    private static JSONArray auditers(Request r) {
        JSONArray out = new JSONArray();
        JSONArray uids = r.store.setting("newsNotice").getJSONArray("auditers");
        for (Object uid : uids == null ? new JSONArray() : uids) {
            JSONObject u = r.store.user(String.valueOf(uid));
            if (u != null) out.add(Reply.obj("userId", Store.str(u, "userId"), "userName", Store.str(u, "userName")));
        }
        return out;
    }
}
