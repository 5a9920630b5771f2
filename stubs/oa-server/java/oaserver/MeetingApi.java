// Office server stand-in for tests and runs: meetings, rooms, equipment, minutes and video meetings.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Meeting paths, scoped to the session's company. One table "meetings" holds meeting
 * applications and video meetings (those have a videoConfId), so both are deleted by sid through
 * /meeting/delMeetingById. Stored status: 1 waiting, 2 approved, 4 refused, 5 ended; an approved
 * meeting whose time has come shows as 3 (in progress). Rooms are "meetingRooms", equipment
 * "meetingEquipment"; the seed setting "syspara" names the meeting managers (MEETING_MANAGER_TYPE).
 */
public final class MeetingApi {
    private static final String[] STATUS_NAMES = {"", "待审批", "已批准", "进行中", "未批准", "已结束"};

    private MeetingApi() {
    }

    static void register(OaServer s) {
        s.route("/meeting/getMyMeeting", MeetingApi::myMeetings);
        s.route("/meeting/queryMeeting", MeetingApi::queryMeetings);
        s.route("/meeting/queryMeetingById", MeetingApi::meetingById);
        s.route("/meeting/insertMeeting", r -> saveMeeting(r, null));
        s.route("/meeting/updateMeetingById", r -> orFail(meeting(r, p(r, "sid")), "会议不存在", m -> saveMeeting(r, m)));
        s.route("/meeting/delMeetingById", MeetingApi::deleteMeeting);
        s.route("/meeting/updMeetStatusById", MeetingApi::changeStatus);
        s.route("/syspara/getUserName", MeetingApi::paraUsers);
        s.route("/meetingRoom/getAllMeetRoom", MeetingApi::roomsForPicker);
        s.route("/meetingRoom/getAllMeetRoomInfo", r -> Reply.ok("obj", page(r, roomRecords(r, rooms(r)))));
        s.route("/meetingRoom/getMeetRoomBySid", MeetingApi::roomById);
        s.route("/meetingRoom/addMeetRoom", r -> saveRoom(r, null));
        s.route("/meetingRoom/editMeetRoom", r -> orFail(room(r, p(r, "sid")), "会议室不存在", m -> saveRoom(r, m)));
        s.route("/meetingRoom/deleteMeetRoomBySid", MeetingApi::deleteRoom);
        s.route("/Meetequipment/getAllEquiet", r -> Reply.ok("obj", page(r, equipment(r))));
        s.route("/Meetequipment/getdetailEquiet", MeetingApi::equipmentById);
        s.route("/Meetequipment/addEquiets", r -> saveEquipment(r, null));
        s.route("/Meetequipment/updateEquiet", r -> orFail(find(equipment(r), p(r, "sid")), "设备不存在", m -> saveEquipment(r, m)));
        s.route("/Meetequipment/deleteEquiets", MeetingApi::deleteEquipment);
        s.route("/MeetSummary/getAllInfo", MeetingApi::summaries);
        s.route("/MeetSummary/getMeetSummarydetail", MeetingApi::summaryById);
        s.route("/MeetSummary/editMeetSummarydetail", MeetingApi::saveSummary);
        s.route("/meeting/v1/MyMeeting", MeetingApi::videoMeetings);
        s.route("/meeting/v1/insertMeeting", r -> saveVideoMeeting(r, null));
        s.route("/meeting/v1/updateMeetingById", r -> orFail(meeting(r, p(r, "sid")), "会议不存在", m -> saveVideoMeeting(r, m)));
    }

    // ---- helpers ----

    /** The handler's answer for an existing record, else the failure answer. */
    private static Object orFail(JSONObject record, String msg, Function<JSONObject, Object> handler) {
        return record == null ? Reply.fail(msg) : handler.apply(record);
    }

    private static String me(Request r) {
        return r.user.getString("uid");
    }

