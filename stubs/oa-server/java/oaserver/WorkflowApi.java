// Office server stand-in for tests and runs: workflow (flow types, runs and their steps), opinions, circulation reads and official documents.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Workflow paths. Seed tables: "flowSorts" (sortId, sortName, sortParent "0" = top),
 * "flowTypes" (flowId, flowName, sortId, runName with "{RUN}" for the run id, forcePreSet, feedback,
 * signlook, mobileNewType, docType "SENDNG"/"RECEIVE" for document flows), "flowRuns" (runId, flowId,
 * runName, uid of the starter, createTime), "flowSteps" (id, runId, prcsId = step number, flowPrcs,
 * prcsName, uid of the holder, prcsFlag 1 new / 2 handling / 3 sent on / 4 done, createTime,
 * prcsTime, deliverTime), "flowReads" (runId, uid, readFlag, readDate), "flowOpinions" (opinionId,
 * uid, opinionContent, orderNo), "documents" (id, runId, flowId, documentType "0" out / "1" in,
 * title, dispatchType, uid, createTime, bodyAid), "seals" (sealId, name) and the setting "codes"
 * (code group -> [{codeId, codeName}]). Countersigns go to "flowFeedbacks".
 *
 * <p>Starting work makes a run whose step 1 the starter holds (so it is in the starter's to-do
 * list); taking back a sent step removes the steps after it while nobody has handled them and gives
 * the step back to its holder.
 */
public final class WorkflowApi {
    /** A seal's picture: one red pixel. */
    static final String SEAL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private WorkflowApi() {
    }

    static void register(OaServer s) {
        s.route("/flow/selAllType", WorkflowApi::allTypes);
        s.route("/workflow/work/selectWork", r -> myWork(r, "12"));
        s.route("/workflow/work/selectEndWord", r -> myWork(r, "34"));
        s.route("/workflow/work/selectAll", r -> myWork(r, "1234"));
        s.route("/workflow/work/workBack", WorkflowApi::takeBack);
        s.route("/workflow/flowclassify/flowByAuth", WorkflowApi::sortTree);
        s.route("/workflow/mobile/flowclassify/flowByAuth", WorkflowApi::flowsBySort);
        s.route("/flow/getFristFlowType", WorkflowApi::flowsOfSort);
        s.route("/flow/flowAuthOrSearch", WorkflowApi::flowsOfSort);
        s.route("/workflow/work/createGuide", WorkflowApi::guide);
        s.route("/workflow/work/workfastAdd", WorkflowApi::newRun);
        s.route("/workflow/work/worDelete", WorkflowApi::deleteRun);
        s.route("/workflow/work/workUpload", FileApi::upload);
        s.route("/workflow/work/insertFRFMobile", WorkflowApi::countersign);
        s.route("/workflow/work/workformh5", WorkflowApi::formPage);
        s.route("/workflow/work/workformh5PreView", WorkflowApi::formPage);
        s.route("/plcPlan/planExecutionReport", WorkflowApi::formPage);
        s.route("/plcPlan/implementationReport", WorkflowApi::formPage);
        s.route("/flowOpinion/selectFlowOpinion", WorkflowApi::opinions);
        s.route("/flowOpinion/insertFlowOpinion", WorkflowApi::addOpinion);
        s.route("/flowOpinion/delFlowOpinion", WorkflowApi::deleteOpinion);
        s.route("/flowOpinion/exchange", WorkflowApi::swapOpinions);
        s.route("/ToBeReadController/queryFileIsRead", WorkflowApi::reads);
        s.route("/document/sortFlow", WorkflowApi::documentFlows);
        s.route("/document/getRunName", WorkflowApi::documentTitle);
        s.route("/code/GetDropDownBox", WorkflowApi::codes);
        s.route("/document/saveDoc", WorkflowApi::saveDocument);
        s.route("/document/selWillDocSendOrReceive", r -> documents(r, "will"));
        s.route("/document/selOverDocSendOrReceive", r -> documents(r, "over"));
        s.route("/document/selMyDocSendOrReceive", r -> documents(r, "mine"));
        s.route("/document/selectDocById", WorkflowApi::documentBody);
        s.route("/uploadCover", WorkflowApi::saveBody);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String uid(Request r) {
        return Store.str(r.user, "uid");
    }

    static JSONObject flow(Store st, String flowId) {
        return flowId == null ? null : st.find("flowTypes", "flowId", flowId);
    }

    // ---- flow types ----

    /** All flow types for the filter: obj [{flowId, flowName}]. */
    static Object allTypes(Request r) {
        JSONArray obj = new JSONArray();
        for (Object o : r.store.table("flowTypes")) {
            JSONObject f = (JSONObject) o;
            obj.add(Reply.obj("flowId", f.getString("flowId"), "flowName", f.getString("flowName")));
        }
        return Reply.ok("turn", true, "obj", obj);
    }

    static boolean isWorkFlow(JSONObject f) {
        return Store.str(f, "docType").isEmpty();
    }

    static List<JSONObject> workFlowsOf(Store st, String sortId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : st.where("flowTypes", "sortId", sortId)) {
            if (isWorkFlow(f)) out.add(f);
        }
        return out;
    }

