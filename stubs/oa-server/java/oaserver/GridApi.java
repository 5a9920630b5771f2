// Office server stand-in for tests and runs: grid patrols, safety inspections, grid events and assignments, air patrols, information reports and the Today count cards' pages.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The grid module. Seeded tables: "grids" (gridId, gridName, parentId "0" for a grid, else the
 * grid an area belongs to; members "uid,uid," of an area) and "gridCodes" (parentNo, codeNo, codeName: GRID_CHECK
 * patrol types, GRID_EVENT event types and their sub-types under the type's codeNo). Kept tables, each row with
 * companyId and the creator's uid: "gridChecks" (patrols; photos before/after as attachment ids "aid@ym_attachId,"),
 * "safeRecords", "gridEvents" and "gridAssigns" (flowStatus "0" draft, "1" sent to allUserId with its run),
 * "airPatrols", "infoReports" (InformationDelivery) and "infomations" (the newer reports). Sign-ins on the patrol
 * map are AttendApi's "footprints". Times the client reads as numbers are milliseconds.
 */
public final class GridApi {
    private GridApi() {
    }

    static void register(OaServer s) {
        s.route("/gridInfo/selectGrid", GridApi::myGrid);
        s.route("/gridInfo/gridSettingsTree", GridApi::gridTree);
        s.route("/code/getCode", r -> Reply.ok("obj", codes(r.store, r.param("parentNo", ""))));
        s.route("/code/selectBT", r -> Reply.ok("obj", codes(r.store,
                "2".equals(r.param("typr")) ? r.param("parentNo", "") : "GRID_EVENT")));
        s.route("/flow/fileUpload", r -> {
            JSONArray list = FileApi.saveAll(r, "file", r.param("module", "file"));
            return list.isEmpty() ? Reply.fail("没有上传文件") : Reply.ok("datas", list);
        });
        s.route("/foot/addFootInfo", r -> {
            JSONObject o = (JSONObject) AttendApi.addFootPrint(r);
            o.put("data", o.remove("object"));
            return o;
        });
        s.route("/gridCheck/selectList", r -> checks(r, false));
        s.route("/gridCheck/gridByUserName", r -> checks(r, true));
        s.route("/gridCheck/selectByPrimaryKey", r -> {
            JSONObject c = own(r, "gridChecks", "checkId", r.param("checkId", ""));
            return c == null ? Reply.fail("记录不存在") : Reply.ok("data", checkView(r.store, c));
        });
        s.route("/gridCheck/insertSelective", r -> saveCheck(r, null));
        s.route("/gridCheck/updateByPrimaryKeySelective", r -> saveCheck(r, r.param("checkId", "")));
        s.route("/gridCheck/deleteByPrimaryKey", r -> {
            JSONObject c = own(r, "gridChecks", "checkId", r.param("checkId", ""));
            return c != null && r.store.table("gridChecks").remove(c) ? Reply.ok() : Reply.fail("记录不存在");
        });
        s.route("/inspectionrecord/getList", GridApi::safeList);
        s.route("/inspectionrecord/getRecordsById", r -> {
            JSONObject c = own(r, "safeRecords", "said", r.param("id", ""));
            return c == null ? Reply.fail("记录不存在") : Reply.ok("data", safeView(r.store, c));
        });
        s.route("/inspectionrecord/addRecord", GridApi::addSafe);
        for (String kind : new String[]{"gridEvent", "gridEventParting"}) {
            String t = kind.equals("gridEvent") ? "gridEvents" : "gridAssigns";
            s.route("/" + kind + "/addGridEvent", r -> saveEvent(r, t, null));
            s.route("/" + kind + "/updateByPrimaryKeySelective", r -> saveEvent(r, t, r.param("eventId", "")));
            s.route("/" + kind + "/selectByPrimaryKey", r -> {
                JSONObject e = own(r, t, "eventId", r.param("eventId", ""));
                return e == null ? Reply.fail("事件不存在") : Reply.ok("data", eventView(r.store, e));
            });
            s.route("/" + kind + "/selectbYfLOWstuts", r -> events(r, t, "mine"));
            s.route("/" + kind + "/selWillGridSendOrReceive", r -> events(r, t, "todo"));
            s.route("/" + kind + "/selWillGridOpenOrReceive", r -> events(r, t, "done"));
            s.route("/" + kind + "/selectGridEvent", r -> events(r, t, "search"));
        }
        s.route("/communitypatrol/getPatrolInfo", r -> Reply.ok("data", page(r, mine(r, "airPatrols"), 20)));
        s.route("/communitypatrol/getPatrolInfoById", r -> {
            JSONObject p = own(r, "airPatrols", "patrolId", r.param("patrolId", ""));
            return p == null ? Reply.fail("记录不存在") : Reply.ok("data", p);
        });
        s.route("/communitypatrol/addPatrolInfo", GridApi::addPatrol);
        s.route("/InformationDelivery/selectInFo", r -> {
            JSONArray out = new JSONArray();
            for (Object o : page(r, mine(r, "infoReports"), 20)) out.add(reportRow(r.store, (JSONObject) o));
            return Reply.ok("obj", out);
        });
        s.route("/InformationDelivery/updateinser", GridApi::report);
        s.route("/InformationDelivery/Insertinto", GridApi::reportDefaults);
        s.route("/InformationDelivery/inserttrinto", GridApi::addReport);
        s.route("/infomation/getInformationList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : page(r, mine(r, "infomations"), 20)) {
                JSONObject i = (JSONObject) o;
                out.add(Reply.obj("id", i.getIntValue("id"), "title", i.get("title"), "deptName", i.get("deptName"),
                        "userName", i.get("userName"), "createTime", i.get("createTime")));
            }
            return Reply.ok("obj", out);
        });
        s.route("/infomation/getInformationDetail", GridApi::information);
        s.route("/infomation/getUsersInfo", r -> Reply.ok("object", Reply.obj("deptName", deptName(r), "userName",
                Store.str(r.user, "userName"), "createTime", now(), "userId", r.session.uid,
                "deptId", Integer.valueOf(Store.str(r.user, "deptId").isEmpty() ? "0" : Store.str(r.user, "deptId")))));
        s.route("/infomation/insertInfo", GridApi::addInformation);
        s.route("/street/gridCheckCount", r -> countPage(r, "巡查统计", "gridChecks", "gridId"));
        s.route("/street/gridEventCount", r -> countPage(r, "事件统计", "gridEvents", "gridId"));
        s.route("/street/stoneGardenFigure", r -> countPage(r, "安全检查", "safeRecords", "areaname"));
        s.route("/street/populationsH5", r -> countPage(r, "网格人员", null, null));
    }

    /**
     * The Today count cards' page: each grid and area with the company's rows of the table in it (field = its gridId),
     * or with its members (table null); on the patrol page a name opens that area's patrols (Android.Xunjian).
     */
    static Object countPage(Request r, String title, String table, String field) {
        StringBuilder rows = new StringBuilder();
        for (Object o : r.store.table("grids")) {
            JSONObject g = (JSONObject) o;
            String id = g.getString("gridId");
            String name = g.getString("gridName");
            int n = table == null ? ids(Store.str(g, "members")).size() : 0;
            for (JSONObject c : table == null ? new ArrayList<JSONObject>() : company(r, table)) if (id.equals(c.getString(field))) n++;
            rows.append("<tr><td>").append("gridChecks".equals(table)
                    ? "<a href=\"javascript:Android.Xunjian('" + id + "','" + name + "')\">" + name + "</a>" : name)
                    .append("</td><td>").append(n).append("</td></tr>");
        }
        return Reply.text(200, "text/html;charset=UTF-8", "<html><body><h3>" + title + "</h3><table>" + rows + "</table></body></html>");
    }

    // ---- grids and codes ----

    /** The area the user is a member of (gridId1/gridName1) and its grid (gridId2/gridName2). */
    static Object myGrid(Request r) {
        for (Object o : r.store.table("grids")) {
            JSONObject area = (JSONObject) o;
            if (ids(Store.str(area, "members")).contains(r.session.uid)) {
                JSONObject grid = r.store.find("grids", "gridId", area.getString("parentId"));
                return Reply.ok("obj", Reply.obj("gridId1", area.getString("gridId"), "gridName1", area.getString("gridName"),
                        "gridId2", Store.str(grid, "gridId"), "gridName2", Store.str(grid, "gridName")));
            }
        }
        return Reply.fail("您还没有分配网格");
    }

    /** Param typeId: "0" every grid and area, "1" the grids, else the areas of that grid; obj = [{gridId, gridName}]. */
    static Object gridTree(Request r) {
        String type = r.param("typeId", "0");
        JSONArray out = new JSONArray();
        for (Object o : r.store.table("grids")) {
            JSONObject g = (JSONObject) o;
            String parent = g.getString("parentId");
            if (type.equals("0") || type.isEmpty() || (type.equals("1") ? parent.equals("0") : parent.equals(type))) {
                out.add(Reply.obj("gridId", g.getString("gridId"), "gridName", g.getString("gridName")));
            }
        }
        return Reply.ok("obj", out);
    }

    static String gridName(Store st, String gridId) {
        return Store.str(st.find("grids", "gridId", gridId), "gridName");
    }

    /** The codes under parentNo, from this area's "gridCodes" and the group parentNo of the setting "codes". */
    static JSONArray codes(Store st, String parentNo) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = new ArrayList<JSONObject>(st.where("gridCodes", "parentNo", parentNo));
        JSONArray group = st.setting("codes").getJSONArray(parentNo);
        for (int i = 0; group != null && i < group.size(); i++) all.add(group.getJSONObject(i));
        for (JSONObject c : all) {
            out.add(Reply.obj("codeNo", c.getString("codeNo"), "codeName", c.getString("codeName")));
        }
        return out;
    }

    static String codeName(Store st, String codeNo) {
        return codeNo == null || codeNo.isEmpty() ? "" : Store.str(st.find("gridCodes", "codeNo", codeNo), "codeName");
    }

    // ---- patrols ----

    /**
     * Newest first, paged. Filters (when given): gridName (part of the grid or area name), subCommunity (part of the
     * community), checkType, newsTime/lastEditTime (checkTime range), userId (the patroller's uid or userId),
     * checkInfo (part of the text); from the Today card gridIds (the grids and areas shown).
     */
    static Object checks(Request r, boolean card) {
        Store st = r.store;
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : company(r, "gridChecks")) {
            JSONObject v = checkView(st, c);
            if (card && !ids(r.param("gridIds", "")).contains(c.getString("subCommunity"))
                    && !ids(r.param("gridIds", "")).contains(c.getString("gridId"))) continue;
            if (!(v.getString("infoName") + " " + v.getString("gridName")).contains(r.param("gridName", ""))) continue;
            if (!c.getString("subCommunity").contains(r.param("subCommunity", ""))) continue;
            if (!r.param("checkType", "").isEmpty() && !r.param("checkType").equals(c.getString("checkType"))) continue;
            if (!inRange(c.getString("checkTime"), r.param("newsTime", ""), r.param("lastEditTime", ""))) continue;
            if (!byUser(r.param("userId", ""), c)) continue;
            if (!c.getString("checkInfo").contains(r.param("checkInfo", ""))) continue;
            rows.add(v);
        }
        return Reply.ok("datas", page(r, rows, 20));
    }

    static JSONObject checkView(Store st, JSONObject c) {
        String sub = c.getString("subCommunity");
        String subName = gridName(st, sub);
        return Reply.obj("checkId", c.getString("checkId"), "gridId", c.getString("gridId"), "gridName",
                gridName(st, c.getString("gridId")), "subCommunity", sub, "infoName", subName.isEmpty() ? sub : subName,
                "checkTime", c.getString("checkTime"), "location", c.getString("location"), "checkInfo", c.getString("checkInfo"),
                "mark", c.getString("mark"), "checkType", c.getString("checkType"), "codeName", codeName(st, c.getString("checkType")),
                "userName", c.getString("userName"), "attachments1", atts(st, c.getString("attachmentId")),
                "attachments2", atts(st, c.getString("attachmentId2")));
    }

    static final String[] CHECK_FIELDS = {"gridId", "subCommunity", "checkTime", "location", "gridLocation", "checkType",
            "checkInfo", "mark", "attachmentId", "attachmentName", "attachmentId2", "attachmentName2"};

    /** New (checkId null) or update of my record: only the fields sent change; a grid or community is required. */
    static Object saveCheck(Request r, String checkId) {
        JSONObject c = checkId == null ? newRow(r, "gridChecks", "checkId") : own(r, "gridChecks", "checkId", checkId);
        if (c == null) return Reply.fail("记录不存在");
        String sub = r.param("subCommunity", c.getString("subCommunity"));
        if (sub == null || sub.isEmpty()) return Reply.fail("网格名称不能为空");
        copy(r, c, CHECK_FIELDS);
        if (checkId == null) r.store.table("gridChecks").add(c);
        return Reply.ok("checkId", c.getString("checkId"));
    }

    // ---- safety inspections ----

    /** Param problemlev (1-3, optional); data = the inspections, newest first, 10 a page. */
    static Object safeList(Request r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : company(r, "safeRecords")) {
            if (r.param("problemlev", "").isEmpty() || r.param("problemlev").equals(c.getString("problemlev"))) {
                rows.add(safeView(r.store, c));
            }
        }
        return Reply.ok("data", page(r, rows, 10));
    }

    static final String[] SAFE_FIELDS = {"areaname", "checkunitname", "checkusername", "problemdes", "problemlev",
            "reformsituation", "reformtime", "reformtype", "reformuser", "attachmentIdBefore", "attachmentNameBefore",
            "attachmentIdAfter", "attachmentNameAfter"};

    static Object addSafe(Request r) {
        if (r.param("areaname", "").isEmpty()) return Reply.fail("网格名称不能为空");
        if (r.param("checkunitname", "").trim().isEmpty()) return Reply.fail("检查单位不能为空");
        JSONObject c = newRow(r, "safeRecords", "said");
        copy(r, c, SAFE_FIELDS);
        c.put("checktime", String.valueOf(millis(r.param("checktime", ""))));
        r.store.table("safeRecords").add(c);
        return Reply.ok();
    }

    static JSONObject safeView(Store st, JSONObject c) {
        JSONObject v = Reply.obj("said", c.getIntValue("said"), "gridName", gridName(st, c.getString("areaname")),
                "checktime", c.getString("checktime"));
        for (String f : SAFE_FIELDS) if (!f.startsWith("attachment") && !f.equals("areaname")) v.put(f, c.getString(f));
        v.put("attachmentListBefore", atts(st, c.getString("attachmentIdBefore")));
        v.put("attachmentListAfter", atts(st, c.getString("attachmentIdAfter")));
        return v;
    }

    // ---- events and assignments ----

    static final String[] EVENT_FIELDS = {"gridId", "dateTime", "location", "eventTypeParent", "eventType", "allUserId",
            "eventWyhwg", "eventInfo", "attachmentId", "attachmentName"};

    /**
     * New (eventId null) or update of my draft. flowStatus "0" keeps it a draft; "1" sends it to allUserId (who is
     * then required) and starts its run. data = {eventId, eventInfo, infoName, userId, dateTime, eventWyhwg}.
     */
    static Object saveEvent(Request r, String table, String eventId) {
        JSONObject e = eventId == null ? newRow(r, table, "eventId") : own(r, table, "eventId", eventId);
        if (e == null) return Reply.fail("事件不存在");
        if ("1".equals(e.getString("flowStatus"))) return Reply.fail("事件已上报");
        if (r.param("gridId", Store.str(e, "gridId")).isEmpty()) return Reply.fail("网格名称不能为空");
        boolean send = "1".equals(r.param("flowStatus"));
        if (send && r.param("allUserId", Store.str(e, "allUserId")).isEmpty()) return Reply.fail("审批人不能为空");
        copy(r, e, EVENT_FIELDS);
        e.put("flowStatus", "0");
        if (send) {
            boolean assign = table.equals("gridAssigns");
            e.put("flowStatus", "1");
            e.put("rumId", r.store.nextId(table, "rumId"));
            e.put("flowId", assign ? "72" : "71");
            for (String f : new String[]{"prcsId", "realPrcsId", "step", "flowPrcs"}) e.put(f, "1");
            String type = codeName(r.store, e.getString("eventType"));
            e.put("flowRunName", (assign ? "事件分派" : "事件上报") + "(" + (type.isEmpty() ? gridName(r.store, e.getString("gridId")) : type)
                    + ")" + e.getString("eventId"));
        }
        if (eventId == null) r.store.table(table).add(e);
        return Reply.ok("data", Reply.obj("eventId", e.getString("eventId"), "eventInfo", e.getString("eventInfo"),
                "infoName", gridName(r.store, e.getString("gridId")), "userId", e.getString("userId"),
                "dateTime", e.getString("dateTime"), "eventWyhwg", e.getString("eventWyhwg")));
    }

    /**
     * mine: my drafts (flowStatus "0") or my sent events (any other flowStatus); todo: sent events waiting for me;
     * done: events I sent; search: params userId (reporter), gridId, flowStatus, beginDate/endDate (dateTime range).
     * datas = the events, newest first.
     */
    static Object events(Request r, String table, String mode) {
        String me = Store.str(r.user, "userId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject e : company(r, table)) {
            String status = e.getString("flowStatus");
            boolean mine = r.session.uid.equals(e.getString("uid"));
            boolean keep;
            if (mode.equals("mine")) {
                keep = mine && ("0".equals(r.param("flowStatus", "0")) == status.equals("0"));
            } else if (mode.equals("todo")) {
                keep = status.equals("1") && ids(e.getString("allUserId")).contains(me);
            } else if (mode.equals("done")) {
                keep = mine && !status.equals("0");
            } else {
                keep = byUser(r.param("userId", ""), e)
                        && (r.param("gridId", "").isEmpty() || r.param("gridId").equals(e.getString("gridId")))
                        && (r.param("flowStatus", "").isEmpty() || r.param("flowStatus").equals(status))
                        && inRange(e.getString("dateTime"), r.param("beginDate", ""), r.param("endDate", ""));
            }
            if (keep) rows.add(eventView(r.store, e));
        }
        return Reply.ok("datas", page(r, rows, 10));
    }

    static JSONObject eventView(Store st, JSONObject e) {
        JSONObject v = Reply.obj("eventId", e.getString("eventId"), "flowStatus", e.getString("flowStatus"));
        for (String f : new String[]{"flowId", "rumId", "prcsId", "realPrcsId", "step", "flowPrcs", "flowRunName"}) {
            v.put(f, Store.str(e, f));
        }
        for (String f : EVENT_FIELDS) if (!f.startsWith("attachment")) v.put(f, e.getString(f));
        StringBuilder names = new StringBuilder();
        for (String id : ids(e.getString("allUserId"))) {
            JSONObject u = st.find("users", "userId", id);
            if (u != null) names.append(names.length() > 0 ? "," : "").append(u.getString("userName"));
        }
        v.put("gridName", gridName(st, e.getString("gridId")));
        v.put("allUserName", names.toString());
        v.put("codeName", codeName(st, e.getString("eventType")));
        v.put("createrName", e.getString("userName"));
        v.put("attachments2", atts(st, e.getString("attachmentId")));
        return v;
    }

    // ---- air patrols ----

    static Object addPatrol(Request r) {
        if (r.param("location", "").trim().isEmpty()) return Reply.fail("巡查地点不能为空");
        JSONObject p = newRow(r, "airPatrols", "patrolId");
        copy(r, p, new String[]{"patrolTime", "location", "situation"});
        r.store.table("airPatrols").add(p);
        return Reply.ok();
    }

    // ---- information reports ----

    /** Defaults of a new report: its number, my area and now. */
    static Object reportDefaults(Request r) {
        JSONObject grid = ((JSONObject) myGrid(r)).getJSONObject("obj");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return Reply.ok("object", Reply.obj("bianhao", "XXBS" + day + String.format("%03d",
                Integer.parseInt(r.store.nextId("infoReports", "infoid"))), "gridName", Store.str(grid, "gridName1"),
                "gridId", Store.str(grid, "gridId1"), "date", now()));
    }

    static final String[] REPORT_FIELDS = {"informationDelivery", "informationClassification", "meetingPlace", "attendants",
            "numberParticipants", "conferenceTheme", "meetingContent", "sendCommunityCommunity", "kongBai", "kongBaia",
            "enclosureid", "enclosure"};

    /** A meeting topic or content is required; times are kept in milliseconds. */
    static Object addReport(Request r) {
        if ((r.param("conferenceTheme", "") + r.param("meetingContent", "")).trim().isEmpty()) return Reply.fail("会议主题不能为空");
        JSONObject i = newRow(r, "infoReports", "infoid");
        copy(r, i, REPORT_FIELDS);
        i.put("meetingTime", String.valueOf(millis(r.param("Timemeeting", ""))));
        i.put("deliveryTime", String.valueOf(millis(r.param("Timedelivery", ""))));
        r.store.table("infoReports").add(i);
        return Reply.ok();
    }

    static JSONObject reportRow(Store st, JSONObject i) {
        return Reply.obj("infoid", i.getIntValue("infoid"), "gridName", gridName(st, i.getString("sendCommunityCommunity")),
                "informationDelivery", i.get("informationDelivery"),
                "conferenceTheme", i.get("conferenceTheme"), "userName", i.get("userName"), "deliveryTime", i.get("deliveryTime"));
    }

    /** Param infoid; object = the report with attachments1 (files) and attachments2 (pictures). */
    static Object report(Request r) {
        JSONObject i = own(r, "infoReports", "infoid", r.param("infoid", ""));
        if (i == null) return Reply.fail("报送单不存在");
        JSONObject v = reportRow(r.store, i);
        for (String f : REPORT_FIELDS) if (!f.startsWith("kong") && !f.startsWith("enclosure")) v.put(f, i.getString(f));
        v.put("meetingTime", i.get("meetingTime"));
        v.put("attachments1", atts(r.store, i.getString("enclosureid")));
        v.put("attachments2", atts(r.store, i.getString("kongBai")));
        return Reply.ok("object", v);
    }

    static final String[] INFO_FIELDS = {"title", "context", "phone", "managerType", "managerId", "deliveryDeptId",
            "attachmentId", "attachmentName", "attachmentId2", "attachmentName2"};

    static Object addInformation(Request r) {
        if (r.param("title", "").trim().isEmpty()) return Reply.fail("标题不能为空");
        JSONObject i = newRow(r, "infomations", "id");
        copy(r, i, INFO_FIELDS);
        i.put("deptName", deptName(r));
        i.put("createTime", String.valueOf(millis(r.param("createTime", ""))));
        r.store.table("infomations").add(i);
        return Reply.ok();
    }

    /** Param id; object = the report with its handlers' names, attachmentList (files) and imgattachments (pictures). */
    static Object information(Request r) {
        JSONObject i = own(r, "infomations", "id", r.param("id", ""));
        if (i == null) return Reply.fail("信息不存在");
        JSONObject v = Reply.obj("createTime", i.get("createTime"), "deptName", i.get("deptName"), "userName", i.get("userName"));
        for (String f : INFO_FIELDS) if (!f.startsWith("attachment")) v.put(f, i.getString(f));
        StringBuilder names = new StringBuilder();
        for (String id : ids(i.getString("managerId"))) {
            JSONObject u = r.store.find("users", "userId", id);
            if (u != null) names.append(u.getString("userName")).append(",");
        }
        v.put("managerName", names.toString());
        v.put("attachmentList", atts(r.store, i.getString("attachmentId")));
        v.put("imgattachments", atts(r.store, i.getString("attachmentId2")));
        return Reply.ok("object", v);
    }

    // ---- helpers ----

    /** A new row of the session's company and user, with the next id. */
    static JSONObject newRow(Request r, String table, String idField) {
        return Reply.obj(idField, r.store.nextId(table, idField), "companyId", r.session.companyId, "uid", r.session.uid,
                "userId", Store.str(r.user, "userId"), "userName", Store.str(r.user, "userName"));
    }

    /** Copies the params sent (only those) into the row; missing fields become "". */
    static void copy(Request r, JSONObject row, String[] fields) {
        for (String f : fields) row.put(f, r.param(f, Store.str(row, f)));
    }

    /** The rows of the session's company, newest first. */
    static List<JSONObject> company(Request r, String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>(r.store.where(table, "companyId", r.session.companyId));
        Collections.reverse(rows);
        return rows;
    }

    /** My rows, newest first. */
    static List<JSONObject> mine(Request r, String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : company(r, table)) if (r.session.uid.equals(o.getString("uid"))) rows.add(o);
        return rows;
    }

    /** The row of the session's company with that id, or null. */
    static JSONObject own(Request r, String table, String idField, String id) {
        JSONObject o = r.store.find(table, idField, id);
        return o != null && r.session.companyId.equals(o.getString("companyId")) ? o : null;
    }

    static JSONArray page(Request r, List<JSONObject> rows, int size) {
        int per = Math.max(1, r.intParam("pageSize", size));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * per;
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && i < from + per; i++) out.add(rows.get(i));
        return out;
    }

    static boolean byUser(String user, JSONObject row) {
        return user == null || user.isEmpty() || user.equals(row.getString("uid")) || user.equals(row.getString("userId"));
    }

    /** Whether "yyyy-MM-dd HH:mm[:ss]" lies in [from, to] (each optional, compared to the minute). */
    static boolean inRange(String time, String from, String to) {
        String t = cut(time);
        return (from.isEmpty() || t.compareTo(cut(from)) >= 0) && (to.isEmpty() || t.compareTo(cut(to)) <= 0);
    }

    private static String cut(String time) {
        String t = time == null ? "" : time.trim();
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    static List<String> ids(String list) {
        List<String> out = new ArrayList<String>(Arrays.asList((list == null ? "" : list).split(",")));
        out.remove("");
        return out;
    }

    /** The stored attachments named by "aid@ym_attachId," ids, as the client reads them. */
    static JSONArray atts(Store st, String attachmentIds) {
        JSONArray out = new JSONArray();
        for (String id : ids(attachmentIds)) {
            JSONObject a = st.find("attachments", "aid", id.split("@")[0]);
            if (a == null) continue;
            JSONObject v = Reply.obj();
            for (String f : new String[]{"aid", "ym", "attachId", "attachName", "attUrl", "size", "is_image"}) v.put(f, a.get(f));
            out.add(v);
        }
        return out;
    }

    static String deptName(Request r) {
        return Store.str(r.store.dept(Store.str(r.user, "deptId")), "deptName");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm[:ss]"; now when it is neither. */
    static long millis(String time) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(p).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return System.currentTimeMillis();
    }
}