    /** A param trimmed, "" when missing or the client's "null". */
    private static String p(Request r, String name) {
        String v = r.param(name, "").trim();
        return "null".equals(v) ? "" : v;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<String>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    /** "1,3," -> "Admin Wang,Zhang San" (unknown ids are left out). */
    private static String userNames(Store st, String list) {
        List<String> names = new ArrayList<String>();
        for (String id : ids(list)) {
            JSONObject u = st.user(id);
            if (u != null) names.add(Store.str(u, "userName"));
        }
        return String.join(",", names);
    }

    private static String deptNames(Store st, String list) {
        List<String> names = new ArrayList<String>();
        for (String id : ids(list)) {
            JSONObject d = st.dept(id);
            if (d != null) names.add(Store.str(d, "deptName"));
        }
        return String.join(",", names);
    }

    private static JSONObject find(List<JSONObject> list, String sid) {
        for (JSONObject o : list) {
            if (sid.equals(o.getString("sid"))) return o;
        }
        return null;
    }

    private static List<JSONObject> company(Request r, String table) {
        return r.store.where(table, "companyId", r.session.companyId);
    }

    /** The page the client asks for (page, pageSize), or the whole list without paging params. */
    private static List<JSONObject> page(Request r, List<JSONObject> all) {
        int size = r.intParam("pageSize", 0);
        if (!"true".equals(r.param("useFlag")) || size <= 0) return all;
        int from = Math.max(r.intParam("page", 1) - 1, 0) * size;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** "yyyy-MM-dd HH:mm" gets its seconds, so every stored time reads "yyyy-MM-dd HH:mm:ss". */
    private static String time(String t) {
        return t.length() == 16 ? t + ":00" : t;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- meetings ----

    private static JSONObject meeting(Request r, String sid) {
        return find(company(r, "meetings"), sid);
    }

    private static boolean isVideo(JSONObject m) {
        return !Store.str(m, "videoConfId").isEmpty();
    }

    /** The stored status, with an approved meeting under way shown as 3. */
    static String status(JSONObject m) {
        String s = Store.str(m, "status");
        String now = now();
        if ("2".equals(s) && now.compareTo(Store.str(m, "startTime")) >= 0 && now.compareTo(Store.str(m, "endTime")) <= 0) {
            return "3";
        }
        return s;
    }

    private static boolean takesPart(JSONObject m, String uid) {
        return uid.equals(m.getString("uid")) || uid.equals(m.getString("recorderId")) || ids(m.getString("attendee")).contains(uid);
    }

    private static List<JSONObject> applications(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : company(r, "meetings")) {
            if (!isVideo(m)) out.add(0, m);
        }
        return out;
    }

    /** A meeting as a list row (the client's MettingBean). */
    private static JSONObject row(Request r, JSONObject m) {
        JSONObject room = room(r, Store.str(m, "meetRoomId"));
        String st = status(m);
        return Reply.obj("sid", Store.str(m, "sid"), "uid", Store.str(m, "uid"), "meetName", Store.str(m, "meetName"),
                "subject", Store.str(m, "subject"), "startTime", Store.str(m, "startTime"), "endTime", Store.str(m, "endTime"),
                "meetRoomName", Store.str(room, "mrName"), "userName", userNames(r.store, Store.str(m, "uid")),
                "status", st, "statusName", STATUS_NAMES[Integer.parseInt(st)],
                "myAttend", ids(m.getString("attendee")).contains(me(r)) ? "1" : "0", "myAttendStatus", "",
                "recorderId", Store.str(m, "recorderId"), "isuploadsummary", Store.str(m, "isuploadsummary").isEmpty() ? "0" : "1",
                "attachmentId", Store.str(m, "attachmentId"), "managerName", userNames(r.store, Store.str(m, "managerId")),
                "summary", Store.str(m, "summary"));
    }

    private static List<JSONObject> rows(Request r, List<JSONObject> meetings) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : page(r, meetings)) out.add(row(r, m));
        return out;
    }

    /** Approved, running and ended meetings I apply for, record or attend; optional status. */
    static Object myMeetings(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String want = p(r, "status");
        for (JSONObject m : applications(r)) {
            String st = status(m);
            if (Arrays.asList("2", "3", "5").contains(st) && takesPart(m, me(r)) && (want.isEmpty() || want.equals(st))) out.add(m);
        }
        return Reply.ok("obj", rows(r, out));
    }