    /** Top categories with their sub-categories (only those holding work flows). */
    static Object sortTree(Request r) {
        JSONArray datas = new JSONArray();
        for (JSONObject top : r.store.where("flowSorts", "sortParent", "0")) {
            JSONArray childs = new JSONArray();
            for (JSONObject c : r.store.where("flowSorts", "sortParent", top.getString("sortId"))) {
                if (!workFlowsOf(r.store, c.getString("sortId")).isEmpty()) {
                    childs.add(Reply.obj("sortId", c.getString("sortId"), "sortName", c.getString("sortName"), "childs", new JSONArray()));
                }
            }
            if (!childs.isEmpty() || !workFlowsOf(r.store, top.getString("sortId")).isEmpty()) {
                datas.add(Reply.obj("sortId", top.getString("sortId"), "sortName", top.getString("sortName"), "childs", childs));
            }
        }
        return Reply.ok("datas", datas);
    }

    /** Categories with the work flows right in them: datas [{sortName, flowTypes [...]}]. */
    static Object flowsBySort(Request r) {
        JSONArray datas = new JSONArray();
        for (Object o : r.store.table("flowSorts")) {
            JSONObject sort = (JSONObject) o;
            JSONArray types = new JSONArray();
            for (JSONObject f : workFlowsOf(r.store, sort.getString("sortId"))) types.add(flowItem(f));
            datas.add(Reply.obj("sortName", sort.getString("sortName"), "flowTypes", types));
        }
        return Reply.ok("datas", datas);
    }

    static JSONObject flowItem(JSONObject f) {
        return Reply.obj("flowId", f.getString("flowId"), "flowName", f.getString("flowName"),
                "mobileNewType", Store.str(f, "mobileNewType"));
    }

    /** The work flows of one category (sortId): obj [{flowId, flowName, mobileNewType}]. */
    static Object flowsOfSort(Request r) {
        JSONArray obj = new JSONArray();
        for (JSONObject f : workFlowsOf(r.store, r.param("sortId", ""))) obj.add(flowItem(f));
        return Reply.ok("obj", obj);
    }

    /** The title template of a new run and whether the user must confirm it. */
    static Object guide(Request r) {
        JSONObject f = flow(r.store, r.param("flowId"));
        if (f == null) return Reply.fail("没有该流程", "attributes", Reply.obj("runName", "", "flowType", Reply.obj("forcePreSet", "0")));
        return Reply.ok("attributes", Reply.obj("runName", f.getString("runName"),
                "flowType", Reply.obj("forcePreSet", Store.str(f, "forcePreSet"))));
    }

    // ---- runs and steps ----

    static JSONObject startRun(Request r, JSONObject f, String runName) {
        Store st = r.store;
        String runId = st.nextId("flowRuns", "runId");
        String name = runName != null ? runName : f.getString("runName").replace("{RUN}", runId);
        String now = now();
        st.table("flowRuns").add(Reply.obj("runId", runId, "flowId", f.getString("flowId"), "runName", name,
                "uid", uid(r), "createTime", now));
        st.table("flowSteps").add(Reply.obj("id", st.nextId("flowSteps", "id"), "runId", runId, "prcsId", "1",
                "flowPrcs", "1", "prcsName", isWorkFlow(f) ? "申请人" : "拟稿", "uid", uid(r), "prcsFlag", "2",
                "createTime", now, "prcsTime", now, "deliverTime", ""));
        return st.find("flowRuns", "runId", runId);
    }

