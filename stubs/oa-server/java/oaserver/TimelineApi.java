// Office server stand-in for tests and runs: big events (timelines and their events).
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Tables: "timelines" (uuid, companyId, uid of the creator, title, content, startTime, endTime, type = a code of
 * TIMELINE_TYPE, crTime, and the rights: viewUser/postUser as userIds, viewRole/postRole as userPriv ids,
 * viewDept/postDept as deptIds, each "a,b,"), "timelineEvents" (uuid, timeline, title, content, startTime, endTime)
 * and the event types, the group TIMELINE_TYPE of the setting "codes" ([{codeNo, codeName}], listed by GridApi's
 * /code/getCode). Whoever may edit (post rights or the creator) may also view.
 */
public final class TimelineApi {
    private TimelineApi() {
    }

    static void register(OaServer s) {
        s.route("/timeLine/getPageTimelines", r -> list(r, false));
        s.route("/timeLine/postPageTimelines", r -> list(r, true));
        s.route("/timeLine/getTimeLineByUuid", TimelineApi::detail);
        s.route("/timeLine/addData", r -> save(r, null));
        s.route("/timeLine/updateData", r -> save(r, r.param("uuid", "")));
        s.route("/timeLine/deleteByUuid", TimelineApi::delete);
        s.route("/timeLineEvent/getEventList", TimelineApi::events);
        s.route("/timeLineEvent/getEventDetailByUuid", TimelineApi::eventDetail);
        s.route("/timeLineEvent/addEventInfor", r -> saveEvent(r, true));
        s.route("/timeLineEvent/updateInfor", r -> saveEvent(r, false));
        s.route("/timeLineEvent/deleteEventByUuid", TimelineApi::deleteEvent);
    }

