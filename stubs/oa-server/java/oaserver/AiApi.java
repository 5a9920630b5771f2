// Office server stand-in for tests and runs: the AI assistant (settings, voice leave/trip, voice approval).
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The AI paths (/AI/*). The settings are kept on the user record ("aiSetting": approval, greet, rouse,
 * "0" on / "1" off). A voice leave or trip is a request run made by {@link AttendApi#addApply}, the same record
 * the attendance screens create and list (kind "attendLeave" / "attendEvection", allow "0" waiting, "1" handled);
 * the voice approval lists the company's waiting runs to its approvers (userPriv "1") and handles one.
 */
public final class AiApi {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final String[] SETTINGS = {"approval", "greet", "rouse"};

    private AiApi() {
    }

    static void register(OaServer s) {
        s.route("/AI/saveAISetting", AiApi::saveSetting);
        s.route("/AI/leaveApply", AiApi::leaveApply);
        s.route("/AI/getRecentWorkFlow", AiApi::recentWork);
        s.route("/AI/approve", AiApi::approve);
    }

    /** The user's AI switches {approval, greet, rouse}, each "1" (off) until saved; the Today card's "object". */
    public static JSONObject setting(JSONObject user) {
        JSONObject saved = user.getJSONObject("aiSetting");
        JSONObject out = Reply.obj();
        for (String k : SETTINGS) out.put(k, saved == null ? "1" : Store.str(saved, k));
        return out;
    }

    /** Params approval, rouse, greet, each "0" (on) or "1" (off; also when empty, as the client keeps it after a login). */
    static Object saveSetting(Request r) {
        JSONObject s = Reply.obj();
        for (String k : SETTINGS) {
            String v = r.param(k, "1");
            if (!v.equals("0") && !v.equals("1")) return Reply.fail("设置有误");
            s.put(k, v);
        }
        r.user.put("aiSetting", s);
        return Reply.ok("msg", "设置已保存");
    }

    /**
     * Leave: params type, startTime, endTime, message. Trip (flowType=1): unit, startTime, endTime, address,
     * message. Times "yyyy-MM-dd HH:mm:ss", the start before the end.
     */
    static Object leaveApply(Request r) {
        boolean trip = "1".equals(r.param("flowType"));
        String what = val(r, trip ? "unit" : "type");
        String start = val(r, "startTime");
        String end = val(r, "endTime");
        String reason = val(r, "message");
        String address = val(r, "address");
        if (what.isEmpty()) return Reply.fail(trip ? "请选择外出单位" : "请选择请假类型");
        Date from = parse(start);
        Date to = parse(end);
        if (from == null || to == null) return Reply.fail("请选择时间");
        if (!from.before(to)) return Reply.fail("开始时间须早于结束时间");
        if (trip && address.isEmpty()) return Reply.fail("请选择出差地址");
        if (reason.isEmpty()) return Reply.fail(trip ? "请填写出差原因" : "请填写请假原因");
        JSONObject run = newApply(r, trip ? "attendEvection" : "attendLeave");
        run.put("startTime", start);
        run.put("endTime", end);
        run.put("reason", reason);
        if (trip) {
            run.put("unit", what);
            run.put("address", address);
        } else {
            run.put("leaveType", what);
        }
        return Reply.ok("msg", trip ? "出差申请已提交" : "请假申请已提交");
    }

    /** A waiting request run of that kind for the session user, made as the attendance screens make it. */
    static JSONObject newApply(Request r, String kind) {
        JSONObject made = (JSONObject) AttendApi.addApply(r, kind);
        return r.store.find("attendApplies", "runId", made.getJSONObject("data").getString("runId"));
    }

    /** Params page, pageSize; obj = the runs waiting for the user's approval, newest first, {runId, flowId, preSet}. */
    static Object recentWork(Request r) {
        List<JSONObject> waiting = new ArrayList<JSONObject>();
        if (isApprover(r)) {
            for (JSONObject a : r.store.where("attendApplies", "companyId", r.session.companyId)) {
                if ("0".equals(a.getString("allow"))) waiting.add(a);
            }
        }
        Collections.reverse(waiting);
        int size = Math.max(1, r.intParam("pageSize", 5));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < waiting.size() && i < from + size; i++) {
            JSONObject a = waiting.get(i);
            out.add(Reply.obj("runId", a.getIntValue("runId"), "flowId", a.getIntValue("flowId"), "preSet", preSet(a)));
        }
        return Reply.ok("obj", out);
    }

    /** The sentence read out for a run. */
    static String preSet(JSONObject a) {
        String what = "attendLeave".equals(a.getString("kind"))
                ? Store.str(a, "leaveType") : Store.str(a, "unit") + "，" + Store.str(a, "address");
        return Store.str(a, "createrName") + "的" + Store.str(a, "flowName") + "：" + what + "，"
                + Store.str(a, "startTime") + "至" + Store.str(a, "endTime") + "，原因：" + Store.str(a, "reason") + "。";
    }

    /** Params runId, flowId, type (1 agree, 0 disagree); handles a waiting run of the company. */
    static Object approve(Request r) {
        String type = val(r, "type");
        if (!type.equals("1") && !type.equals("0")) return Reply.fail("审批意见有误");
        JSONObject run = r.store.find("attendApplies", "runId", val(r, "runId"));
        if (run == null || !r.session.companyId.equals(run.getString("companyId"))
                || !val(r, "flowId").equals(run.getString("flowId"))) {
            return Reply.fail("没有找到该流程");
        }
        if (!isApprover(r)) return Reply.fail("您没有审批权限");
        if (!"0".equals(run.getString("allow"))) return Reply.fail("该流程已办理");
        boolean agree = type.equals("1");
        run.put("allow", "1");
        run.put("status", agree ? "1" : "2");
        run.put("prcsName", agree ? "已同意" : "不同意");
        run.put("approver", r.session.uid);
        return Reply.ok("msg", agree ? "已同意" + Store.str(run, "createrName") + "的" + Store.str(run, "flowName")
                : "已驳回" + Store.str(run, "createrName") + "的" + Store.str(run, "flowName"));
    }

    static boolean isApprover(Request r) {
        return "1".equals(Store.str(r.user, "userPriv"));
    }

    /** A param, "" when missing or sent as the text "null". */
    static String val(Request r, String name) {
        String v = r.param(name, "").trim();
        return v.equals("null") ? "" : v;
    }

    static Date parse(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME);
            f.setLenient(false);
            return f.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
