// Office server stand-in for tests and runs: attendance (groups, sign-ins, statistics), leave/outing/trip requests and footprints.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Attendance. Tables: "attendSets" (seeded groups: times, weekdays, place and radius, WiFi, IP, switches),
 * "attends" (sign-ins: uid, date, type 0 field / 1-6 slots / 7-10 overtime and duty / 20 flexible, atime in seconds,
 * commute, atimestate 0 normal / 1 late / 2 early, address "lng,lat,place", remark, fileId, fileName),
 * "attendApplies" (leave, out and trip requests with their approval state) and "footprints".
 * A user's group is the one named by the user's dutyType, else the first group of the user's company.
 */
public final class AttendApi {
    static final String CODE_REPEAT = "130050";
    static final String CODE_FAIL = "130060";
    static final String MSG_REPEAT = "已签到，请勿重复签到";
    static final String MSG_FAIL = "签到失败";
    static final String MSG_NOT_NOW = "当前时间不允许签到";
    static final String[] SET_FIELDS = {"title", "workdate", "atime1", "atime2", "atime3", "atime4", "atime5", "atime6",
            "atime1Setother", "atime2Setother", "atime3Setother", "atime4Setother", "atime5Setother", "atime6Setother",
            "commute1", "commute2", "commute3", "commute4", "commute5", "commute6", "attendType", "workStart", "workEnd",
            "workHours", "worktimeF", "worktimeB", "workafterF", "workafterB", "location", "locationOn", "ranges", "ipOn",
            "ipParagraph", "wifiOn", "wifiName", "wifiAddr", "isOut", "isOvertime", "isDuty", "isLeave", "isGo", "isTrip"};
    static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    static final int FOOT_PAGE = 10;

    private AttendApi() {
    }

    static void register(OaServer s) {
        s.route("/attend/seledAttend", AttendApi::seledAttend);
        s.route("/attend/addAttend", AttendApi::addAttend);
        s.route("/attend/normalCondition", AttendApi::normalCondition);
        s.route("/attend/myAttendance", AttendApi::myAttendance);
        s.route("/attend/companyAttendance", AttendApi::companyAttendance);
        s.route("/attend/attendanceList", AttendApi::attendanceList);
        s.route("/attendSet/selsectAttendSet", AttendApi::setList);
        s.route("/attendSet/queryAttendSetId", AttendApi::setOne);
        s.route("/attendSet/newAttendSet", r -> saveSet(r, null));
        s.route("/attendSet/updateAttendSet", r -> saveSet(r, r.param("sid", "")));
        for (String kind : new String[]{"attendLeave", "attendOut", "attendEvection"}) {
            s.route("/" + kind + "/queryAllAttend" + kind.substring(6), r -> myApplies(r, kind));
            s.route("/" + kind + "/addAttend" + kind.substring(6), r -> addApply(r, kind));
            s.route("/" + kind + "/backlogAttendList", r -> backlog(r, kind));
        }
        s.route("/attendanceOvertime/addAttendanceOvertime", r -> addApply(r, "attendanceOvertime"));
        s.route("/footprint/addFootPrint", AttendApi::addFootPrint);
        s.route("/footprint/editUpdateTimeByuid", AttendApi::updateFootPrint);
        s.route("/footprint/getFootPrint", r -> footprints(r, null));
        s.route("/footprint/findByCondition", r -> footprints(r, r.param("condition", "")));
    }

    // ---- groups ----

    /** The user's attendance group, or null. */
    static JSONObject groupOf(Store st, JSONObject user) {
        JSONObject g = st.find("attendSets", "sid", Store.str(user, "dutyType"));
        if (g != null && Store.str(g, "companyId").equals(Store.str(user, "companyId"))) return g;
        List<JSONObject> all = st.where("attendSets", "companyId", Store.str(user, "companyId"));
        return all.isEmpty() ? null : all.get(0);
    }

