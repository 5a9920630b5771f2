/*
 * Lists workflow categories in a left-hand list and, for the selected category, shows a grid of
 * its flows and a stack of WorkFlowWidget2 rows for its sub-categories, then starts a new run of a
 * picked flow. On create, when the intent type is "work", the category list is fetched and the
 * first entry is auto-selected. Each selection fetches that category's flows by sortId and
 * rebuilds the grid. Picking a flow either opens DocumentActivity for the document types or, for
 * work, chains three requests: create a run, fetch the title guide, then open WorkFlowWebActivity
 * with the run's ids. The run and step fields filled by the first request are read when the web
 * screen is launched, so that request must finish first.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.WorkFlowDeptAdapter;
import com.gartelio.xtongda.adapter.WorkFlowGridViewAdapter1;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.model.WorkDeptChildsBean;
import com.gartelio.xtongda.model.WorkFlowDeptBean;
import com.gartelio.xtongda.model.WorkFlowListBean;
import com.gartelio.xtongda.model.WorkNewType;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.mywidget.WorkFlowWidget;
import com.gartelio.xtongda.widget.mywidget.WorkFlowWidget2;
import com.gartelio.xtongda.widget.view.LineGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WorkFlowNewActivity2 extends BaseActivity implements WorkFlowWidget2.WorkFlowListener,
        WorkFlowWidget.WorkFlowListener {
    private static final String TAG = "WorkFlowNewActivity2";
    /**
     * Read from the intent extra "type" in initView. getFlowData branches on "work" versus the two
     * document values, and onCreate loads categories only for "work".
     */
    private String type = "";// 判断是公文还是工作流类型 document_fa document_shou work
    private TextView titleView;

    ListView mListDept;//一级适配器
    LineGridView mGridChildDept;//二级适配器
    private LinearLayout flow_layout;//表单widget布局
    WorkFlowDeptAdapter mDeptAdatper;
    WorkNewType mWorkBean;

    private List<WorkFlowListBean> flowListBean;

    private WorkFlowGridViewAdapter1 adapter;
    private List<WorkDeptChildsBean> mWorkDeptList;
    private WorkFlowDeptBean mWorkFlowDeptBean;
    private List<WorkNewType.ObjBean> newTypeList;    //二级数据列表
    private LinearLayout nodata;
    private ScrollView mScroview;



    // 流程id
    String RunID;
    /**
     * These four fields are set from the workfastAdd response in getRunIdFrom and forwarded as
     * extras by intentWorkFlow. allowBack comes from the "feedback" key and signlock from the
     * "signlook" key.
     */
    private String prcsId; // 流程步骤id
    private String flowPrcs; // 流程序号
    private String allowBack; // 允许回退
    private String signlock; // 会签锁
    /**
     * isTop is true when the flow grid for the selected category has entries, and isBottom when
     * that category has sub-category rows. initAdapterData shows the scroll view if either is true
     * and the empty-data view otherwise.
     */
    boolean isTop = false;
    boolean isBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow_new2);
        initView();

        String curProcessName = getApplicationInfo().processName;
        // Categories are requested only for the work type; for the document types both lists stay
        // empty.
        if (type.equals("work")) {
            getTwoData();
        }
    }

    private void getTwoData() {
        DialogUtil.getInstance().showProgressDialog(this);

        RequestGet(Info.WorkFlowNewFirst, null, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject mJsonObject = JSON.parseObject(result.toString());
                // On a true flag the whole body is mapped to WorkFlowDeptBean and its datas list
                // becomes the category list. The progress dialog is dismissed on both success and
                // failure.
                if (mJsonObject.getString("flag").equals("true")) {
                    // 第一个值
                    mWorkFlowDeptBean = JSON.parseObject(result.toString(), WorkFlowDeptBean.class);
                    setData1(mWorkFlowDeptBean.getDatas());
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    //初始化二级布局
    private void initAdapterData(WorkNewType mWorkBean2) {
        // Clears and refills the shared list in place rather than replacing it, because the grid
        // adapter was built around this same list instance in initView. notifyDataSetChanged at
        // the end redraws the grid.
        if (newTypeList != null && newTypeList.size() > 0){
            newTypeList.clear();
        }
        if (mWorkBean2 != null && mWorkBean2.getObj() != null && mWorkBean2.getObj().size() > 0){
            newTypeList.addAll(mWorkBean2.getObj());
        }


        //如果有二级布局
        if (newTypeList != null && newTypeList.size() > 0) {
            isTop = true;
        } else {
            isTop = false;
        }

        // Example: a category with two sub-categories but no flows gives isTop false and isBottom
        // true, so the scroll view still shows. With neither, the no-data view takes its place.
        if (isTop || isBottom) {
            //显示二级布局
            mScroview.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }else {
            //显示空数据
            mScroview.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);

        }

        adapter.notifyDataSetChanged();//重新布局
    }

    /**
     * Posts sortId to the stored "regUrl" prefix plus WorkFlowNewOne. Only a parsed response whose
     * flag is true updates the grid; a failure is only logged, and the grid keeps whatever it held
     * before.
     */
    public void getChildWorkData(int sortId) {

        RequestParams params = new RequestParams();
        params.put("sortId", sortId);

        XutilsTool.Post(Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowNewOne, params, new RequestDate(
                new RequestListener() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.i(TAG, result.toString());

                        mWorkBean = JSON.parseObject(result.toString(), WorkNewType.class);

                        if (mWorkBean != null && mWorkBean.isFlag()) {
                            initAdapterData(mWorkBean);
                        }
                    }

                    // 失败
                    @Override
                    public void onFailure(Object error) {
                        LogUtil.i("info", error.toString());
                    }
                }));
    }

    // 界面ui布局
    private void setData1(List<WorkDeptChildsBean> mWorkDeptBeans) {
        // A null list leaves the current categories untouched. Otherwise the list is refilled in
        // place, since the dept adapter holds this instance, and entry 0 is selected as if it had
        // been tapped.
        if (mWorkDeptBeans != null) {

            if (mWorkDeptList != null && mWorkDeptList.size() > 0){
                mWorkDeptList.clear();
            }
            mWorkDeptList.addAll(mWorkDeptBeans);
            deptClickMoRenChild(0);
            mDeptAdatper.notifyDataSetChanged();
        }
    }

    //初始化View
    private void initView() {

        type = getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.textTitleName);
        titleView.setText(getIntent().getStringExtra("title"));
        mListDept = (ListView) findViewById(R.id.list_dept);
        mGridChildDept = (LineGridView) findViewById(R.id.child_dept);
        flow_layout = (LinearLayout) findViewById(R.id.flow_layout);
        nodata = findViewById(R.id.nodata);//没数据提示
        mScroview = findViewById(R.id.scrollview);

        mWorkDeptList = new ArrayList<>();//一级
        mDeptAdatper = new WorkFlowDeptAdapter(this, mWorkDeptList);
        mListDept.setAdapter(mDeptAdatper);
        mListDept.setOnItemClickListener(onDeptItemListener);

        newTypeList = new ArrayList<>();//二级
        adapter = new WorkFlowGridViewAdapter1(this, newTypeList);
        mGridChildDept.setAdapter(adapter);
        mGridChildDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (BaseActivity.Utils.isFastClick()) {
                    WorkNewType.ObjBean mWorkDeptChildsBean = (WorkNewType.ObjBean) adapterView.getAdapter().getItem(i);
                    //判断有没有新建权限  1= 有  0=无
                    if (!TextUtils.isEmpty(mWorkDeptChildsBean.getMobileNewType())){
                        // A non-empty flag other than "1" is refused with a toast. An empty flag
                        // falls through to the else branch below and opens the flow just as "1"
                        // does.
                        if (mWorkDeptChildsBean.getMobileNewType().equals("1")){
                            //板块id传递下去
                            getFlowData(String.valueOf(mWorkDeptChildsBean.getFlowId()), mWorkDeptChildsBean.getFlowName());
                        }else {
                            ShowToast("您没有此流程的新建权限");
                        }
                    }else {
                        getFlowData(String.valueOf(mWorkDeptChildsBean.getFlowId()), mWorkDeptChildsBean.getFlowName());

                    }



                }
            }
        });
    }

    /**
     * Tapping a category highlights it through changeState, rebuilds or clears the sub-category
     * rows and sets isBottom to match, then requests that category's flows. isBottom must be set
     * before the request so that initAdapterData sees the right value when the response arrives.
     */
    AdapterView.OnItemClickListener onDeptItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDeptAdatper.changeState(position);
            WorkDeptChildsBean mWorkDeptChildsBean = (WorkDeptChildsBean) parent.getAdapter().getItem(position);
            // 有，二级分类点击处理
            if (mWorkDeptChildsBean.getChilds() != null && mWorkDeptChildsBean.getChilds().size() > 0) {
                isBottom = true;
                initWidget(mWorkDeptChildsBean.getChilds());
            } else {//没有小分类的清除二级布局
                isBottom = false;
                flow_layout.removeAllViews();
            }

            getChildWorkData(mWorkDeptChildsBean.getSortId());
        }
    };

    //防止多次点击
    public static class Utiles {
        private static long lastClickTime;
        private final static int MIN_CLICK_DELAY_TIME = 1200;

        /**
         * Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous
         * call, and it records the time of every call, even rejected ones. Example: calls at T,
         * T+1000 and T+2300 return true, false, true, because the third call is 1300 ms after the
         * second. lastClickTime is static, so all callers share one window.
         */
        public static boolean isFastClick() {
            boolean flag = false;
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            lastClickTime = currentClickTime;
            return flag;
        }
    }

    /**
     * 模拟点击第一次
     */
    public void deptClickMoRenChild(int position) {

        // Acts only for position 0 with a non-empty list. It mirrors onDeptItemListener for the
        // first entry without going through the ListView, so the first category's rows and flows
        // load as soon as the category list arrives.
        if (position==0 && mWorkDeptList != null && mWorkDeptList.size() > 0) {
            mDeptAdatper.changeState(position);
            //带二级布局的第一个
            if (mWorkDeptList.get(0).getChilds() != null &&mWorkDeptList.get(0).getChilds().size() > 0) {
                isBottom = true;
                initWidget(mWorkDeptList.get(0).getChilds());

            }else {
                isBottom = false;
            }

            getChildWorkData(mWorkDeptList.get(0).getSortId());
        }

    }

    /**
     * 添加表单到布局
     *
     * @param list
     */
    private void initWidget(List<WorkDeptChildsBean> list) {
        // Existing rows are removed first so repeated selections don't stack. Each child gets one
        // WorkFlowWidget2, built with its index and with this activity as listener.
        if (flow_layout != null && flow_layout.getChildCount() > 0) {
            flow_layout.removeAllViews();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WorkFlowWidget2 widget = new WorkFlowWidget2(this, list.get(i), this, i);
                flow_layout.addView(widget);
            }
        }
    }

    /**
     * 获取所有流程
     */
    public void getFlowData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.WorkFlowNew, null, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                // On a true flag the datas array is parsed into flowListBean and passed to
                // setData. The dialog is dismissed either way.
                JSONObject mJsonObject = JSON.parseObject(result.toString());
                if (mJsonObject.getString("flag").equals("true")) {
                    flowListBean = JSON
                            .parseArray(mJsonObject.getJSONArray("datas").toString(), WorkFlowListBean.class);
                    setData(flowListBean);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    // 界面ui布局
    public void setData(List<WorkFlowListBean> data) {
        // Groups with a null or empty flowTypes list are skipped. A WorkFlowWidget is constructed
        // for each other group, with this activity as listener.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getFlowTypes() == null || data.get(i).getFlowTypes().size() == 0) {
                    continue;
                } else {
                    WorkFlowWidget widget = new WorkFlowWidget(getApplicationContext(), data.get(i), this);
                }
            }
        }
    }

    /**
     * 跳转到应用详情 公文/工作流
     *
     * @param flowId
     * @param name
     */
    @Override
    public void getFlowData(String flowId, String name) {
        // Called by grid taps and by the widget listeners. For "work" it starts the run-creation
        // chain; for the two document types it opens DocumentActivity with the flow id, name and
        // type. Any other type does nothing.
        if (type.equals("work")) {
            getRunIdFrom(flowId);
        } else if (type.equals("document_fa") || type.equals("document_shou")) {
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("flowId", flowId);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * 根据流程获取RUNID
     * @param id 流程ID
     */
    public void getRunIdFrom(final String id) {
        // Asks workfastAdd for a new run of the flow at step 1 with an empty runId. The response
        // needs a true flag and must have object.flowRun, object.flowRunPrcs and
        // object.flowProcesses present; otherwise the flow_error toast shows and nothing is
        // stored.
        RequestParams params = new RequestParams();
        params.put("flowId", id);
        params.put("runId", "");
        params.put("prcsId", "1");
        params.put("flowStep", "1");
        RequestGet("/workflow/work/workfastAdd", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject mJsonObject = JSON.parseObject(result.toString());
                JSONObject object = mJsonObject.getJSONObject("object");
                if (!"true".equals(mJsonObject.getString("flag")) || object == null
                        || object.getJSONObject("flowRun") == null || object.getJSONObject("flowRunPrcs") == null
                        || object.getJSONObject("flowProcesses") == null) {
                    ShowToast(getResources().getString(R.string.flow_error));
                    return;
                }
                String runId = mJsonObject.getJSONObject("object").getJSONObject("flowRun").getString("runId");
                prcsId = mJsonObject.getJSONObject("object").getJSONObject("flowRunPrcs").getString("prcsId");
                flowPrcs = mJsonObject.getJSONObject("object").getJSONObject("flowRunPrcs").getString("flowPrcs");
                allowBack = mJsonObject.getJSONObject("object").getJSONObject("flowProcesses").getString("feedback");
                signlock = mJsonObject.getJSONObject("object").getJSONObject("flowProcesses").getString("signlook");
                // RunID is kept in a field because intentWorkFlow reads it rather than taking it
                // as a parameter. An empty runId stops the chain with the same error toast.
                RunID = runId;
                // 直接获取runName，自拟标题，事先设定
                if (!TextUtils.isEmpty(runId)) {
                    getRunName(id, runId);
                } else {
                    ShowToast(getResources().getString(R.string.flow_error));

                }

            }

            @Override
            public void onFailure(Object error) {
                ShowToast(getResources().getString(R.string.flow_error));
            }
        });

    }




    /**
     * 生成标题
     * @param flowId 流程ID
     * @param runid 流程实例号
     */
    public void getRunName(final String flowId, final String runid) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flowId", flowId);
        RequestGet("/workflow/work/createGuide", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject mJsonObject = JSON.parseObject(result.toString()).getJSONObject("attributes");
                // The title template comes from attributes.runName. A missing attributes object is
                // replaced by an empty one, so the lookups below yield null instead of throwing.
                if (mJsonObject == null) {
                    mJsonObject = new JSONObject();
                }
                String runName = mJsonObject.getString("runName");
                // Example: a runName of "Leave {RUN}" with runid 57 becomes "Leave 57".
                if (!TextUtils.isEmpty(runName) && runName.contains("{RUN}"))
                    runName = runName.replace("{RUN}", runid);
                JSONObject flowType = mJsonObject.getJSONObject("flowType");
                String forcePreSet = flowType == null ? null : flowType.getString("forcePreSet");
                // A forcePreSet of "1" shows a title dialog whose callback either continues with
                // the edited title or deletes the run. Any other value, including a missing
                // flowType, opens the form directly.
                if ("1".equals(forcePreSet))// 标题是否强制修改，1是否，需要提示框
                    MyDialogTool.showFlowDialog(WorkFlowNewActivity2.this, runName, forcePreSet, new MyDialogCallBack(
                            flowId, runid));
                else
                    intentWorkFlow(flowId, runName);
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * 跳转到工作流表单
     *
     * @param flowId
     * @param runName
     */
    public void intentWorkFlow(String flowId, String runName) {

        // Builds the form URL from the stored "regUrl" prefix, WorkFlowDetail and the fixed values
        // step 1 and prcsId 1, using the RunID field set in getRunIdFrom. A non-empty title is
        // URL-encoded into runname; an empty one leaves runname blank.
        String url = Cfg.loadStr(getApplicationContext(), "regUrl", "");
        Intent intent = new Intent(WorkFlowNewActivity2.this, WorkFlowWebActivity.class);
        if (!TextUtils.isEmpty(runName)) {
            String encoder = URLEncoder.encode(runName);
            intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=1&prcsId=1&runId="
                    + RunID + "&runname=" + encoder);
        } else {
            intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=1&prcsId=1&runId="
                    + RunID + "&" + "runname=");
        }
        intent.putExtra("title", runName);
        intent.putExtra("type", "work");
        intent.putExtra("flowId", flowId);
        intent.putExtra("flowStep", "1");
        intent.putExtra("runId", RunID);
        intent.putExtra("prcsId", prcsId);
        intent.putExtra("flowPrcs", flowPrcs);
        intent.putExtra("allowBack", allowBack);
        intent.putExtra("signlock", signlock);
        startActivity(intent);
    }

    /**
     * 提示框点击取消，删除生成的RUNID
     *
     * @param status
     */
    public void deleteRun(String status) {
        // Receives the run id (MyDialogCallBack passes its runid) and sends it as runId with
        // status "1" to worDelete. Whatever flag comes back, only the progress dialog is
        // dismissed.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("runId", status);
        params.put("status", "1");
        RequestGet("/workflow/work/worDelete", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject mJsonObject = JSON.parseObject(result.toString());
                boolean flag = mJsonObject.getBoolean("flag");
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Holds the flow id and run id for the title dialog. Confirm passes the dialog's string as the
     * run title to intentWorkFlow, guarded by Utiles.isFastClick so that a second tap within 1200
     * ms does not open the form again. Cancel deletes the run created by getRunIdFrom.
     */
    class MyDialogCallBack implements MyDialogTool.DialogCallBack2 {
        private String flowId;
        String runid;

        public MyDialogCallBack(String flowId, String runid) {
            this.flowId = flowId;
            this.runid = runid;
        }

        @Override
        public void setOnConfrimListener(String status) {
            if (Utiles.isFastClick()) {
                intentWorkFlow(flowId, status);
            }

        }

        @Override
        public void setOnCancelListener() {
            deleteRun(runid);

        }
    }
}
