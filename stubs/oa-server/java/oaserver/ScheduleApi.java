// Office server stand-in for tests and runs: schedules, diaries and notes, kept per user.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Schedules, diaries and notes. Users are named by userId.
 * Tables: "schedules" (calId, userId, content, calType 1 work / 2 personal, calLevel 1-4, calTime and endTime in
 * epoch seconds, taker (userIds of participants), owner), "diaries" (diaId, userId, diaDate "yyyy-MM-dd",
 * diaTime, diaType 1 work / 2 personal, subject, content (HTML), toId (userIds it is shared with, "a,b,"),
 * attachmentId, attachmentName) and "notes" (noteId, userId, content, color "0"-"5", editTime in seconds).
 */
public final class ScheduleApi {
    /** Days listed from today when no month is asked for (the list page shows the first week). */
    static final int DAYS_AHEAD = 31;

    private ScheduleApi() {
    }

    static void register(OaServer s) {
        s.route("/schedule/getscheduleBycId", ScheduleApi::schedules);
        s.route("/schedule/addCalender", r -> saveSchedule(r, false));
        s.route("/schedule/editCalender", r -> saveSchedule(r, true));
        s.route("/schedule/delete", ScheduleApi::deleteSchedule);
        s.route("/schedule/addMCalender", ScheduleApi::importSchedules);
        s.route("/diary/getIndex", r -> diaries(r, "1", null));
        s.route("/diary/getOther", r -> diaries(r, "2", null));
        s.route("/diary/findDiaryGet", r -> diaries(r, r.param("type", "1"), r));
        s.route("/diary/getConByDiaId", ScheduleApi::diary);
        s.route("/diary/save", r -> saveDiary(r, false));
        s.route("/diary/update", r -> saveDiary(r, true));
        s.route("/diary/delete", ScheduleApi::deleteDiary);
        s.route("/diary/selectShareName", ScheduleApi::shareName);
        s.route("/Notes/selectNotesPagination", ScheduleApi::notes);
        s.route("/Notes/insertNotes", r -> saveNote(r, false));
        s.route("/Notes/updateByPrimaryKey", r -> saveNote(r, true));
        s.route("/Notes/deleteByPrimaryKey", ScheduleApi::deleteNote);
    }

    // ---- schedules ----