    /** Starts a run of flowId held by the user at step 1; an unknown flow answers an empty runId. */
    static Object newRun(Request r) {
        JSONObject f = flow(r.store, r.param("flowId"));
        if (f == null || "0".equals(Store.str(f, "mobileNewType"))) {
            return Reply.fail("不能新建该流程", "object", Reply.obj("flowRun", Reply.obj("runId", ""),
                    "flowRunPrcs", Reply.obj(), "flowProcesses", Reply.obj()));
        }
        JSONObject run = startRun(r, f, null);
        return Reply.ok("object", Reply.obj("flowRun", Reply.obj("runId", run.getString("runId"), "flowId", f.getString("flowId"),
                        "runName", run.getString("runName")),
                "flowRunPrcs", Reply.obj("prcsId", "1", "flowPrcs", "1"),
                "flowProcesses", Reply.obj("feedback", Store.str(f, "feedback"), "signlook", Store.str(f, "signlook"))));
    }

    /** Deletes a run the user started while nobody else has a step of it. */
    static Object deleteRun(Request r) {
        Store st = r.store;
        JSONObject run = st.find("flowRuns", "runId", r.param("runId", ""));
        if (run == null || !uid(r).equals(run.getString("uid"))) return Reply.obj("flag", false, "msg", "不能删除该工作");
        List<JSONObject> steps = st.where("flowSteps", "runId", run.getString("runId"));
        for (JSONObject step : steps) {
            if (!uid(r).equals(step.getString("uid"))) return Reply.obj("flag", false, "msg", "工作已转交");
        }
        st.table("flowSteps").removeAll(steps);
        st.table("flowRuns").remove(run);
        return Reply.obj("flag", true, "msg", "");
    }

    static boolean handled(JSONObject step) {
        return "34".contains(Store.str(step, "prcsFlag"));
    }

    static String stateOf(Store st, String runId) {
        for (JSONObject step : st.where("flowSteps", "runId", runId)) {
            if (!handled(step)) return "执行中";
        }
        return "已结束";
    }

