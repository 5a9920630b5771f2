// Office server stand-in for tests and runs: the Today cards and the reminders.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * /widget/getWidgetMsg and the reminder list. Cards are the setting "todayWidgets" (key -> {name, img, url});
 * a user's chosen cards are the user's "widgets" (keys in order, default every card) and "widgetBg" (1-8).
 * Each card's rows come from the same store and handlers the areas use. Table "reminders" (smsId, toId,
 * type, qid, bodyId, remindUrl, runId, flowId, content, fromId, sendTime, remindFlag "0" unread / "1" read).
 * Table "plans" (planId, companyId, uid who fills it in, type 6 key task / 7 sub-task, name, planEndDate, status,
 * taskPrecess, and while it waits for a review: reviewer uid, reviewType 1-7 as in {@link #REVIEWS}, sendTime).
 */
public final class WidgetApi {
    /** The reminder groups the client reads, each present even when empty. */
    static final String[] GROUPS = {"email", "notify", "newsList", "workFlow", "documentList", "toupiao", "supervisions",
            "meeting", "calendars", "netDisk", "diarys", "publicFiles", "schedules", "bangong", "bbscomment", "asset",
            "dutypoliceusers", "planManage", "imFriendsMn", "imFriendsTx", "imFriendsTz"};
    static final int ROWS = 5;
    /** The plan reviews, reviewType 1-7: the plan review card's choices. */
    static final String[] REVIEWS = {"关键任务审批", "子任务审批", "关键任务考核", "任务考核", "分配确认", "考核审核", "关键任务审批(二级)"};

    private WidgetApi() {
    }

    static void register(OaServer s) {
        s.route("/widget/getWidgetMsg", WidgetApi::widgetMsg);
        s.route("/widget/getByUid", WidgetApi::choice);
        s.route("/widget/edit", WidgetApi::saveChoice);
        s.route("/todoList/smsListByType", WidgetApi::reminders);
        s.route("/sms/setRead", WidgetApi::setRead);
        s.route("/todoList/readHaveList", WidgetApi::readType);
        s.route("/todoList/getUserFunctionByUserId", WidgetApi::quickActions);
        s.route("/ToBeReadController/ReadFileIsRead", WidgetApi::toRead);
        s.route("/ToBeReadController/updateFileIsRead", WidgetApi::markRead);
        s.route("/ToBeReadController/deleteFileIsRead", WidgetApi::deleteRead);
    }

    /** Param cityName; object = {bg, count, data: the user's cards}; data = "XiaoZhuoAI" when that card is shown. */
    static Object widgetMsg(Request r) {
        JSONObject all = r.store.setting("todayWidgets");
        List<String> keys = chosen(r);
        JSONArray data = new JSONArray();
        for (String key : keys) {
            JSONObject card = Reply.obj("data", key);
            card.putAll(all.getJSONObject(key));
            JSONArray rows = rows(r, key);
            if (rows != null) card.put("data_info", rows);
            Object object = object(r, key);
            if (object != null) card.put("object", object);
            data.add(card);
        }
        String bg = Store.str(r.user, "widgetBg");
        return Reply.ok("data", keys.contains("XiaoZhuoAI") ? "XiaoZhuoAI" : "",
                "object", Reply.obj("bg", bg.isEmpty() ? "5" : bg, "count", String.valueOf(keys.size()), "data", data));
    }

    /** The user's cards in order (default every card). */
    static List<String> chosen(Request r) {
        JSONObject all = r.store.setting("todayWidgets");
        List<String> keys = new ArrayList<String>();
        JSONArray chosen = r.user.getJSONArray("widgets");
        for (Object k : chosen != null ? chosen : new ArrayList<Object>(all.keySet())) {
            if (all.containsKey(String.valueOf(k)) && !keys.contains(String.valueOf(k))) keys.add(String.valueOf(k));
        }
        return keys;
    }

    /** object = {follow: the user's cards in order, notFollow: the others}, each {id, name, img}. */
    static Object choice(Request r) {
        JSONObject all = r.store.setting("todayWidgets");
        List<String> keys = chosen(r);
        JSONArray follow = new JSONArray();
        JSONArray notFollow = new JSONArray();
        for (String k : keys) follow.add(Reply.obj("id", k, "name", Store.str(all.getJSONObject(k), "name"), "img", Store.str(all.getJSONObject(k), "img")));
        for (String k : all.keySet()) {
            if (!keys.contains(k)) notFollow.add(Reply.obj("id", k, "name", Store.str(all.getJSONObject(k), "name"), "img", Store.str(all.getJSONObject(k), "img")));
        }
        return Reply.ok("object", Reply.obj("follow", follow, "notFollow", notFollow));
    }

    /** Params widgets (card keys in order, comma list), bg ("1"-"8"); unknown keys or a bad bg fail. */
    static Object saveChoice(Request r) {
        JSONObject all = r.store.setting("todayWidgets");
        JSONArray keys = new JSONArray();
        for (String k : r.param("widgets", "").split(",")) {
            if (k.isEmpty()) continue;
            if (!all.containsKey(k)) return Reply.fail("unknown card " + k);
            if (!keys.contains(k)) keys.add(k);
        }
        String bg = r.param("bg", Store.str(r.user, "widgetBg"));
        if (!bg.isEmpty() && !bg.matches("[1-8]")) return Reply.fail("bad background " + bg);
        r.user.put("widgets", keys);
        r.user.put("widgetBg", bg);
        return Reply.ok();
    }

    /** The latest rows of a card, as the area's own list answers them; null for cards without rows. */
    static JSONArray rows(Request r, String key) {
        switch (key) {
            case "email":
                return list(EmailApi.showEmail(sub(r, "flag", "inbox", "page", "1", "pageSize", String.valueOf(ROWS))));
            case "calendar": {
                JSONArray days = new JSONArray();
                JSONArray all = list(ScheduleApi.schedules(sub(r)));
                for (Object d : all) {
                    if (!((JSONObject) d).getJSONArray("calMessage").isEmpty() && days.size() < ROWS) days.add(d);
                }
                if (days.isEmpty() && !all.isEmpty()) days.add(all.get(0)); // the card reads the first day, even empty
                return days;
            }
            case "diary":
                return list(ScheduleApi.diaries(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "1", null));
            case "flowRunPrcs": {
                JSONArray out = new JSONArray();
                for (Object o : list(WorkflowApi.myWork(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "12"))) {
                    JSONObject w = (JSONObject) o;
                    JSONObject starter = r.store.find("users", "userName", w.getJSONObject("flowRun").getString("userName"));
                    w.put("receiptTime", w.getString("receive"));
                    w.put("userName", Store.str(starter, "userName"));
                    w.put("uid", Store.str(starter, "uid"));
                    w.put("avatar", Store.str(starter, "avatar"));
                    out.add(w);
                }
                return out;
            }
            case "notify":
                return NewsApi.list(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "notices", false);
            case "news":
                return NewsApi.list(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "news", false);
            case "doctment":
                return list(WorkflowApi.documents(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "will"));
            case "waitRead": {
                JSONArray out = readRows(r, "0");
                while (out.size() > ROWS) out.remove(out.size() - 1);
                return out;
            }
            case "gridEvnet":
                return list(GridApi.events(sub(r, "page", "1", "pageSize", String.valueOf(ROWS)), "gridEvents", "todo"));
            case "PlanExecution":
                return plans(r, "6");
            case "PlanReview": {
                JSONArray out = new JSONArray();
                for (JSONObject p : r.store.where("plans", "reviewer", Store.str(r.user, "uid"))) {
                    int type = Integer.parseInt(Store.str(p, "reviewType"));
                    out.add(Reply.obj("name", p.getString("name"), "sendTime", GridApi.millis(Store.str(p, "sendTime")), "type", type,
                            "typeNme", REVIEWS[type - 1], "url", "/plcPlan/implementationReport?id=" + p.getString("planId") + "&type=" + p.getString("type")));
                }
                return out;
            }
            case "weather":
            case "XiaoZhuoAI":
            case "population":
            case "safeManager":
            case "gridCheck_Count":
            case "gridEvent_Count":
                return null;
            default:
                return new JSONArray();
        }
    }

    /** A card's "object": the AI card's switches, the plan card's sub-tasks, the plan review card's choices; else null. */
    static Object object(Request r, String key) {
        switch (key) {
            case "XiaoZhuoAI":
                return AiApi.setting(r.user);
            case "PlanExecution":
                return plans(r, "7");
            case "PlanReview":
                return new JSONArray(Arrays.<Object>asList((Object[]) REVIEWS));
            default:
                return null;
        }
    }

    /** The user's plans of that type (6 key tasks, 7 sub-tasks) as the plan card reads them. */
    static JSONArray plans(Request r, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject p : r.store.where("plans", "uid", Store.str(r.user, "uid"))) {
            if (!type.equals(p.getString("type"))) continue;
            out.add(Reply.obj("id", p.getString("planId"), "name", p.getString("name"), "type", Integer.parseInt(type),
                    "planEndDate", GridApi.millis(p.getString("planEndDate")), "status", p.getString("status"),
                    "taskPrecess", Store.str(p, "taskPrecess")));
        }
        return out;
    }

    /** The runs passed to the user to read with that readFlag, newest first. */
    static JSONArray readRows(Request r, String readFlag) {
        List<JSONObject> runs = new ArrayList<JSONObject>();
        for (JSONObject rd : r.store.where("flowReads", "uid", Store.str(r.user, "uid"))) {
            JSONObject run = r.store.find("flowRuns", "runId", rd.getString("runId"));
            if (run != null && readFlag.equals(rd.getString("readFlag"))) runs.add(run);
        }
        Collections.sort(runs, WorkflowApi.byRunDesc());
        JSONArray out = new JSONArray();
        for (JSONObject run : runs) {
            JSONObject step = r.store.where("flowSteps", "runId", run.getString("runId")).get(0);
            JSONObject starter = r.store.user(run.getString("uid"));
            JSONObject flow = WorkflowApi.flow(r.store, run.getString("flowId"));
            JSONObject sort = flow == null ? null : r.store.find("flowSorts", "sortId", flow.getString("sortId"));
            out.add(Reply.obj("runId", run.getString("runId"), "flowId", run.getString("flowId"),
                    "flowPrcs", step.getString("flowPrcs"), "prcsId", step.getString("prcsId"),
                    "runName", run.getString("runName"), "tableId", run.getString("flowId"),
                    "sortMainType", Store.str(sort, "sortName"), "createDate", run.getString("createTime"),
                    "uid", Store.str(starter, "uid"), "userName", Store.str(starter, "userName")));
        }
        return out;
    }

    /** Param readFlag ("0" to read, "1" read); data = those runs. */
    static Object toRead(Request r) {
        return Reply.ok("data", readRows(r, r.param("readFlag", "0")));
    }

    /** Param updateStr = runId; the user's copy is read now (flag false when the run was not passed to the user). */
    static Object markRead(Request r) {
        for (JSONObject rd : r.store.where("flowReads", "runId", r.param("updateStr", ""))) {
            if (Store.str(r.user, "uid").equals(rd.getString("uid"))) {
                rd.put("readFlag", "1");
                rd.put("readDate", WorkflowApi.now());
                return Reply.ok();
            }
        }
        return Reply.fail("not passed to you");
    }

    /** Param delStr = runId; drops the user's read copy from the read list (an unread one stays). */
    static Object deleteRead(Request r) {
        for (JSONObject rd : r.store.where("flowReads", "runId", r.param("delStr", ""))) {
            if (Store.str(r.user, "uid").equals(rd.getString("uid")) && "1".equals(rd.getString("readFlag"))) {
                r.store.table("flowReads").remove(rd);
                return Reply.ok();
            }
        }
        return Reply.fail("not found");
    }

    /** Param userId; data = the user's unread reminders in their groups (every group present). */
    static Object reminders(Request r) {
        String me = r.param("userId", Store.str(r.user, "userId"));
        JSONObject data = new JSONObject(true);
        for (String g : GROUPS) data.put(g, new JSONArray());
        for (JSONObject m : r.store.where("reminders", "toId", me)) {
            if (!"0".equals(m.getString("remindFlag"))) continue;
            JSONObject from = r.store.userByLogin(Store.str(r.user, "companyId"), Store.str(m, "fromId"));
            JSONObject row = Reply.obj("bodyId", m.getString("smsId"), "handleType", "1",
                    "userName", Store.str(from, "userName"), "uid", Store.str(from, "uid"), "avater", Store.str(from, "avatar"),
                    "sendTimeStr", Store.str(m, "sendTime"), "isAttach", "0");
            for (String f : new String[]{"type", "qid", "remindUrl", "runId", "flowId", "content"}) row.put(f, Store.str(m, f));
            data.getJSONArray(group(m.getString("type"))).add(row);
        }
        return Reply.ok("data", data);
    }

    /** Param bodyId (= a reminder's smsId); msg "ok" when it was the user's and is now read. */
    static Object setRead(Request r) {
        JSONObject m = r.store.find("reminders", "smsId", r.param("bodyId", ""));
        if (m == null || !Store.str(r.user, "userId").equals(m.getString("toId"))) return Reply.fail("no such reminder");
        m.put("remindFlag", "1");
        return Reply.ok("msg", "ok");
    }

    /** Params classification (a reminder type), userId; every unread reminder of that type is read. */
    static Object readType(Request r) {
        String me = r.param("userId", Store.str(r.user, "userId"));
        for (JSONObject m : r.store.where("reminders", "toId", me)) {
            if (r.param("classification", "").equals(m.getString("type"))) m.put("remindFlag", "1");
        }
        return Reply.ok();
    }

    /** data = the quick actions {code} offered when nothing is pending (setting "todayQuick"). */
    static Object quickActions(Request r) {
        JSONArray data = new JSONArray();
        JSONArray codes = r.store.setting("todayQuick").getJSONArray("codes");
        if (codes != null) {
            for (Object c : codes) data.add(Reply.obj("code", String.valueOf(c)));
        }
        return Reply.ok("data", data);
    }

    static String group(String type) {
        switch (type) {
            case "news": return "newsList";
            case "willdo": return "workFlow";
            case "doctment": return "documentList";
            case "supervision": return "supervisions";
            case "calendar": return "calendars";
            case "netdisk": return "netDisk";
            case "diary": return "diarys";
            case "publicFile": return "publicFiles";
            case "schedule": return "schedules";
            case "bangongshen": return "bangong";
            case "imfriendsTx": return "imFriendsTx";
            default: return type;
        }
    }

    /** A request as the same user with only the given params, for calling an area's handler. */
    static Request sub(Request r, String... params) {
        Request q = new Request("GET", r.path, r.store);
        q.session = r.session;
        q.user = r.user;
        for (int i = 0; i + 1 < params.length; i += 2) q.addParam(params[i], params[i + 1]);
        return q;
    }

    /** The rows of an area's list answer, under "obj" (or "datas", as the document and grid event lists answer). */
    static JSONArray list(Object answer) {
        JSONArray obj = ((JSONObject) answer).getJSONArray("obj");
        if (obj == null) obj = ((JSONObject) answer).getJSONArray("datas");
        return obj == null ? new JSONArray() : obj;
    }
}