    /**
     * Params userId, time ("yyyy-MM-dd", optional); obj = one entry per day {calData, calMessage[]}: every day of the
     * month of time, else today and the following days. A day lists the user's own schedules and those the user takes
     * part in, starting that day, by start time.
     */
    static Object schedules(Request r) {
        String userId = r.param("userId", me(r));
        Calendar day = Calendar.getInstance();
        int days = DAYS_AHEAD;
        Date month = parse(r.param("time", ""), "yyyy-MM-dd");
        if (month != null) {
            day.setTime(month);
            day.set(Calendar.DAY_OF_MONTH, 1);
            days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object o : r.store.table("schedules")) {
            JSONObject c = (JSONObject) o;
            if (userId.equals(c.getString("userId")) || ids(Store.str(c, "taker")).contains(userId)) mine.add(c);
        }
        Collections.sort(mine, (a, b) -> Long.compare(num(a.getString("calTime")), num(b.getString("calTime"))));
        JSONArray obj = new JSONArray();
        for (int i = 0; i < days; i++) {
            String date = format(day.getTime(), "yyyy-MM-dd");
            JSONArray messages = new JSONArray();
            for (JSONObject c : mine) {
                if (date.equals(format(num(c.getString("calTime")), "yyyy-MM-dd"))) messages.add(schedule(c));
            }
            obj.add(Reply.obj("calData", date, "calMessage", messages));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Reply.ok("obj", obj);
    }

    /** Params calId (edit), content, calTime, endTime (epoch seconds), calType, calLevel, take, owner. */
    static Object saveSchedule(Request r, boolean edit) {
        JSONObject c;
        if (edit) {
            c = r.store.find("schedules", "calId", r.param("calId", ""));
            if (c == null || !me(r).equals(c.getString("userId"))) return Reply.fail("日程不存在");
        } else {
            c = Reply.obj("calId", r.store.nextId("schedules", "calId"), "userId", me(r));
        }
        String problem = scheduleProblem(r.param("content", ""), r.param("calTime", ""), r.param("endTime", ""));
        if (problem != null) return Reply.fail(problem);
        c.put("content", r.param("content"));
        c.put("calTime", r.param("calTime"));
        c.put("endTime", r.param("endTime"));
        c.put("calType", "2".equals(r.param("calType")) ? "2" : "1");
        c.put("calLevel", r.param("calLevel", "1"));
        c.put("taker", r.param("take", Store.str(c, "taker")));
        c.put("owner", r.param("owner", Store.str(c, "owner")));
        if (!edit) r.store.table("schedules").add(c);
        return Reply.ok("object", schedule(c));
    }

    /** Param calId; only the owner may delete. */
    static Object deleteSchedule(Request r) {
        JSONObject c = r.store.find("schedules", "calId", r.param("calId", ""));
        if (c == null || !me(r).equals(c.getString("userId"))) return Reply.fail("日程不存在");
        r.store.table("schedules").remove(c);
        return Reply.ok();
    }

    /** Phone events: content, calTime, endTime, calType, calLevel and userId, each a list ending in "*"; obj = the new schedules. */
    static Object importSchedules(Request r) {
        List<String> content = stars(r.param("content", "")), start = stars(r.param("calTime", "")),
                end = stars(r.param("endTime", "")), type = stars(r.param("calType", "")),
                level = stars(r.param("calLevel", ""));
        if (content.isEmpty() || start.size() != content.size() || end.size() != content.size()) {
            return Reply.fail("没有可同步的日程");
        }
        JSONArray obj = new JSONArray();
        for (int i = 0; i < content.size(); i++) {
            if (scheduleProblem(content.get(i), start.get(i), end.get(i)) != null) continue;
            JSONObject c = Reply.obj("calId", r.store.nextId("schedules", "calId"), "userId", me(r),
                    "content", content.get(i), "calTime", start.get(i), "endTime", end.get(i),
                    "calType", i < type.size() && "2".equals(type.get(i)) ? "2" : "1",
                    "calLevel", i < level.size() ? level.get(i) : "1", "taker", "", "owner", "");
            r.store.table("schedules").add(c);
            obj.add(schedule(c));
        }
        return obj.isEmpty() ? Reply.fail("没有可同步的日程") : Reply.ok("obj", obj);
    }

    private static String scheduleProblem(String content, String start, String end) {
        if (content.trim().isEmpty()) return "内容不能为空";
        long s = num(start), e = num(end);
        if (s <= 0 || e <= 0) return "请选择开始和结束时间";
        if (s >= e) return "开始时间不能晚于结束时间";
        return null;
    }

    /** A schedule as ScheMegBean: times in epoch seconds plus stim/etim "yyyy-MM-dd HH:mm". */
    private static JSONObject schedule(JSONObject c) {
        return Reply.obj("calId", Store.str(c, "calId"), "userId", Store.str(c, "userId"),
                "calLevel", Store.str(c, "calLevel"), "calType", Store.str(c, "calType"),
                "calTime", Store.str(c, "calTime"), "endTime", Store.str(c, "endTime"),
                "stim", format(num(c.getString("calTime")), "yyyy-MM-dd HH:mm"),
                "etim", format(num(c.getString("endTime")), "yyyy-MM-dd HH:mm"),
                "content", Store.str(c, "content"), "taker", Store.str(c, "taker"), "owner", Store.str(c, "owner"));
    }

    // ---- diaries ----

    /**
     * Scope "1": the user's own diaries; "2": others' work diaries shared with the user. The search (query given)
     * also takes diaDate..timeEnd ("yyyy-MM-dd", either may be empty) and the writers' userIds, userPrivs
     * (roles) and deptIds, each a comma list. Newest first, paged by page and pageSize.
     */
    static Object diaries(Request r, String scope, Request query) {
        String me = me(r);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : r.store.table("diaries")) {
            JSONObject d = (JSONObject) o;
            boolean mine = me.equals(d.getString("userId"));
            boolean ok = "2".equals(scope) ? !mine && sharedWith(d, me) : mine;
            if (ok && query != null) ok = matches(r, d, query);
            if (ok) found.add(d);
        }
        Collections.sort(found, (a, b) -> Store.str(b, "diaTime").compareTo(Store.str(a, "diaTime")) != 0
                ? Store.str(b, "diaTime").compareTo(Store.str(a, "diaTime"))
                : Long.compare(num(b.getString("diaId")), num(a.getString("diaId"))));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray obj = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            JSONObject d = found.get(i);
            JSONObject u = writer(r, d);
            String attach = Store.str(d, "attachmentId");
            obj.add(Reply.obj("diaId", Store.str(d, "diaId"), "subject", Store.str(d, "subject"),
                    "content", Store.str(d, "content"), "diaType", Store.str(d, "diaType"),
                    "attachmentId", attach.isEmpty() ? null : attach, "uid", Store.str(u, "uid"),
                    "userName", Store.str(u, "userName"), "avatar", Store.str(u, "avatar")));
        }
        return Reply.ok("obj", obj);
    }

    private static boolean matches(Request r, JSONObject d, Request q) {
        String date = Store.str(d, "diaDate");
        String from = clean(q.param("diaDate")), to = clean(q.param("timeEnd"));
        if (!from.isEmpty() && date.compareTo(from) < 0) return false;
        if (!to.isEmpty() && date.compareTo(to) > 0) return false;
        JSONObject u = writer(r, d);
        List<String> users = ids(clean(q.param("userIds"))), privs = ids(clean(q.param("userPrivs"))),
                depts = ids(clean(q.param("deptIds")));
        return (users.isEmpty() || users.contains(Store.str(d, "userId")))
                && (privs.isEmpty() || privs.contains(Store.str(u, "userPriv")))
                && (depts.isEmpty() || depts.contains(Store.str(u, "deptId")));
    }

    /** Params diaId; object = the diary with its writer's name, share list and attachments, if the user may read it. */
    static Object diary(Request r) {
        JSONObject d = r.store.find("diaries", "diaId", r.param("diaId", ""));
        if (d == null || !(me(r).equals(d.getString("userId")) || sharedWith(d, me(r)))) return Reply.fail("日志不存在");
        List<String> to = ids(Store.str(d, "toId"));
        List<String> names = new ArrayList<String>();
        for (String id : to) {
            JSONObject u = user(r, id);
            names.add(u == null ? id : Store.str(u, "userName"));
        }
        return Reply.ok("object", Reply.obj("diaId", Store.str(d, "diaId"), "subject", Store.str(d, "subject"),
                "content", Store.str(d, "content"), "diaDate", Store.str(d, "diaDate"), "diaTime", Store.str(d, "diaTime"),
                "diaType", Store.str(d, "diaType"), "userName", Store.str(writer(r, d), "userName"),
                "toId", String.join(",", to), "toIdName", String.join(",", names),
                "attachmentId", Store.str(d, "attachmentId"), "attachmentName", Store.str(d, "attachmentName"),
                "attachment", attachments(r, d)));
    }

    /**
     * Params diaId (update), diaDate, diaTime, diaType, subject, content, toId (work diaries only), attachmentId and
     * attachmentName (an update keeps the old ones when they are not sent).
     */
    static Object saveDiary(Request r, boolean update) {
        JSONObject d;
        if (update) {
            d = r.store.find("diaries", "diaId", r.param("diaId", ""));
            if (d == null || !me(r).equals(d.getString("userId"))) return Reply.fail("日志不存在");
        } else {
            d = Reply.obj("diaId", r.store.nextId("diaries", "diaId"), "userId", me(r));
        }
        String subject = r.param("subject", "").trim();
        if (subject.isEmpty()) return Reply.fail("标题不能为空");
        if (plain(r.param("content", "")).isEmpty()) return Reply.fail("内容不能为空");
        String type = "2".equals(r.param("diaType")) ? "2" : "1";
        String time = r.param("diaTime", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        d.put("diaDate", r.param("diaDate", time.split(" ")[0]));
        d.put("diaTime", time);
        d.put("diaType", type);
        d.put("subject", subject);
        d.put("content", r.param("content"));
        d.put("toId", type.equals("1") ? joinIds(ids(r.param("toId", ""))) : "");
        if (!update || r.param("attachmentId") != null) {
            d.put("attachmentId", r.param("attachmentId", ""));
            d.put("attachmentName", r.param("attachmentName", ""));
        }
        if (!update) r.store.table("diaries").add(d);
        return Reply.ok("object", Reply.obj("diaId", d.getString("diaId")));
    }

    /** Param diaId; only the writer may delete. */
    static Object deleteDiary(Request r) {
        JSONObject d = r.store.find("diaries", "diaId", r.param("diaId", ""));
        if (d == null || !me(r).equals(d.getString("userId"))) return Reply.fail("删除失败");
        r.store.table("diaries").remove(d);
        return Reply.ok();
    }

    /**
     * The user's usual share list: that of the latest shared work diary; object = {sm (names, null when none),
     * toId ("id,id,", "," when none)}.
     */
    static Object shareName(Request r) {
        JSONObject last = null;
        for (Object o : r.store.table("diaries")) {
            JSONObject d = (JSONObject) o;
            if (me(r).equals(d.getString("userId")) && !ids(Store.str(d, "toId")).isEmpty()
                    && (last == null || Store.str(d, "diaTime").compareTo(Store.str(last, "diaTime")) >= 0)) {
                last = d;
            }
        }
        if (last == null) return Reply.ok("object", Reply.obj("sm", null, "toId", ","));
        List<String> names = new ArrayList<String>();
        for (String id : ids(last.getString("toId"))) {
            JSONObject u = user(r, id);
            names.add(u == null ? id : Store.str(u, "userName"));
        }
        return Reply.ok("object", Reply.obj("sm", String.join(",", names), "toId", joinIds(ids(last.getString("toId")))));
    }

    private static boolean sharedWith(JSONObject d, String userId) {
        return "1".equals(d.getString("diaType")) && ids(Store.str(d, "toId")).contains(userId);
    }

    private static JSONObject writer(Request r, JSONObject d) {
        return r.store.find("users", "userId", Store.str(d, "userId"));
    }

    /** "aid@ym_attachId," pieces paired with "name*" pieces → Attachment records. */
    private static JSONArray attachments(Request r, JSONObject d) {
        JSONArray out = new JSONArray();
        String[] names = Store.str(d, "attachmentName").split("\\*");
        String[] list = Store.str(d, "attachmentId").split(",");
        for (int i = 0; i < list.length; i++) {
            String id = list[i].trim();
            int at = id.indexOf('@'), us = id.indexOf('_');
            if (at <= 0 || us < at) continue;
            String aid = id.substring(0, at), ym = id.substring(at + 1, us), attachId = id.substring(us + 1);
            String name = i < names.length ? names[i] : "";
            JSONObject kept = r.store.find("attachments", "aid", aid);
            out.add(Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                    "attUrl", FileApi.attUrl(aid, "diary", "xoa" + Store.str(writer(r, d), "companyId"), ym, attachId, name),
                    "size", Store.str(kept, "size"), "is_image", FileApi.isImage(name) ? "1" : "0"));
        }
        return out;
    }

    // ---- notes ----

    /** Params page, pageSize; obj = the user's notes, last edited first. */
    static Object notes(Request r) {
        List<JSONObject> mine = r.store.where("notes", "userId", me(r));
        Collections.sort(mine, (a, b) -> Long.compare(num(b.getString("editTime")), num(a.getString("editTime"))) != 0
                ? Long.compare(num(b.getString("editTime")), num(a.getString("editTime")))
                : Long.compare(num(b.getString("noteId")), num(a.getString("noteId"))));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray obj = new JSONArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            JSONObject n = mine.get(i);
            obj.add(Reply.obj("noteId", n.getString("noteId"), "content", Store.str(n, "content"),
                    "color", Store.str(n, "color"), "editTime", Store.str(n, "editTime")));
        }
        return Reply.ok("obj", obj);
    }

    /** Params noteId (update), content (a new note needs some), color "0"-"5". */
    static Object saveNote(Request r, boolean update) {
        JSONObject n;
        if (update) {
            n = r.store.find("notes", "noteId", r.param("noteId", ""));
            if (n == null || !me(r).equals(n.getString("userId"))) return Reply.fail("便签不存在");
        } else {
            if (r.param("content", "").trim().isEmpty()) return Reply.fail("内容不能为空");
            n = Reply.obj("noteId", r.store.nextId("notes", "noteId"), "userId", me(r));
            r.store.table("notes").add(n);
        }
        String color = r.param("color", "0");
        n.put("content", r.param("content", ""));
        n.put("color", color.matches("[0-5]") ? color : "0");
        n.put("editTime", String.valueOf(System.currentTimeMillis() / 1000));
        return Reply.ok();
    }

    /** Param noteId. */
    static Object deleteNote(Request r) {
        JSONObject n = r.store.find("notes", "noteId", r.param("noteId", ""));
        if (n == null || !me(r).equals(n.getString("userId"))) return Reply.fail("删除失败");
        r.store.table("notes").remove(n);
        return Reply.ok();
    }

    // ---- helpers ----

    private static String me(Request r) {
        return r.user.getString("userId");
    }

    private static JSONObject user(Request r, String userId) {
        for (JSONObject u : r.store.where("users", "userId", userId)) {
            if (r.session.companyId.equals(u.getString("companyId"))) return u;
        }
        return null;
    }

    /** A comma list without blanks or repeats. */
    private static List<String> ids(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
        }
        return out;
    }

    private static String joinIds(List<String> ids) {
        return ids.isEmpty() ? "" : String.join(",", ids) + ",";
    }

    /** "a*b*" → [a, b]. */
    private static List<String> stars(String list) {
        List<String> out = new ArrayList<String>(Arrays.asList(list.split("\\*", -1)));
        if (!out.isEmpty() && out.get(out.size() - 1).isEmpty()) out.remove(out.size() - 1);
        return out;
    }

    /** A filter value as sent: missing or "null" is empty. */
    private static String clean(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", "").trim();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text.trim());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    private static String format(long seconds, String pattern) {
        return format(new Date(seconds * 1000), pattern);
    }
}