    /** The user's steps whose prcsFlag is one of flags, newest run first, paged (to do / done / all). */
    static Object myWork(Request r, String flags) {
        Store st = r.store;
        String flowId = r.param("flowId", "");
        String q = r.param("myworkconditions", "");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject step : st.where("flowSteps", "uid", uid(r))) {
            if (!flags.contains(Store.str(step, "prcsFlag"))) continue;
            JSONObject run = st.find("flowRuns", "runId", step.getString("runId"));
            if (run == null || (!flowId.isEmpty() && !flowId.equals(run.getString("flowId")))) continue;
            if (!q.isEmpty() && !run.getString("runName").contains(q)) continue;
            JSONObject f = flow(st, run.getString("flowId"));
            if (f == null || !isWorkFlow(f)) continue;
            JSONObject starter = st.user(run.getString("uid"));
            rows.add(Reply.obj("runId", run.getString("runId"), "flowId", run.getString("flowId"),
                    "prcsId", step.getString("prcsId"), "flowPrcs", step.getString("flowPrcs"),
                    "prcsFlag", step.getString("prcsFlag"), "opFlag", "1", "state", stateOf(st, run.getString("runId")),
                    "createTime", run.getString("createTime"), "receive", Store.str(step, "createTime"),
                    "prcsTime", Store.str(step, "prcsTime"), "deliverTime", Store.str(step, "deliverTime"),
                    "flowRun", Reply.obj("runId", run.getString("runId"), "flowId", run.getString("flowId"),
                            "runName", run.getString("runName"), "userName", Store.str(starter, "userName"), "workLevel", "0"),
                    "flowProcess", Reply.obj("prcsName", Store.str(step, "prcsName"), "feedback", Store.str(f, "feedback"),
                            "signlook", Store.str(f, "signlook"))));
        }
        Collections.sort(rows, byRunDesc());
        return Reply.ok("obj", page(r, rows));
    }

    static Comparator<JSONObject> byRunDesc() {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong(b.getString("runId")), Long.parseLong(a.getString("runId")));
            }
        };
    }

    static JSONArray page(Request r, List<JSONObject> rows) {
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
        return out;
    }

    /**
     * Takes back the user's sent step (runId, prcsId, flowPrcs): the steps after it go away, as long
     * as none of them has been handled, and the step is the user's to handle again.
     */
    static Object takeBack(Request r) {
        Store st = r.store;
        JSONObject mine = null;
        List<JSONObject> later = new ArrayList<JSONObject>();
        int prcsId = r.intParam("prcsId", -1);
        for (JSONObject step : st.where("flowSteps", "runId", r.param("runId", ""))) {
            int n = Integer.parseInt(step.getString("prcsId"));
            if (n == prcsId && uid(r).equals(step.getString("uid")) && step.getString("flowPrcs").equals(r.param("flowPrcs"))) {
                mine = step;
            } else if (n > prcsId) {
                later.add(step);
            }
        }
        if (mine == null || !"3".equals(mine.getString("prcsFlag"))) return Reply.fail("该步骤不能收回");
        for (JSONObject step : later) {
            if (handled(step)) return Reply.fail("下一步骤已办理，不能收回");
        }
        st.table("flowSteps").removeAll(later);
        mine.put("prcsFlag", "2");
        mine.put("deliverTime", "");
        return Reply.ok();
    }

    /** Multipart countersign of a step: content, feedType, toId, signData and file parts. */
    static Object countersign(Request r) {
        JSONArray files = FileApi.saveAll(r, "file", "workflow");
        String content = r.param("content", "");
        if (content.isEmpty() && files.isEmpty() && r.param("signData", "[]").equals("[]")) {
            return Reply.fail("会签内容不能为空");
        }
        Store st = r.store;
        JSONArray aids = new JSONArray();
        for (Object o : files) aids.add(((JSONObject) o).getString("aid"));
        st.table("flowFeedbacks").add(Reply.obj("id", st.nextId("flowFeedbacks", "id"), "runId", r.param("runId", ""),
                "prcsId", r.param("prcsId", ""), "flowPrcs", r.param("flowPrcs", ""), "uid", uid(r),
                "feedType", r.param("feedType", "0"), "content", content, "toId", r.param("toId", ""),
                "signData", r.param("signData", ""), "attachments", aids, "time", now()));
        return Reply.ok();
    }

    /** The form page of a run (or a plan page): the page the WebView shows. */
    static Object formPage(Request r) {
        JSONObject run = r.store.find("flowRuns", "runId", r.param("runId", ""));
        String title = run == null ? r.path : run.getString("runName");
        return Reply.text(200, "text/html;charset=UTF-8",
                "<html><body><h3>" + title.replace("<", "&lt;") + "</h3></body></html>");
    }

    // ---- opinions and reads ----

    static List<JSONObject> myOpinions(Request r) {
        List<JSONObject> list = r.store.where("flowOpinions", "uid", uid(r));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("orderNo"), b.getLongValue("orderNo"));
            }
        });
        return list;
    }

    static Object opinions(Request r) {
        JSONArray object = new JSONArray();
        for (JSONObject o : myOpinions(r)) {
            object.add(Reply.obj("opinionId", o.getString("opinionId"), "opinionContent", o.getString("opinionContent")));
        }
        return Reply.ok("object", object);
    }

    static Object addOpinion(Request r) {
        String content = r.param("opinionContent", "").trim();
        if (content.isEmpty()) return Reply.fail("常用语不能为空");
        Store st = r.store;
        String id = st.nextId("flowOpinions", "opinionId");
        st.table("flowOpinions").add(Reply.obj("opinionId", id, "uid", uid(r), "opinionContent", content,
                "opinionType", r.param("opinionType", "1"), "orderNo", id));
        return Reply.ok();
    }

    static JSONObject myOpinion(Request r, String id) {
        JSONObject o = r.store.find("flowOpinions", "opinionId", id);
        return o != null && uid(r).equals(o.getString("uid")) ? o : null;
    }

    static Object deleteOpinion(Request r) {
        JSONObject o = myOpinion(r, r.param("opinionId", ""));
        if (o == null) return Reply.fail("没有该常用语");
        r.store.table("flowOpinions").remove(o);
        return Reply.ok();
    }

    /** Swaps the places of two of the user's phrases. */
    static Object swapOpinions(Request r) {
        JSONObject a = myOpinion(r, r.param("opinionId1", ""));
        JSONObject b = myOpinion(r, r.param("opinionId2", ""));
        if (a == null || b == null) return Reply.fail("没有该常用语");
        Object order = a.get("orderNo");
        a.put("orderNo", b.get("orderNo"));
        b.put("orderNo", order);
        return Reply.ok();
    }

    /** Who a circulated run went to and who has read it. */
    static Object reads(Request r) {
        JSONArray data = new JSONArray();
        for (JSONObject rd : r.store.where("flowReads", "runId", r.param("runId", ""))) {
            data.add(Reply.obj("userName", Store.str(r.store.user(rd.getString("uid")), "userName"),
                    "readFlag", rd.getIntValue("readFlag"), "readDate", Store.str(rd, "readDate")));
        }
        return Reply.obj("flag", true, "data", data);
    }

    // ---- official documents ----

    /** Document flows of one kind (detailType SENDNG / RECEIVE) by category: datas [{sortName, flows}]. */
    static Object documentFlows(Request r) {
        String kind = r.param("detailType", "");
        JSONArray datas = new JSONArray();
        for (Object o : r.store.table("flowSorts")) {
            JSONObject sort = (JSONObject) o;
            JSONArray flows = new JSONArray();
            for (JSONObject f : r.store.where("flowTypes", "sortId", sort.getString("sortId"))) {
                if (kind.equals(Store.str(f, "docType"))) flows.add(flowItem(f));
            }
            if (!flows.isEmpty()) datas.add(Reply.obj("sortName", sort.getString("sortName"), "flows", flows));
        }
        return Reply.ok("datas", datas);
    }

    /** A suggested title for a new document of flowId. */
    static Object documentTitle(Request r) {
        JSONObject f = flow(r.store, r.param("flowId"));
        if (f == null) return Reply.fail("没有该流程", "data", "");
        String year = new SimpleDateFormat("yyyy").format(new Date());
        return Reply.ok("data", f.getString("flowName") + "〔" + year + "〕" + r.store.nextId("documents", "id") + "号");
    }

    /** Code groups named in CodeNos (comma separated): {"GROUP": [{codeId, codeName}]}. */
    static Object codes(Request r) {
        JSONObject out = Reply.ok();
        for (String group : r.param("CodeNos", "").split(",")) {
            JSONArray list = r.store.setting("codes").getJSONArray(group.trim());
            out.put(group.trim(), list == null ? new JSONArray() : list);
        }
        return out;
    }

    /** Registers (incoming) or drafts (outgoing) a document: a new run of fflowId and its record. */
    static Object saveDocument(Request r) {
        Store st = r.store;
        String title = r.param("title", "").trim();
        JSONObject f = flow(st, r.param("fflowId", r.param("flowId")));
        if (title.isEmpty()) return Reply.fail("标题不能为空");
        if (f == null || isWorkFlow(f)) return Reply.fail("没有该公文流程");
        JSONObject run = startRun(r, f, title);
        String id = st.nextId("documents", "id");
        st.table("documents").add(Reply.obj("id", id, "runId", run.getString("runId"), "flowId", f.getString("flowId"),
                "documentType", r.param("documentType", "0"), "title", title, "dispatchType", r.param("dispatchType", ""),
                "uid", uid(r), "createTime", run.getString("createTime")));
        return Reply.ok("object", Reply.obj("flowId", f.getString("flowId"), "id", id, "runId", run.getString("runId"), "title", title));
    }

    /**
     * The user's documents of documentType: "will" = a step of theirs still to handle, "over" = a
     * step of theirs handled, "mine" = started by them; title filters, paged.
     */
    static Object documents(Request r, String kind) {
        Store st = r.store;
        String type = r.param("documentType", "0");
        String q = r.param("title", "");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject doc : st.where("documents", "documentType", type)) {
            if (!q.isEmpty() && !doc.getString("title").contains(q)) continue;
            JSONObject step = null;
            for (JSONObject s : st.where("flowSteps", "runId", doc.getString("runId"))) {
                if (!uid(r).equals(s.getString("uid"))) continue;
                if (kind.equals("will") ? !handled(s) : kind.equals("over") ? handled(s) : true) step = s;
            }
            boolean mine = uid(r).equals(doc.getString("uid"));
            if (kind.equals("mine") ? !mine : step == null) continue;
            if (step == null) step = st.where("flowSteps", "runId", doc.getString("runId")).get(0);
            JSONObject f = flow(st, doc.getString("flowId"));
            rows.add(Reply.obj("id", doc.getString("id"), "runId", doc.getString("runId"), "flowId", doc.getString("flowId"),
                    "step", step.getString("prcsId"), "realPrcsId", step.getString("flowPrcs"), "flowPrcs", step.getString("flowPrcs"),
                    "prcsName", Store.str(step, "prcsName"), "prFlag", step.getString("prcsFlag"), "opFlag", "1",
                    "title", doc.getString("title"), "createTime", doc.getString("createTime"), "printDate", doc.getString("createTime"),
                    "createrName", Store.str(st.user(doc.getString("uid")), "userName"), "prcsTime", Store.str(step, "prcsTime"),
                    "branchCount", "0", "tableName", "document", "workLevel", 0,
                    "flowProcess", Reply.obj("feedback", Store.str(f, "feedback"), "signlook", Store.str(f, "signlook")).toJSONString()));
        }
        Collections.sort(rows, byRunDesc());
        return Reply.ok("datas", page(r, rows));
    }

    /** A stored file (attachments table) made by the stand-in itself, e.g. a document's body. */
    static JSONObject makeFile(Store st, String name, String module, byte[] data) {
        String aid = st.nextId("attachments", "aid");
        String ym = new SimpleDateFormat("yyMM").format(new Date());
        String attachId = String.valueOf(100000000L + Long.parseLong(aid) * 7919L);
        JSONObject row = Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                "attUrl", FileApi.attUrl(aid, module, "xoa", ym, attachId, name), "size", FileApi.size(data.length),
                "is_image", FileApi.isImage(name) ? "1" : "0", "module", module, "uid", "", "data", data);
        st.table("attachments").add(row);
        return row;
    }

    /** A one-page PDF showing the text (ASCII only), as a new document's empty body. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[^ -~]", "?").replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A document's body file and seals; the holder of its open step may sign (2006) and stamp (2005). */
    static Object documentBody(Request r) {
        Store st = r.store;
        JSONObject doc = st.find("documents", "id", r.param("id", ""));
        if (doc == null) return Reply.fail("没有该公文");
        JSONObject body = st.find("attachments", "aid", Store.str(doc, "bodyAid"));
        if (body == null) {
            body = makeFile(st, "document" + doc.getString("id") + ".pdf", "document", pdf("Document " + doc.getString("id")));
            doc.put("bodyAid", body.getString("aid"));
        }
        boolean canEdit = false;
        for (JSONObject step : st.where("flowSteps", "runId", doc.getString("runId"))) {
            if (uid(r).equals(step.getString("uid")) && !handled(step)) canEdit = true;
        }
        JSONArray seals = new JSONArray();
        for (Object o : st.table("seals")) {
            JSONObject seal = (JSONObject) o;
            JSONObject file = st.find("attachments", "aid", Store.str(seal, "aid"));
            if (file == null) {
                file = makeFile(st, seal.getString("name"), "document", java.util.Base64.getDecoder().decode(SEAL_PNG));
                seal.put("aid", file.getString("aid"));
            }
            seals.add(Reply.obj("name", seal.getString("name"), "url", file.getString("attUrl")));
        }
        return Reply.ok("object", Reply.obj("aipAttUrl", body.getString("attUrl"), "mainAipFileName", body.getString("attachName"),
                "documentEditPrivDetail", canEdit ? "2005,2006" : "", "sealWithBLOBs", seals));
    }

    /** /uploadCover?<attUrl of a body>: the uploaded file replaces that body's bytes. */
    static Object saveBody(Request r) {
        JSONObject body = r.store.find("attachments", "aid", r.param("AID", ""));
        Request.Upload u = r.file("file");
        if (body == null || u == null) return Reply.fail("保存失败");
        body.put("data", u.data);
        body.put("size", FileApi.size(u.data.length));
        return Reply.ok();
    }
}