    /** Applications of uid (mine) or waiting for managerId (to approve); optional status. */
    static Object queryMeetings(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String uid = p(r, "uid"), manager = p(r, "managerId"), want = p(r, "status");
        for (JSONObject m : applications(r)) {
            if ((uid.isEmpty() || uid.equals(m.getString("uid"))) && (manager.isEmpty() || manager.equals(m.getString("managerId")))
                    && (want.isEmpty() || want.equals(status(m)))) {
                out.add(m);
            }
        }
        return Reply.ok("obj", rows(r, out));
    }

    /**
     * The attachment records named by "aid@ym_attachId," ids and "name*" names: those /upload keeps in
     * "attachments" as kept, others built from the id.
     */
    static JSONArray attachments(Request r, String idList, String nameList) {
        JSONArray out = new JSONArray();
        String[] names = nameList == null ? new String[0] : nameList.split("\\*");
        List<String> list = ids(idList);
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i);
            int at = id.indexOf('@'), us = id.indexOf('_', Math.max(at, 0));
            if (at < 0 || us < 0) continue;
            String aid = id.substring(0, at), ym = id.substring(at + 1, us), attachId = id.substring(us + 1);
            String name = i < names.length ? names[i] : attachId;
            JSONObject kept = r.store.find("attachments", "aid", aid);
            String lower = name.toLowerCase();
            boolean image = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
            out.add(Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                    "attUrl", kept != null ? Store.str(kept, "attUrl") : "AID=" + aid + "&MODULE=meeting&COMPANY=xoa"
                            + r.session.companyId + "&YM=" + ym + "&ATTACHMENT_ID=" + attachId + "&ATTACHMENT_NAME=" + name,
                    "size", Store.str(kept, "size"), "is_image", image ? "1" : "0"));
        }
        return out;
    }

    static Object meetingById(Request r) {
        JSONObject m = meeting(r, p(r, "sid"));
        if (m == null) return Reply.fail("会议不存在");
        JSONObject o = Reply.obj();
        for (String f : new String[]{"sid", "meetName", "subject", "uid", "startTime", "endTime", "meetRoomId", "recorderId",
                "managerId", "attendee", "attendeeOut", "equipmentIds", "equipmentNames", "isWriteCalednar", "smsRemind",
                "sms2Remind", "meetDesc", "attachmentId", "attachmentName", "resendHour", "resendMinute"}) {
            o.put(f, Store.str(m, f));
        }
        o.put("status", status(m));
        o.put("userName", userNames(r.store, Store.str(m, "uid")));
        o.put("meetRoomName", Store.str(room(r, Store.str(m, "meetRoomId")), "mrName"));
        o.put("recorderName", userNames(r.store, Store.str(m, "recorderId")));
        o.put("managerName", userNames(r.store, Store.str(m, "managerId")));
        o.put("attendeeName", userNames(r.store, Store.str(m, "attendee")));
        o.put("attachmentList", attachments(r, Store.str(m, "attachmentId"), Store.str(m, "attachmentName")));
        return Reply.ok("object", o);
    }

    /** Insert (m null) or update; refused when a field is missing or the room is taken at that time. */
    static Object saveMeeting(Request r, JSONObject m) {
        String sid = m == null ? r.store.nextId("meetings", "sid") : Store.str(m, "sid");
        if (m != null && isVideo(m)) return Reply.fail("会议不存在");
        if (m != null && !me(r).equals(m.getString("uid")) && !me(r).equals(m.getString("managerId"))) {
            return Reply.fail("无权修改该会议");
        }
        String start = time(p(r, "startTime")), end = time(p(r, "endTime")), roomId = p(r, "meetRoomId");
        if (p(r, "meetName").isEmpty()) return Reply.fail("会议名称不能为空");
        if (start.isEmpty() || end.isEmpty() || start.compareTo(end) >= 0) return Reply.fail("开始时间须早于结束时间");
        if (room(r, roomId) == null) return Reply.fail("会议室不存在");
        if (p(r, "managerId").isEmpty()) return Reply.fail("请选择审批管理员");
        for (JSONObject other : applications(r)) {
            if (!sid.equals(other.getString("sid")) && roomId.equals(other.getString("meetRoomId"))
                    && Arrays.asList("1", "2").contains(Store.str(other, "status"))
                    && start.compareTo(Store.str(other, "endTime")) < 0 && end.compareTo(Store.str(other, "startTime")) > 0) {
                return Reply.fail("该会议室此时段已被预订：" + Store.str(other, "meetName"));
            }
        }
        if (m == null) {
            m = Reply.obj("sid", sid, "companyId", r.session.companyId, "status", "1");
            r.store.table("meetings").add(m);
        } else if (me(r).equals(m.getString("uid"))) {
            m.put("status", "1");
        }
        for (String f : new String[]{"meetName", "subject", "managerId", "meetRoomId", "recorderId", "attendee", "attendeeOut",
                "meetDesc", "equipmentIds", "equipmentNames", "isWriteCalednar", "smsRemind", "sms2Remind", "resendHour",
                "resendMinute"}) {
            m.put(f, p(r, f));
        }
        if (r.param("attachmentId") != null) {
            m.put("attachmentId", p(r, "attachmentId"));
            m.put("attachmentName", p(r, "attachmentName"));
        }
        m.put("uid", p(r, "uid").isEmpty() ? me(r) : p(r, "uid"));
        m.put("startTime", start);
        m.put("endTime", end);
        return Reply.ok("msg", "保存成功");
    }

    /** The applicant or the approving manager may delete. */
    static Object deleteMeeting(Request r) {
        JSONObject m = meeting(r, p(r, "sid"));
        if (m == null) return Reply.fail("会议不存在");
        if (!me(r).equals(m.getString("uid")) && !me(r).equals(m.getString("managerId"))) return Reply.fail("无权删除该会议");
        r.store.table("meetings").remove(m);
        return Reply.ok("msg", "删除成功");
    }

    /** The meeting's manager approves (2), refuses (4) or ends (5) it; only an approved meeting ends. */
    static Object changeStatus(Request r) {
        JSONObject m = meeting(r, p(r, "sid"));
        String to = p(r, "status");
        if (m == null || isVideo(m)) return Reply.fail("会议不存在");
        if (!me(r).equals(m.getString("managerId"))) return Reply.fail("您不是该会议的审批管理员");
        if (!Arrays.asList("2", "4", "5").contains(to)) return Reply.fail("状态不正确");
        if ("5".equals(to) && !"2".equals(Store.str(m, "status"))) return Reply.fail("会议未批准，不能结束");
        if (!"5".equals(to) && "5".equals(Store.str(m, "status"))) return Reply.fail("会议已结束");
        m.put("status", to);
        return Reply.ok();
    }

    /** object = {userName: "a,b", paraValue: "id1,id2"}: the users a system parameter names. */
    static Object paraUsers(Request r) {
        List<String> names = new ArrayList<String>(), values = new ArrayList<String>();
        for (String id : ids(Store.str(r.store.setting("syspara"), p(r, "paraName")))) {
            JSONObject u = r.store.user(id);
            if (u != null && r.session.companyId.equals(u.getString("companyId"))) {
                names.add(Store.str(u, "userName"));
                values.add(id);
            }
        }
        return Reply.ok("object", Reply.obj("userName", String.join(",", names), "paraValue", String.join(",", values)));
    }

    // ---- minutes ----

    /** Minutes of approved, running or ended meetings I take part in or may read. */
    static Object summaries(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : applications(r)) {
            if (Arrays.asList("2", "3", "5").contains(status(m))
                    && (takesPart(m, me(r)) || ids(m.getString("readPeopleId")).contains(me(r)))) {
                out.add(m);
            }
        }
        return Reply.ok("obj", rows(r, out));
    }

    static Object summaryById(Request r) {
        JSONObject m = meeting(r, p(r, "sid"));
        if (m == null) return Reply.fail("会议不存在");
        return Reply.ok("object", Reply.obj("sid", Store.str(m, "sid"), "meetName", Store.str(m, "meetName"),
                "summary", Store.str(m, "summary"), "readPeopleId", Store.str(m, "readPeopleId"),
                "readPeopleNames", userNames(r.store, Store.str(m, "readPeopleId")),
                "attachmentList", attachments(r, Store.str(m, "summaryAttachmentId"), Store.str(m, "summaryAttachmentName"))));
    }

    /** Only the meeting's recorder writes its minutes. */
    static Object saveSummary(Request r) {
        JSONObject m = meeting(r, p(r, "sid"));
        if (m == null) return Reply.fail("会议不存在");
        if (!me(r).equals(m.getString("recorderId"))) return Reply.fail("只有会议记录人可以编辑纪要");
        if (p(r, "meetName").isEmpty()) return Reply.fail("会议名称不能为空");
        m.put("meetName", p(r, "meetName"));
        m.put("summary", r.param("summary", ""));
        m.put("readPeopleId", p(r, "readPeopleId"));
        if (r.param("summaryAttachmentId") != null) {
            m.put("summaryAttachmentId", p(r, "summaryAttachmentId"));
            m.put("summaryAttachmentName", p(r, "summaryAttachmentName"));
        }
        m.put("isuploadsummary", "1");
        return Reply.ok("msg", "保存成功");
    }

    // ---- video meetings ----

    /** Video meetings I started or attend (MettBena: sid and uid numbers). */
    static Object videoMeetings(Request r) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject m : company(r, "meetings")) {
            if (isVideo(m) && (me(r).equals(m.getString("uid")) || ids(m.getString("attendee")).contains(me(r)))) mine.add(0, m);
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : page(r, mine)) {
            out.add(Reply.obj("sid", m.getIntValue("sid"), "uid", m.getIntValue("uid"), "meetName", Store.str(m, "meetName"),
                    "subject", Store.str(m, "subject"), "startTime", Store.str(m, "startTime"),
                    "userName", userNames(r.store, Store.str(m, "uid")), "attendee", Store.str(m, "attendee"),
                    "attendeeName", userNames(r.store, Store.str(m, "attendee")), "mobileNo", Store.str(m, "mobileNo"),
                    "videoConfId", Store.str(m, "videoConfId")));
        }
        return Reply.ok("obj", out);
    }

    /** Create (m null) or edit (by its starter) a video meeting; each gets a numeric room id. */
    static Object saveVideoMeeting(Request r, JSONObject m) {
        if (m != null && !isVideo(m)) return Reply.fail("会议不存在");
        if (m != null && !me(r).equals(m.getString("uid"))) return Reply.fail("无权修改该会议");
        if (p(r, "meetName").isEmpty()) return Reply.fail("会议名称不能为空");
        if (p(r, "startTime").isEmpty()) return Reply.fail("开始时间不能为空");
        if (ids(p(r, "attendee")).isEmpty()) return Reply.fail("参会人员不能为空");
        if (m == null) {
            String sid = r.store.nextId("meetings", "sid");
            m = Reply.obj("sid", sid, "companyId", r.session.companyId, "videoConfId", String.valueOf(100000 + Integer.parseInt(sid)));
            r.store.table("meetings").add(m);
        }
        m.put("meetName", p(r, "meetName"));
        m.put("subject", p(r, "subject"));
        m.put("startTime", time(p(r, "startTime")));
        m.put("mobileNo", p(r, "mobileNo"));
        m.put("attendee", p(r, "attendee"));
        m.put("uid", p(r, "uid").isEmpty() ? me(r) : p(r, "uid"));
        return Reply.ok("msg", "保存成功");
    }

    // ---- rooms ----

    private static List<JSONObject> rooms(Request r) {
        return company(r, "meetingRooms");
    }

    private static JSONObject room(Request r, String sid) {
        return find(rooms(r), sid);
    }

    private static JSONObject roomRecord(Request r, JSONObject room) {
        JSONObject o = Reply.obj();
        for (String f : new String[]{"sid", "mrName", "mrDesc", "mrCapacity", "mrPlace", "mrDevice", "equipmentIds",
                "equipmentNames", "managerids", "meetroomdept", "meetroomperson"}) {
            o.put(f, Store.str(room, f));
        }
        o.put("managetnames", userNames(r.store, Store.str(room, "managerids")));
        o.put("meetroomdeptName", deptNames(r.store, Store.str(room, "meetroomdept")));
        o.put("meetroompersonName", userNames(r.store, Store.str(room, "meetroomperson")));
        return o;
    }

    private static List<JSONObject> roomRecords(Request r, List<JSONObject> rooms) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject room : rooms) out.add(roomRecord(r, room));
        return out;
    }

    /** Rooms open to me: no one named, or I or my department is named. */
    static Object roomsForPicker(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject room : rooms(r)) {
            List<String> people = ids(room.getString("meetroomperson")), depts = ids(room.getString("meetroomdept"));
            if (people.isEmpty() && depts.isEmpty() || people.contains(me(r)) || depts.contains(Store.str(r.user, "deptId"))) {
                out.add(room);
            }
        }
        return Reply.ok("obj", roomRecords(r, out));
    }

    /** The room, with its meetings as a JSON text in meetingWithBLOBs. */
    static Object roomById(Request r) {
        JSONObject room = room(r, p(r, "sid"));
        if (room == null) return Reply.fail("会议室不存在");
        JSONArray meetings = new JSONArray();
        for (JSONObject m : applications(r)) {
            if (Store.str(room, "sid").equals(m.getString("meetRoomId"))) {
                meetings.add(Reply.obj("meetName", Store.str(m, "meetName"), "userName", userNames(r.store, Store.str(m, "uid")),
                        "startTime", Store.str(m, "startTime"), "endTime", Store.str(m, "endTime"),
                        "statusName", STATUS_NAMES[Integer.parseInt(status(m))]));
            }
        }
        JSONObject o = roomRecord(r, room);
        o.put("meetingWithBLOBs", meetings.toJSONString());
        return Reply.ok("object", o);
    }

    static Object saveRoom(Request r, JSONObject room) {
        String name = p(r, "mrName");
        if (name.isEmpty()) return Reply.fail("会议室名称不能为空");
        if (p(r, "mrPlace").isEmpty()) return Reply.fail("会议室地点不能为空");
        for (JSONObject other : rooms(r)) {
            if (other != room && name.equals(other.getString("mrName"))) return Reply.fail("会议室名称已存在");
        }
        if (room == null) {
            room = Reply.obj("sid", r.store.nextId("meetingRooms", "sid"), "companyId", r.session.companyId);
            r.store.table("meetingRooms").add(room);
        }
        for (String f : new String[]{"mrName", "mrDesc", "mrCapacity", "mrPlace", "mrDevice", "equipmentIds", "equipmentNames",
                "managerids", "meetroomdept", "meetroomperson"}) {
            room.put(f, p(r, f));
        }
        return Reply.ok("msg", "保存成功");
    }

    /** A room with waiting, approved or running meetings stays. */
    static Object deleteRoom(Request r) {
        JSONObject room = room(r, p(r, "sid"));
        if (room == null) return Reply.fail("会议室不存在");
        for (JSONObject m : applications(r)) {
            if (Store.str(room, "sid").equals(m.getString("meetRoomId")) && Arrays.asList("1", "2", "3").contains(status(m))) {
                return Reply.fail("该会议室还有会议安排，不能删除");
            }
        }
        r.store.table("meetingRooms").remove(room);
        return Reply.ok("msg", "删除成功");
    }

    // ---- equipment ----

    private static List<JSONObject> equipment(Request r) {
        return company(r, "meetingEquipment");
    }

    static Object equipmentById(Request r) {
        JSONObject e = find(equipment(r), p(r, "Sid"));
        return e == null ? Reply.fail("设备不存在") : Reply.ok("object", e);
    }

    static Object saveEquipment(Request r, JSONObject e) {
        String name = p(r, "equipmentName");
        if (name.isEmpty()) return Reply.fail("设备名称不能为空");
        for (JSONObject other : equipment(r)) {
            if (other != e && name.equals(other.getString("equipmentName"))) return Reply.fail("设备名称已存在");
        }
        if (e == null) {
            e = Reply.obj("sid", r.store.nextId("meetingEquipment", "sid"), "companyId", r.session.companyId, "status", "1");
            r.store.table("meetingEquipment").add(e);
        }
        e.put("equipmentName", name);
        return Reply.ok("msg", "保存成功");
    }

    /** Sids: one or more sids, comma separated. */
    static Object deleteEquipment(Request r) {
        List<String> sids = ids(p(r, "Sids"));
        if (sids.isEmpty()) return Reply.fail("请选择设备");
        for (String sid : sids) {
            JSONObject e = find(equipment(r), sid);
            if (e != null) r.store.table("meetingEquipment").remove(e);
        }
        return Reply.ok("msg", "删除成功");
    }
}
