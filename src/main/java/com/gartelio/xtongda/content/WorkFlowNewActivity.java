/*
 * Lists workflow or document categories fetched from the server and starts a new run when the user
 * picks a flow. onCreate reads the "type" extra through initView, then for "work" picks
 * getFlowData or getTwoData by process name, and for the two document types calls getDocumentData;
 * each result becomes WorkFlowWidget or WorkFlowWidget1 rows in flow_layout. Picking a row calls
 * back into getFlowData(flowId, title), which either opens DocumentActivity or chains
 * getRunIdFrom, getRunName and a naming dialog whose confirm reaches intentWorkFlow. The run
 * fields are written by getRunIdFrom and read by intentWorkFlow, so that order of calls must hold.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.WorkFlowListBean;
import com.gartelio.xtongda.model.WorkFlowListBean1;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.mywidget.WorkFlowWidget;
import com.gartelio.xtongda.widget.mywidget.WorkFlowWidget1;

import java.io.Serializable;
import java.util.List;

public class WorkFlowNewActivity extends BaseActivity implements WorkFlowWidget1.WorkFlowListener, WorkFlowWidget.WorkFlowListener {
    private EditText et_search;
    private TextView titleView;
    private List<WorkFlowListBean> flowListBean;
    private LinearLayout flow_layout;
    /**
     * Replaced by the "type" intent extra in initView before any branch reads it.
     */
    private String type = "";
    /**
     * Filled from the workfastAdd response in getRunIdFrom and passed on as extras in
     * intentWorkFlow.
     */
    private String prcsId, flowPrcs, allowBack, signlock;
    private WorkFlowListBean1 workFlowListBean1;
    /**
     * Run id of the run most recently created by getRunIdFrom; intentWorkFlow puts it into both
     * the URL and the extras.
     */
    String RunID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow_new);
        // Must run before the branch below, since it sets type from the intent.
        initView();
        // Only the exact process name "com.gartelio.artoa" loads categories via getFlowData; any
        // other process uses getTwoData and WorkFlowWidget1 rows.
        String packageName = getApplicationInfo().processName;
        if (type.equals("work")) {
            if (packageName.equals("com.gartelio.artoa")) {
                getFlowData();
            } else {
                getTwoData();
            }
        } else if (type.equals("document_fa") || type.equals("document_shou")) {
            getDocumentData();
        }
    }

    private void getTwoData() {
        DialogUtil.getInstance().showProgressDialog(WorkFlowNewActivity.this);
        RequestGet(Info.WorkFlowNewFirst, null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // The flag is compared as the string "true"; on any other value no rows are added,
                // but the progress dialog is still dismissed.
                if (jsonObject.getString("flag").equals("true")) {
                    workFlowListBean1 = JSON.parseObject(response.toString(), WorkFlowListBean1.class);
                    setData1(workFlowListBean1.getDatas());
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Adds one row per entry that has a sort name, passing its index in datas, not its position
     * among the added rows. For three entries with a null name in the middle, the rows get indexes
     * 0 and 2.
     */
    private void setData1(List<WorkFlowListBean1.DatasBean> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getSortName() != null) {
                    WorkFlowWidget1 widget1 = new WorkFlowWidget1(getApplicationContext(), datas.get(i), this, i);
                    flow_layout.addView(widget1);
                }
            }
        }
    }


    private void initView() {
        type = getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.textTitleName);
        et_search = (EditText) findViewById(R.id.et_search);
        flow_layout = (LinearLayout) findViewById(R.id.flow_layout);
        titleView.setText(getIntent().getStringExtra("title"));
        // The search field is hidden in both branches; for "work" its click handler hands over
        // whatever category list is loaded when it is clicked.
        if (type.equals("work")) {
            et_search.setVisibility(View.GONE);
            et_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WorkFlowNewActivity.this, WorkFlowSearchActivity.class);
                    intent.putExtra("module", (Serializable) flowListBean);
                    startActivity(intent);
                }
            });
        } else if (type.equals("document_fa") || type.equals("document_shou")) {
            et_search.setVisibility(View.GONE);
        }
    }

    public void getFlowData() {
        DialogUtil.getInstance().showProgressDialog(WorkFlowNewActivity.this);
        RequestGet(Info.WorkFlowNew, null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                if (jsonObject.getString("flag").equals("true")) {
                    // The "datas" array is re-serialized and mapped to WorkFlowListBean; this list
                    // is kept in flowListBean for the search screen.
                    flowListBean = JSON.parseArray(jsonObject.getJSONArray("datas").toString(), WorkFlowListBean.class);
                    setData(flowListBean);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void getDocumentData() {
        DialogUtil.getInstance().showProgressDialog(WorkFlowNewActivity.this);
        RequestParams params = new RequestParams();
        params.put("mainType", "DOCUMENTTYPE");
        // "document_fa" asks for sent documents; "document_shou", the only other type that reaches
        // here, asks for received ones.
        if (type.equals("document_fa")) {
            params.put("detailType", "SENDNG");
        } else {
            params.put("detailType", "RECEIVE");
        }
        RequestGet(Info.DocumentPub, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Dismissed before parsing here, while the other handlers dismiss after adding
                // rows.
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(response.toString());
                if (jsonObject.getString("flag").equals("true")) {
                    flowListBean = JSON.parseArray(jsonObject.getJSONArray("datas").toString(), WorkFlowListBean.class);
                    // document categories list their flows under "flows"; the widget reads flowTypes
                    for (int j = 0; j < flowListBean.size(); j++) {
                        List<com.gartelio.xtongda.model.WorkFlowBean> flowsBeans = flowListBean.get(j).getFlows();
                        flowListBean.get(j).setFlowTypes(flowsBeans);
                    }
                    setData(flowListBean);
                }
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Adds a row only for categories whose flowTypes list is non-null and non-empty. For
     * categories with 2, 0 and null flow types, one row is added.
     */
    public void setData(List<WorkFlowListBean> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getFlowTypes() != null && data.get(i).getFlowTypes().size() != 0) {
                    WorkFlowWidget widget1 = new WorkFlowWidget(getApplicationContext(), data.get(i), this);
                    flow_layout.addView(widget1);
                }
            }
        }
    }

    /**
     * Called by either widget when a flow is picked. Work flows first create a run on the server;
     * document flows open DocumentActivity with the title, flowId and the current type.
     */
    @Override
    public void getFlowData(String flowId, String title) {
        if (type.equals("work")) {
            getRunIdFrom(flowId);
        } else if (type.equals("document_fa") || type.equals("document_shou")) {
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("flowId", flowId);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * Creates a run for the flow at its first step, with an empty runId and prcsId and flowStep
     * fixed at "1". No progress dialog is shown here; getRunName shows one for the next request.
     */
    public void getRunIdFrom(String flowId) {
        RequestParams params = new RequestParams();
        params.put("flowId", flowId);
        params.put("runId", "");
        params.put("prcsId", "1");
        params.put("flowStep", "1");
        RequestGet("/workflow/work/workfastAdd", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // A response without "object" is reported as a flow error and stops the chain.
                if (jsonObject.getJSONObject("object") == null) {
                    ShowToast(getResources().getString(R.string.flow_error));
                    return;
                }
                String runId = jsonObject.getJSONObject("object").getJSONObject("flowRun").getString("runId");
                // The step fields are stored before runId is checked, so an empty runId still
                // overwrites the values from an earlier run.
                prcsId = jsonObject.getJSONObject("object").getJSONObject("flowRunPrcs").getString("prcsId");
                flowPrcs = jsonObject.getJSONObject("object").getJSONObject("flowRunPrcs").getString("flowPrcs");
                allowBack = jsonObject.getJSONObject("object").getJSONObject("flowProcesses").getString("feedback");
                signlock = jsonObject.getJSONObject("object").getJSONObject("flowProcesses").getString("signlook");
                RunID = runId;
                // Only a non-empty run id goes on to naming the run.
                if (!TextUtils.isEmpty(runId)) {
                    getRunName(flowId, runId);
                } else {
                    ShowToast(getResources().getString(R.string.flow_error));
                }
            }

            @Override
            public void onFailure(Object response) {
                ShowToast(getResources().getString(R.string.flow_error));
            }
        });

    }

    /**
     * Fetches the creation guide for the flow and shows a dialog to name the run; runId is used
     * only to fill the name template.
     */
    public void getRunName(String flowId, String runId) {
        DialogUtil.getInstance().showProgressDialog(WorkFlowNewActivity.this);
        RequestParams params = new RequestParams();
        params.put("flowId", flowId);
        RequestGet("/workflow/work/createGuide", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(response.toString());
                JSONObject jsonObject1 = jsonObject.getJSONObject("attributes");
                // A missing "attributes" object is treated as empty, so runName and flowType come
                // out null instead of failing on lookup.
                if (jsonObject1 == null) {
                    jsonObject1 = new JSONObject();
                }
                String runName = jsonObject1.getString("runName");
                if (!TextUtils.isEmpty(runName)) {
                    // Every "{RUN}" marker is replaced by the run id, so "Leave {RUN}" with run id
                    // 57 becomes "Leave 57".
                    if (runName.contains("{RUN}")) {
                        runName = runName.replace("{RUN}", runId);
                    }
                }
                JSONObject flowType = jsonObject1.getJSONObject("flowType");
                // Falls back to an empty string when flowType or its forcePreSet key is absent.
                String forcePreSet = flowType == null || flowType.getString("forcePreSet") == null ? "" : flowType.getString("forcePreSet");
                // The callback carries flowId because the dialog reports only the entered text.
                MyDialogTool.showFlowDialog(WorkFlowNewActivity.this, runName, forcePreSet, new MyDialogCallBack(flowId));
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Links the naming dialog to intentWorkFlow for one flow; cancelling does nothing, so the run
     * already created is left unopened.
     */
    class MyDialogCallBack implements MyDialogTool.DialogCallBack2 {
        private String flowId;

        public MyDialogCallBack(String flowId) {
            this.flowId = flowId;
        }

        @Override
        public void setOnConfrimListener(String content) {
            intentWorkFlow(flowId, content);
        }

        @Override
        public void setOnCancelListener() {

        }
    }

    /**
     * Opens the web form of the new run. With flowId 12 and RunID 57 the URL ends in
     * "flowId=12&flowStep=1&prcsId=1&runId=57"; the URL holds prcsId 1, while the extra carries
     * the prcsId returned by the server.
     */
    public void intentWorkFlow(String flowId, String runName) {
        // Base address saved under "regUrl"; if none is stored, the URL starts directly with
        // Info.WorkFlowDetail.
        String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
        Intent intent1 = new Intent(WorkFlowNewActivity.this, WorkFlowWebActivity.class);
        intent1.putExtra("url", regUrl + Info.WorkFlowDetail
                + "flowId=" + flowId
                + "&flowStep=1"
                + "&prcsId=1"
                + "&runId=" + RunID);
        intent1.putExtra("title", runName);
        intent1.putExtra("type", "work");
        intent1.putExtra("flowId", flowId);
        intent1.putExtra("flowStep", "1");
        intent1.putExtra("runId", RunID);
        intent1.putExtra("prcsId", prcsId);
        intent1.putExtra("flowPrcs", flowPrcs);
        intent1.putExtra("allowBack", allowBack);
        intent1.putExtra("signlock", signlock);
        startActivity(intent1);

    }
}