    /** The codes of a group of the setting "codes", never null. */
    private static List<JSONObject> codes(Request r, String group) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray list = r.store.setting("codes").getJSONArray(group);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) out.add(list.getJSONObject(i));
        }
        return out;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : (list == null ? "" : list).split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static boolean may(Request r, JSONObject t, String kind) {
        JSONObject me = r.user;
        return me.getString("uid").equals(t.getString("uid"))
                || ids(t.getString(kind + "User")).contains(me.getString("userId"))
                || ids(t.getString(kind + "Role")).contains(Store.str(me, "userPriv"))
                || ids(t.getString(kind + "Dept")).contains(Store.str(me, "deptId"));
    }

    static boolean canEdit(Request r, JSONObject t) {
        return may(r, t, "post");
    }

    static boolean canView(Request r, JSONObject t) {
        return canEdit(r, t) || may(r, t, "view");
    }

    private static JSONObject timeline(Request r, String uuid) {
        JSONObject t = r.store.find("timelines", "uuid", uuid == null ? "" : uuid);
        return t != null && r.session.companyId.equals(t.getString("companyId")) ? t : null;
    }

    private static String codeName(Request r, String codeNo) {
        for (JSONObject c : codes(r, "TIMELINE_TYPE")) {
            if (Store.str(c, "codeNo").equals(codeNo)) return Store.str(c, "codeName");
        }
        return "";
    }

    /** Params page, pageSize, title (part of the title); obj = the timelines I may view (or edit when manage). */
    static Object list(Request r, boolean manage) {
        String title = r.param("title", "");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject t : r.store.where("timelines", "companyId", r.session.companyId)) {
            if ((manage ? canEdit(r, t) : canView(r, t)) && Store.str(t, "title").contains(title)) all.add(0, t);
        }
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JSONObject t = all.get(i);
            out.add(Reply.obj("uuid", t.getString("uuid"), "title", Store.str(t, "title"), "content", Store.str(t, "content"),
                    "startTime", Store.str(t, "startTime"), "type", Store.str(t, "type"), "codeNo", Store.str(t, "type"),
                    "codeName", codeName(r, Store.str(t, "type")), "crTime", Store.str(t, "crTime"), "tag", "",
                    "right", String.valueOf(canEdit(r, t))));
        }
        return Reply.ok("obj", out);
    }

    /** Names of the users (by userId), roles (by userPriv) or departments (by deptId) of an id list, "a,b,". */
    private static String names(Request r, String kind, String list) {
        StringBuilder out = new StringBuilder();
        for (String id : ids(list)) {
            String name = null;
            if (kind.equals("User")) {
                JSONObject u = r.store.userByLogin(r.session.companyId, id);
                name = Store.str(u, "userName");
            } else if (kind.equals("Dept")) {
                name = Store.str(r.store.dept(id), "deptName");
            } else {
                JSONObject p = r.store.find("privs", "userPriv", id);
                name = p != null ? Store.str(p, "privName") : Store.str(r.store.find("users", "userPriv", id), "userPrivName");
            }
            out.append(name.isEmpty() ? id : name).append(',');
        }
        return out.toString();
    }

    /** Param uuid; object = the timeline with its rights as ids and names. */
    static Object detail(Request r) {
        JSONObject t = timeline(r, r.param("uuid"));
        if (t == null || !canView(r, t)) return Reply.fail("大事记不存在或没有权限");
        JSONObject o = Reply.obj("uuid", t.getString("uuid"), "title", Store.str(t, "title"),
                "startTime", Store.str(t, "startTime"), "endTime", Store.str(t, "endTime"), "content", Store.str(t, "content"),
                "type", Store.str(t, "type"), "codeName", codeName(r, Store.str(t, "type")));
        for (String right : new String[]{"view", "post"}) {
            for (String kind : new String[]{"User", "Dept", "Role"}) {
                o.put(right + kind + "Id", Store.str(t, right + kind));
                o.put(right + kind + "Name", names(r, kind, t.getString(right + kind)));
            }
        }
        return Reply.ok("object", o);
    }

    /** "yyyy-MM-dd HH:mm" gets its seconds, so every time reads "yyyy-MM-dd HH:mm:ss". */
    private static String time(String t) {
        return t.length() == 16 ? t + ":00" : t;
    }

    /** A message for a missing title or time, or times in the wrong order; null when they are fine. */
    private static String checkTimes(Request r) {
        if (r.param("title", "").trim().isEmpty()) return "标题不能为空";
        String start = time(r.param("startTime", "")), end = time(r.param("endTime", ""));
        if (start.isEmpty() || end.isEmpty()) return "请选择时间";
        if (start.compareTo(end) > 0) return "开始时间不能晚于结束时间";
        return null;
    }

    /**
     * Params title, startTime, endTime, content, type, post1/post2/post3 (editor userIds / roles / depts),
     * view1/view2/view3 (viewers); uuid for an update.
     */
    static Object save(Request r, String uuid) {
        JSONObject t;
        if (uuid == null) {
            t = Reply.obj("uuid", UUID.randomUUID().toString().replace("-", ""), "companyId", r.session.companyId,
                    "uid", r.user.getString("uid"), "crTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else {
            t = timeline(r, uuid);
            if (t == null || !canEdit(r, t)) return Reply.fail("大事记不存在或没有权限");
        }
        String bad = checkTimes(r);
        if (bad != null) return Reply.fail(bad);
        if (codeName(r, r.param("type", "")).isEmpty()) return Reply.fail("请选择类别");
        t.put("title", r.param("title"));
        t.put("content", r.param("content", ""));
        t.put("startTime", time(r.param("startTime")));
        t.put("endTime", time(r.param("endTime")));
        t.put("type", r.param("type"));
        String[] kinds = {"User", "Role", "Dept"};
        for (int i = 0; i < 3; i++) {
            t.put("post" + kinds[i], r.param("post" + (i + 1), ""));
            t.put("view" + kinds[i], r.param("view" + (i + 1), ""));
        }
        if (uuid == null) r.store.table("timelines").add(t);
        return Reply.ok("object", t.getString("uuid"));
    }

    /** Param uuid; an editor deletes the timeline with its events. */
    static Object delete(Request r) {
        JSONObject t = timeline(r, r.param("uuid"));
        if (t == null || !canEdit(r, t)) return Reply.fail("大事记不存在或没有权限");
        r.store.table("timelines").remove(t);
        r.store.table("timelineEvents").removeAll(r.store.where("timelineEvents", "timeline", t.getString("uuid")));
        return Reply.ok();
    }

    /** Param uuid (timeline); obj = its events, earliest first. */
    static Object events(Request r) {
        JSONObject t = timeline(r, r.param("uuid"));
        if (t == null || !canView(r, t)) return Reply.fail("大事记不存在或没有权限", "obj", new JSONArray());
        List<JSONObject> events = r.store.where("timelineEvents", "timeline", t.getString("uuid"));
        Collections.sort(events, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Store.str(a, "startTime").compareTo(Store.str(b, "startTime"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject e : events) out.add(event(e, String.valueOf(canEdit(r, t))));
        return Reply.ok("obj", out);
    }

    private static JSONObject event(JSONObject e, String right) {
        return Reply.obj("uuid", e.getString("uuid"), "title", Store.str(e, "title"), "content", Store.str(e, "content"),
                "startTime", Store.str(e, "startTime"), "endTime", Store.str(e, "endTime"), "right", right);
    }

    /** The event of that uuid with its timeline, when I may view (edit when edit is true) it; else null. */
    private static JSONObject[] event(Request r, String uuid, boolean edit) {
        JSONObject e = r.store.find("timelineEvents", "uuid", uuid == null ? "" : uuid);
        JSONObject t = e == null ? null : timeline(r, e.getString("timeline"));
        if (t == null || !(edit ? canEdit(r, t) : canView(r, t))) return null;
        return new JSONObject[]{e, t};
    }

    static Object eventDetail(Request r) {
        JSONObject[] et = event(r, r.param("uuid"), false);
        if (et == null) return Reply.fail("事件不存在或没有权限");
        return Reply.ok("object", event(et[0], String.valueOf(canEdit(r, et[1]))));
    }

    /** Params uuid (the timeline for a new event, the event for an update), title, startTime, endTime, content. */
    static Object saveEvent(Request r, boolean add) {
        JSONObject e;
        if (add) {
            JSONObject t = timeline(r, r.param("uuid"));
            if (t == null || !canEdit(r, t)) return Reply.fail("大事记不存在或没有权限");
            e = Reply.obj("uuid", UUID.randomUUID().toString().replace("-", ""), "timeline", t.getString("uuid"));
        } else {
            JSONObject[] et = event(r, r.param("uuid"), true);
            if (et == null) return Reply.fail("事件不存在或没有权限");
            e = et[0];
        }
        String bad = checkTimes(r);
        if (bad != null) return Reply.fail(bad);
        for (String f : Arrays.asList("title", "content")) e.put(f, r.param(f, ""));
        e.put("startTime", time(r.param("startTime")));
        e.put("endTime", time(r.param("endTime")));
        if (add) r.store.table("timelineEvents").add(e);
        return Reply.ok();
    }

    static Object deleteEvent(Request r) {
        JSONObject[] et = event(r, r.param("uuid"), true);
        if (et == null) return Reply.fail("事件不存在或没有权限");
        r.store.table("timelineEvents").remove(et[0]);
        return Reply.ok();
    }
}