    /** obj = [{sid, title}] of the session's company. */
    static Object setList(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject g : r.store.where("attendSets", "companyId", r.session.companyId)) {
            list.add(Reply.obj("sid", Store.str(g, "sid"), "title", Store.str(g, "title")));
        }
        return Reply.ok("obj", list);
    }

    /** Param sid; object = every group field as a string. */
    static Object setOne(Request r) {
        JSONObject g = companySet(r, r.param("sid", ""));
        if (g == null) return Reply.fail("考勤组不存在");
        JSONObject o = Reply.obj("sid", Store.str(g, "sid"));
        for (String f : SET_FIELDS) o.put(f, Store.str(g, f));
        return Reply.ok("object", o);
    }

    static JSONObject companySet(Request r, String sid) {
        JSONObject g = r.store.find("attendSets", "sid", sid);
        return g != null && r.session.companyId.equals(Store.str(g, "companyId")) ? g : null;
    }

    /** New (sid null) or update: the form fields; a title is required, attendType and ipOn default to "0". */
    static Object saveSet(Request r, String sid) {
        if (r.param("title", "").trim().isEmpty()) return Reply.fail("名称不能为空");
        JSONObject g;
        if (sid == null) {
            g = Reply.obj("sid", r.store.nextId("attendSets", "sid"), "companyId", r.session.companyId);
            r.store.table("attendSets").add(g);
        } else {
            g = companySet(r, sid);
            if (g == null) return Reply.fail("考勤组不存在");
        }
        for (String f : SET_FIELDS) g.put(f, r.param(f, ""));
        if (g.getString("attendType").isEmpty()) g.put("attendType", "0");
        if (g.getString("ipOn").isEmpty()) g.put("ipOn", "0");
        return Reply.ok("object", Reply.obj("sid", g.getString("sid")));
    }

    /** The group as AttendSettingBean.attendSet reads it: strings, ints for sid/uid/workHours, "switch", timeList, commuteList. */
    static JSONObject attendSet(JSONObject g, JSONObject user) {
        JSONObject sw = Reply.obj(), times = Reply.obj(), commutes = Reply.obj();
        for (int i = 1; i <= 6; i++) {
            sw.put("atime" + i + "Setother", Store.str(g, "atime" + i + "Setother").equals("1") ? "1" : "0");
            times.put("atime" + i, Store.str(g, "atime" + i));
            commutes.put("commute" + i, Store.str(g, "commute" + i).isEmpty() ? "1" : Store.str(g, "commute" + i));
        }
        // The client renames the first "switch" of the data text to atimeSetotherList.
        JSONObject o = Reply.obj("switch", sw, "timeList", times, "commuteList", commutes,
                "sid", intOf(Store.str(g, "sid")), "uid", intOf(Store.str(user, "uid")),
                "workHours", intOf(Store.str(g, "workHours")));
        for (String f : SET_FIELDS) {
            if (!f.equals("workHours")) o.put(f, Store.str(g, f));
        }
        return o;
    }

    // ---- sign-ins ----

    /**
     * Params attendDate (default today), uid (default the session user). Without attendDate and without a group
     * data is null ("no schedule"); otherwise data = {attendSet, attendList, legwork, dutyWork, overTimeWork1, date}.
     */
    static Object seledAttend(Request r) {
        JSONObject user = r.store.user(r.param("uid", r.session.uid));
        if (user == null) user = r.user;
        JSONObject g = groupOf(r.store, user);
        String date = r.param("attendDate", today());
        if (g == null && r.param("attendDate") == null) return Reply.ok("code", "0", "data", null);
        JSONObject data = Reply.obj("attendSet", g == null ? null : attendSet(g, user));
        JSONArray list = new JSONArray(), legwork = new JSONArray(), duty = new JSONArray(), over = new JSONArray();
        for (JSONObject a : dayRecords(r.store, Store.str(user, "uid"), date)) {
            int type = intOf(a.getString("type"));
            if (type == 0) legwork.add(legwork(r.store, a));
            else if (type == 7 || type == 8) over.add(record(a));
            else if (type == 9 || type == 10) duty.add(record(a));
            else list.add(record(a));
        }
        data.put("attendList", list);
        data.put("legwork", legwork);
        data.put("dutyWork", duty);
        data.put("overTimeWork1", over);
        data.put("date", date);
        return Reply.ok("code", "0", "data", data);
    }

    static List<JSONObject> dayRecords(Store st, String uid, String date) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : st.where("attends", "uid", uid)) {
            if (date.equals(a.getString("date"))) out.add(a);
        }
        return out;
    }

    /** A slot, overtime, duty or flexible sign-in as the client's AttendRecordBean. */
    static JSONObject record(JSONObject a) {
        long secs = a.getLongValue("atime");
        return Reply.obj("atime", secs, "atimestate", a.getString("atimestate"), "commute", a.getString("commute"),
                "address", a.getString("address"), "remark", a.getString("remark"),
                "dateName", "1".equals(a.getString("commute")) ? "上班" : "下班", "num", a.getString("type"),
                "swi", "1", "time", format(secs, "HH:mm:ss"));
    }

    /** A field sign-in: atime in milliseconds, the photos as attachment records. */
    static JSONObject legwork(Store st, JSONObject a) {
        JSONArray files = new JSONArray();
        for (String id : a.getString("fileId").split(",")) {
            int at = id.indexOf('@');
            JSONObject f = at > 0 ? st.find("attachments", "aid", id.substring(0, at)) : null;
            if (f == null) continue;
            JSONObject rec = Reply.obj();
            for (String k : new String[]{"aid", "ym", "attachId", "attachName", "attUrl", "size", "is_image"}) {
                rec.put(k, f.get(k));
            }
            files.add(rec);
        }
        return Reply.obj("address", a.getString("address"), "atime", String.valueOf(a.getLongValue("atime") * 1000),
                "remark", a.getString("remark"), "attachment", files);
    }

    /**
     * Form uid, attendDate, remark, fileId, fileName, address, type, device, phoneId. Answers code 130050 for a
     * slot, overtime or duty sign-in already made today, 130060 for a type the group does not allow or a missing
     * address, msg "当前时间不允许签到" for a flexible sign-in outside the group's work hours; else flag true.
     */
    static Object addAttend(Request r) {
        Store st = r.store;
        JSONObject g = groupOf(st, r.user);
        String address = r.param("address", "");
        int type = intOf(r.param("type", "-1"));
        String date = today();
        if (g == null || address.isEmpty() || !date.equals(r.param("attendDate", date)) || !allowed(g, type)) {
            return fail(CODE_FAIL, MSG_FAIL);
        }
        long now = System.currentTimeMillis() / 1000;
        String nowTime = format(now, "HH:mm:ss");
        String commute = "1", state = "0";
        List<JSONObject> today = dayRecords(st, r.session.uid, date);
        if (type >= 1 && type <= 10) {
            for (JSONObject a : today) {
                if (String.valueOf(type).equals(a.getString("type"))) return fail(CODE_REPEAT, MSG_REPEAT);
            }
        }
        if (type >= 1 && type <= 6) {
            commute = Store.str(g, "commute" + type).equals("2") ? "2" : "1";
            String slot = Store.str(g, "atime" + type);
            if (!slot.isEmpty()) {
                int c = hm(nowTime) - hm(slot);
                state = commute.equals("1") ? (c > 0 ? "1" : "0") : (c < 0 ? "2" : "0");
            }
        } else if (type == 8 || type == 10) {
            commute = "2";
        } else if (type == 20) {
            String start = Store.str(g, "workStart"), end = Store.str(g, "workEnd");
            if (!start.isEmpty() && !end.isEmpty() && (hm(nowTime) < hm(start) || hm(nowTime) > hm(end))) {
                return fail(CODE_FAIL, MSG_NOT_NOW);
            }
            int n = 0;
            for (JSONObject a : today) if ("20".equals(a.getString("type"))) n++;
            commute = n % 2 == 0 ? "1" : "2";
        }
        st.table("attends").add(Reply.obj("id", st.nextId("attends", "id"), "uid", r.session.uid,
                "companyId", r.session.companyId, "date", date, "type", String.valueOf(type), "atime", now,
                "commute", commute, "atimestate", state, "address", address, "remark", r.param("remark", ""),
                "fileId", r.param("fileId", ""), "fileName", r.param("fileName", ""),
                "device", r.param("device", ""), "phoneId", r.param("phoneId", "")));
        return Reply.ok("code", "0", "msg", "签到成功");
    }

    /** Field 0 when isOut, slots 1-6 when switched on in a fixed group, 7/8 isOvertime, 9/10 isDuty, 20 a flexible group. */
    static boolean allowed(JSONObject g, int type) {
        if (type == 0) return "1".equals(g.getString("isOut"));
        if (type >= 1 && type <= 6) {
            return !"1".equals(g.getString("attendType")) && "1".equals(g.getString("atime" + type + "Setother"));
        }
        if (type == 7 || type == 8) return "1".equals(g.getString("isOvertime"));
        if (type == 9 || type == 10) return "1".equals(g.getString("isDuty"));
        return type == 20 && "1".equals(g.getString("attendType"));
    }

    static JSONObject fail(String code, String msg) {
        return Reply.obj("flag", "false", "code", code, "msg", msg);
    }

    // ---- calendar and statistics ----

    /** Params year, month; data.remarksList = a {atime yyyy-MM-dd, str} per day up to today: str "1" signed, "0" not. */
    static Object normalCondition(Request r) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(intOf(r.param("year", "0")), intOf(r.param("month", "1")) - 1, 1);
        String today = today();
        JSONArray days = new JSONArray();
        for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1)) {
            String d = format(c.getTimeInMillis() / 1000, "yyyy-MM-dd");
            if (d.compareTo(today) > 0) break;
            days.add(Reply.obj("atime", d, "str", dayRecords(r.store, r.session.uid, d).isEmpty() ? "0" : "1"));
        }
        return Reply.ok("data", Reply.obj("remarksList", days));
    }

    /**
     * Params strat (yyyy-MM), uid. data.attendList = counts {sname, num, state, type, remarksList} of normal, late,
     * early and field sign-ins in the month; data.list = one {sname, remarksList} per day with sign-ins.
     */
    static Object myAttendance(Request r) {
        String month = r.param("strat", today().substring(0, 7));
        String uid = r.param("uid", r.session.uid);
        String[] names = {"正常", "迟到", "早退", "外勤"};
        JSONArray[] remarks = {new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray()};
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject a : r.store.where("attends", "uid", uid)) {
            if (a.getString("date").startsWith(month + "-")) mine.add(a);
        }
        sortByTime(mine);
        JSONArray log = new JSONArray();
        JSONObject day = null;
        for (JSONObject a : mine) {
            long secs = a.getLongValue("atime");
            boolean field = "0".equals(a.getString("type"));
            int kind = field ? 3 : intOf(a.getString("atimestate"));
            JSONObject item = Reply.obj("date", format(secs, "MM-dd"), "week", week(secs), "time", format(secs, "HH:mm"));
            if (field) item.put("address", place(a.getString("address")));
            else item.put("str", ("1".equals(a.getString("commute")) ? "上班" : "下班") + " " + names[kind]);
            remarks[kind].add(item);
            if (day == null || !day.getString("sname").startsWith(a.getString("date"))) {
                day = Reply.obj("sname", a.getString("date") + " " + week(secs), "remarksList", new JSONArray());
                log.add(day);
            }
            JSONObject entry = Reply.obj();
            entry.putAll(item);
            entry.put("str", field ? "外勤 " + place(a.getString("address")) : item.getString("str"));
            entry.remove("address");
            day.getJSONArray("remarksList").add(entry);
        }
        JSONArray counts = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            counts.add(Reply.obj("sname", names[i], "num", String.valueOf(remarks[i].size()),
                    "state", i == 1 || i == 2 ? "1" : "0", "type", "次", "remarksList", remarks[i]));
        }
        return Reply.ok("data", Reply.obj("attendList", counts, "list", log));
    }

    /**
     * Param date. data = {userAll, userSize (users who signed), list: [{sname, num, baseSupplements (JSON text of the
     * people: uid, name, avatar, dept, str)}] for signed, not signed, late, early, field; baseSupplements = the ranking}.
     */
    static Object companyAttendance(Request r) {
        String date = r.param("date", today());
        String[] names = {"已签到", "未签到", "迟到", "早退", "外勤"};
        JSONArray[] people = new JSONArray[names.length];
        for (int i = 0; i < people.length; i++) people[i] = new JSONArray();
        List<JSONObject> users = r.store.where("users", "companyId", r.session.companyId);
        for (JSONObject u : users) {
            List<JSONObject> day = dayRecords(r.store, Store.str(u, "uid"), date);
            sortByTime(day);
            JSONObject d = r.store.dept(Store.str(u, "deptId"));
            String first = day.isEmpty() ? "" : format(day.get(0).getLongValue("atime"), "HH:mm");
            JSONObject p = Reply.obj("uid", Store.str(u, "uid"), "name", Store.str(u, "userName"),
                    "avatar", Store.str(u, "avatar"), "dept", Store.str(d, "deptName"), "str", first);
            people[day.isEmpty() ? 1 : 0].add(p);
            boolean late = false, early = false, field = false;
            for (JSONObject a : day) {
                late |= "1".equals(a.getString("atimestate"));
                early |= "2".equals(a.getString("atimestate"));
                field |= "0".equals(a.getString("type"));
            }
            if (late) people[2].add(p);
            if (early) people[3].add(p);
            if (field) people[4].add(p);
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            list.add(Reply.obj("sname", names[i], "num", String.valueOf(people[i].size()),
                    "baseSupplements", people[i].toJSONString()));
        }
        return Reply.ok("data", Reply.obj("userAll", String.valueOf(users.size()),
                "userSize", String.valueOf(people[0].size()), "list", list, "baseSupplements", rank(r, date)));
    }

    /** Param date; data = [{uid, sname, atime (whole seconds in ms), ava}] by each user's first sign-in, earliest first. */
    static Object attendanceList(Request r) {
        return Reply.ok("data", rank(r, r.param("date", today())));
    }

    static JSONArray rank(Request r, String date) {
        List<JSONObject> firsts = new ArrayList<JSONObject>();
        for (JSONObject u : r.store.where("users", "companyId", r.session.companyId)) {
            List<JSONObject> day = dayRecords(r.store, Store.str(u, "uid"), date);
            if (day.isEmpty()) continue;
            sortByTime(day);
            firsts.add(Reply.obj("uid", Store.str(u, "uid"), "sname", Store.str(u, "userName"),
                    "atime", day.get(0).getLongValue("atime"), "ava", Store.str(u, "avatar")));
        }
        sortByTime(firsts);
        JSONArray out = new JSONArray();
        for (JSONObject f : firsts) {
            f.put("atime", String.valueOf(f.getLongValue("atime") * 1000));
            out.add(f);
        }
        return out;
    }

    // ---- leave, outing, trip ----

    /** Params userId, recordTime or createDate; starts a request run; data = {flowId, flowName, runId}. */
    static Object addApply(Request r, String kind) {
        Store st = r.store;
        String flowName = kind.equals("attendLeave") ? "请假申请" : kind.equals("attendOut") ? "外出申请"
                : kind.equals("attendEvection") ? "出差申请" : "加班申请";
        String runId = st.nextId("attendApplies", "runId");
        JSONObject d = st.dept(Store.str(r.user, "deptId"));
        String time = r.param("recordTime", r.param("createDate", format(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss")));
        st.table("attendApplies").add(Reply.obj("kind", kind, "runId", runId, "flowId", String.valueOf(kind.hashCode() & 0xff),
                "flowName", flowName, "uid", r.session.uid, "companyId", r.session.companyId,
                "createrName", Store.str(r.user, "userName"), "deptName", Store.str(d, "deptName"),
                "recordTime", time, "submitTime", time, "allow", "0", "step", "1", "flowPrcs", "1", "prcsId", "1",
                "realPrcsId", "1", "prcsName", "审批", "opFlag", "1", "prFlag", "1"));
        return Reply.ok("data", Reply.obj("flowId", String.valueOf(kind.hashCode() & 0xff), "flowName", flowName, "runId", runId));
    }

    /** Params allow ("0" in approval, "1" approved), page, pageSize; obj = my requests of that kind, newest first. */
    static Object myApplies(Request r, String kind) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject a : r.store.where("attendApplies", "uid", r.session.uid)) {
            if (kind.equals(a.getString("kind")) && r.param("allow", "0").equals(a.getString("allow"))) mine.add(a);
        }
        return Reply.ok("obj", page(mine, r, "pageSize"));
    }

    /** Params page, pageSize, num ("1" waiting, "2" done); datas = the company's requests of that kind, for its admins. */
    static Object backlog(Request r, String kind) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if ("1".equals(Store.str(r.user, "userPriv"))) {
            String allow = "2".equals(r.param("num", "1")) ? "1" : "0";
            for (JSONObject a : r.store.where("attendApplies", "companyId", r.session.companyId)) {
                if (kind.equals(a.getString("kind")) && allow.equals(a.getString("allow"))) out.add(a);
            }
        }
        return Reply.ok("datas", page(out, r, "pageSize"));
    }

    static JSONArray page(List<JSONObject> rows, Request r, String sizeParam) {
        List<JSONObject> copy = new ArrayList<JSONObject>(rows);
        Collections.reverse(copy);
        int size = Math.max(1, r.intParam(sizeParam, 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < copy.size() && i < from + size; i++) out.add(copy.get(i));
        return out;
    }

    // ---- footprints ----

    /** Form lng, lat, location, create_time, update_time (seconds or yyyy-MM-dd HH:mm:ss); object = the footprint with its id. */
    static Object addFootPrint(Request r) {
        if (r.param("lng", "").isEmpty() || r.param("lat", "").isEmpty()) return Reply.fail("没有位置");
        long created = seconds(r.param("create_time", ""));
        JSONObject f = Reply.obj("id", r.store.nextId("footprints", "id"), "uid", r.session.uid,
                "companyId", r.session.companyId, "lng", r.param("lng"), "lat", r.param("lat"),
                "location", r.param("location", ""), "createTime", String.valueOf(created),
                "updateTime", String.valueOf(seconds(r.param("update_time", String.valueOf(created)))));
        r.store.table("footprints").add(f);
        return Reply.ok("object", f);
    }

    /** Form id, time (seconds): refreshes the time of one of my footprints. */
    static Object updateFootPrint(Request r) {
        JSONObject f = r.store.find("footprints", "id", r.param("id", ""));
        if (f == null || !r.session.uid.equals(f.getString("uid"))) return Reply.fail("足迹不存在");
        f.put("updateTime", String.valueOf(seconds(r.param("time", ""))));
        return Reply.ok();
    }

    /**
     * Params app ("1" mine, "2" my department, "3" all), uid, pageNum (10 a page), condition (part of a user name,
     * findByCondition); obj = footprints, newest first, with users {avatar, userName} and department {deptName}.
     */
    static Object footprints(Request r, String condition) {
        Store st = r.store;
        String app = r.param("app", "1");
        JSONObject me = st.user(r.param("uid", r.session.uid));
        if (me == null) me = r.user;
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : st.where("footprints", "companyId", r.session.companyId)) {
            JSONObject u = st.user(f.getString("uid"));
            if (u == null) continue;
            if (app.equals("1") && !f.getString("uid").equals(Store.str(me, "uid"))) continue;
            if (app.equals("2") && !Store.str(u, "deptId").equals(Store.str(me, "deptId"))) continue;
            if (condition != null && !Store.str(u, "userName").contains(condition)) continue;
            JSONObject row = Reply.obj();
            row.putAll(f);
            row.put("users", Reply.obj("avatar", Store.str(u, "avatar"), "userName", Store.str(u, "userName")));
            row.put("department", Reply.obj("deptName", Store.str(st.dept(Store.str(u, "deptId")), "deptName")));
            rows.add(row);
        }
        List<JSONObject> pageRows = new ArrayList<JSONObject>(rows);
        Collections.reverse(pageRows);
        int from = (Math.max(1, r.intParam("pageNum", 1)) - 1) * FOOT_PAGE;
        JSONArray out = new JSONArray();
        for (int i = from; i < pageRows.size() && i < from + FOOT_PAGE; i++) out.add(pageRows.get(i));
        return Reply.ok("obj", out);
    }

    // ---- helpers ----

    static String today() {
        return format(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
    }

    static String format(long secs, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(secs * 1000));
    }

    static String week(long secs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(secs * 1000);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "HH:mm[:ss]" as minutes of the day. */
    static int hm(String time) {
        String[] p = time.split(":");
        return intOf(p[0]) * 60 + (p.length > 1 ? intOf(p[1]) : 0);
    }

    /** Seconds from "yyyy-MM-dd HH:mm:ss" or a number of seconds; now when neither. */
    static long seconds(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v).getTime() / 1000;
            } catch (ParseException e2) {
                return System.currentTimeMillis() / 1000;
            }
        }
    }

    /** The place name of an address "lng,lat,place". */
    static String place(String address) {
        String[] p = address == null ? new String[0] : address.split(",", 3);
        return p.length == 3 ? p[2] : address;
    }

    static void sortByTime(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("atime"), b.getLongValue("atime"));
            }
        });
    }

    static int intOf(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
