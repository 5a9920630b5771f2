/*
 * Shows workflow items for the stored userId in a paged pull-to-refresh list, with three tabs that
 * switch the request URL between Info.WorkFlowNotDone, WorkFlowEnd and WorkFlowAll, a search box
 * and a flow-name drop-down filter. Every load goes through getWorkFlowData, which reads the
 * shared page, url, keyword, select, flowId and type fields and either replaces the list
 * (strFirst) or appends to it (strmore). onCreate must run initView before getAllType, because
 * getAllType fills mList, which initView creates and hands to the drop-down. Tapping a row opens
 * WorkFlowWebActivity with a detail URL, and a matching activity result or the adapter's tiaomu
 * callback triggers a reload.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.WorkFlowMineAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.WorkAllName;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's WorkFlowMineAdaper callback so a row can call tiaomu back on this
 * activity.
 */
public class WorkFlowMineActivity extends BaseActivity implements View.OnClickListener, WorkFlowMineAdapter.WorkFlowMineAdaper {

    /**
     * Last parsed reply of /flow/selAllType; only its obj list is used, copied into mList.
     */
    WorkAllName mWorkName;
    SpinerPopWindow<WorkAllName.ObjBean> mSpinerPopWindow;
    /**
     * Entries of the flow-name drop-down; once getAllType succeeds, index 0 is the synthetic "all"
     * entry with flowId -1.
     */
    List<WorkAllName.ObjBean> mList;

    private TextView tv_nodata, textView1, textView2, textView3;


    private EditText et_search;
    private PullToRefreshListView listview;
    private RelativeLayout nodata_layout;
    /**
     * workFlowBeen is replaced on each non-empty first-page load and appended to on later pages;
     * the adapter and row clicks both index into it.
     */
    private List<WorkFlowBean> workFlowBeen, SearchWorkFlowBeen = new ArrayList<>();
    private WorkFlowMineAdapter adapter;

    /**
     * Flags passed to getWorkFlowData: strFirst replaces the list, strmore appends the next page.
     */
    private String strFirst = "load_first";
    private String strmore = "load_more";

    /**
     * 1-based number of the last requested page; pull-up increments it before requesting, and a
     * failed strmore request rolls it back.
     */
    private int page = 1;
    private String url = Info.WorkFlowNotDone;
    private String keyword = "";
    /**
     * Selected tab: 1 not done, 2 ended, 3 all; it is passed to the adapter and chooses which
     * detail URL a row opens.
     */
    private int type = 1;
    /**
     * Overlay shown while the drop-down is open and hidden by dismissListener.
     */
    View frm;

    RelativeLayout work_name, work_state, work_more;
    LinearLayout work_sx;

    ImageView pop_open1, pop_open2, pop_open3;
    TextView pop_text1, pop_text2, pop_text3;

    /**
     * Runs on every dismissal of the drop-down, including the one itemClickListener triggers, so
     * the arrow ends as icon_noclick after a pick.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            frm.setVisibility(View.GONE);
            pop_open1.setImageResource(R.mipmap.icon_noclick);
        }
    };

    /**
     * Picking a flow name stores its id in flowId; the reload sends it only because onClick set
     * select to "1" when the drop-down opened. The first entry stores -1, which getWorkFlowData
     * sends as an empty flowId.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            pop_open1.setImageResource(R.mipmap.icon_click);
            mSpinerPopWindow.dismiss();
           flowId = mList.get(position).getFlowId();
            pop_text1.setText(mList.get(position).getFlowName());
            // Requests the literal page "1"; the page field itself is left unchanged.
            getWorkFlowData(url, "1", strFirst, keyword);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow_mine);
        // initView must come first: it creates mList and the drop-down that getAllType's reply
        // fills.
        initView();
        getAllType();
        // select is still empty here, so the first load sends no flowId.
        getWorkFlowData(url, "1", strFirst, keyword);

    }

    /**
     * Loads the flow names for the drop-down. A flag-true reply rebuilds mList as the server list
     * plus an "all" entry; a null or flag-false reply shows process_error, and a failed request is
     * ignored.
     */
    private void getAllType() {
        RequestParams params = new RequestParams();
        RequestGet("/flow/selAllType", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

                mWorkName = JSON.parseObject(response.toString(), WorkAllName.class);
                if (mWorkName != null && mWorkName.isFlag()) {
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                    }

                    List<WorkAllName.ObjBean> obj = mWorkName.getObj();
                    mList.addAll(obj);
                    WorkAllName.ObjBean objBean = new WorkAllName.ObjBean();
                    objBean.setFlowName(getString(R.string.all_work_name));
                    objBean.setFlowId(-1);
                    // Inserting at 0 puts the "all" entry first, e.g. server names [A, B] become
                    // [all, A, B].
                    mList.add(0, objBean);

                } else {
                    ShowToast(getString(R.string.process_error));
                }

            }

            @Override
            public void onFailure(Object response) {

            }
        });

    }

    private void initView() {

        mList = new ArrayList<>();

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        frm = findViewById(R.id.frm);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

        textView3 = (TextView) findViewById(R.id.textView3);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        pop_open1 = (ImageView) findViewById(R.id.pop_open1);
        pop_open2 = (ImageView) findViewById(R.id.pop_open2);
        pop_open3 = (ImageView) findViewById(R.id.pop_open3);
        pop_text1 = (TextView) findViewById(R.id.pop_text1);
        pop_text2 = (TextView) findViewById(R.id.pop_text2);
        pop_text3 = (TextView) findViewById(R.id.pop_text3);
        work_name = (RelativeLayout) findViewById(R.id.work_name);
        work_state = (RelativeLayout) findViewById(R.id.work_state);
        work_more = (RelativeLayout) findViewById(R.id.work_more);
        work_sx = (LinearLayout) findViewById(R.id.work_sx);


        tv_nodata.setText(R.string.no_flow_msg);
        et_search = (EditText) findViewById(R.id.et_search);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by
        // listener2.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(listener2);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        work_name.setOnClickListener(this);
        work_state.setOnClickListener(this);
        work_more.setOnClickListener(this);

        et_search.addTextChangedListener(textWatcher);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position counts the refresh header that PullToRefreshListView adds, so row n of
                // workFlowBeen arrives as n + 1.
                WorkFlowBean workFlowBean = workFlowBeen.get(position - 1);
                // Base server address saved under "regUrl"; empty if never stored.
                String url2 = Cfg.loadStr(getApplicationContext(), "regUrl", "");

                Intent intent = new Intent(WorkFlowMineActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("type", "work");
                intent.putExtra("runId", workFlowBean.getRunId());
                intent.putExtra("flowStep", workFlowBean.getFlowPrcs());
                // flowId and the URL's runId come from the row's nested flowRun JSON, while the
                // "runId" extra uses the bean's own getRunId.
                JSONObject object = JSON.parseObject(workFlowBean.getFlowRun().toString());
                String runId = object.getString("runId");
                String flowId = object.getString("flowId");
                // Tab 1 opens WorkFlowDetail with opflag; tabs 2 and 3 open WorkFlowDetail2
                // without it. Example on tab 1 with flowId 12, prcsId 3, flowPrcs 2, runId 45:
                // base + WorkFlowDetail +
                // "flowId=12&flowStep=3&prcsId=2&runId=45&opflag=…&JSESSIONID1=…", so flowStep
                // carries getPrcsId and prcsId carries getFlowPrcs.
                if (type == 1) {
                    intent.putExtra("url", url2 + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=" + workFlowBean.getPrcsId() + "&prcsId=" + workFlowBean.getFlowPrcs() + "&runId=" + runId + "&opflag=" + workFlowBean.getOpFlag() + "&JSESSIONID1=" + Cfg.loadStr(WorkFlowMineActivity.this, "JSESSIONID1", ""));
                } else {
                    intent.putExtra("url", url2 + Info.WorkFlowDetail2 + "flowId=" + flowId + "&flowStep=" + workFlowBean.getPrcsId() + "&prcsId=" + workFlowBean.getFlowPrcs() + "&runId=" + runId + "&JSESSIONID1=" + Cfg.loadStr(WorkFlowMineActivity.this, "JSESSIONID1", ""));
                }
                intent.putExtra("title", object.getString("runName").toString());
                intent.putExtra("flowId", flowId);
                intent.putExtra("prcsId", workFlowBean.getPrcsId());
                intent.putExtra("flowPrcs", workFlowBean.getFlowPrcs());
                // allowBack and signlock are set only when the row has a flowProcess string;
                // signlock is read from the "signlook" key.
                if (workFlowBean.getFlowProcess() != null) {
                    JSONObject json = JSON.parseObject(workFlowBean.getFlowProcess());
                    intent.putExtra("allowBack", json.getString("feedback"));
                    intent.putExtra("signlock", json.getString("signlook"));
                }
                // Request code 1; onActivityResult does not check it.
                startActivityForResult(intent, 1);
            }
        });
        // The drop-down is built here with mList, before getAllType's reply arrives.
        mSpinerPopWindow = new SpinerPopWindow<>(this, mList, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        mSpinerPopWindow.setAnimationStyle(R.style.popmenu_animation);

    }

    /**
     * 0 means no flow chosen (set by tabs and resets) and -1 is the "all" entry; both are sent as
     * an empty flowId.
     */
    int flowId;

    /**
     * Loads one page of furl, 10 items per page. flag decides the outcome: strFirst with rows
     * builds a new adapter, strmore with rows appends and notifies, strFirst with none shows
     * nodata_layout, strmore with none toasts err_msg_over. Every reply ends the refresh
     * animation.
     */
    public void getWorkFlowData(String furl, String spage, final String flag, String q) {
        RequestParams params = new RequestParams();
        params.put("page", spage);
        params.put("pageSize", "10");
        params.put("useFlag", "true");
        // flowId is sent only while select is "1", the state set by opening the drop-down; tabs
        // and resets set "0", so their loads send none. Example: flowId 7 sends flowId=7, flowId
        // -1 sends flowId=.
        if (select.equals("1")) {
            if (-1 != flowId && flowId != 0) {
                params.put("flowId", flowId);
            } else {
                params.put("flowId", "");
            }
        }
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        // A blank or whitespace-only q adds no search parameter; otherwise the trimmed text is
        // sent as myworkconditions.
        if (!q.trim().isEmpty()) {
            params.put("myworkconditions", q.trim());
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(furl, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(response.toString());
                JSONArray array = jsonObject.getJSONArray("obj");
                if (flag.equals(strFirst) && array.size() != 0) {
                    workFlowBeen = JSON.parseArray(array.toString(), WorkFlowBean.class);
                    nodata_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // A fresh adapter is made per first-page load because workFlowBeen is a new
                    // list each time; it takes the current type.
                    adapter = new WorkFlowMineAdapter(WorkFlowMineActivity.this, workFlowBeen);
                    adapter.setFlowMineAdaper(WorkFlowMineActivity.this);
                    adapter.setType(type);
                    listview.setAdapter(adapter);
                } else if (flag.equals(strmore) && array.size() != 0) {
                    // Appends to the same list the adapter holds, so notifyDataSetChanged shows
                    // the new rows.
                    workFlowBeen.addAll(JSON.parseArray(array.toString(), WorkFlowBean.class));
                    nodata_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter.setFlowMineAdaper(WorkFlowMineActivity.this);
                    adapter.notifyDataSetChanged();
                } else if (flag.equals(strFirst) && array.size() == 0) {
                    nodata_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else if (flag.equals(strmore) && array.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                }
                listview.onRefreshComplete();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (flag.equals(strmore)) {
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again.
                    page = page - 1;
                }
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * "" before any click, "0" after a tab or reset, "1" for the name drop-down, "2" and "3" for
     * the other filter boxes; only "1" changes the request.
     */
    String select = "";

    @Override
    public void onClick(View view) {
        // All three tabs are drawn unfocused first; the tab cases, or ColorType for the filter
        // boxes, then re-highlight the current one.
        changeTextViewColor();
        // keyword is cleared before the box, so the watcher sees empty text and does not fire its
        // own request; the tab case, or the block below for a filter box after a search, issues
        // the reload.
        boolean searched = !keyword.trim().isEmpty();
        keyword = "";
        et_search.setText("");
        if (searched && view.getId() != R.id.textView1 && view.getId() != R.id.textView2 && view.getId() != R.id.textView3) {
            page = 1;
            getWorkFlowData(url, "" + page, strFirst, keyword);
        }
        // Each tab case resets the name filter and page, switches url and type, and reloads page 1
        // of the new tab.
        switch (view.getId()) {
            case R.id.textView1:

                select = "0";
                flowId = 0;
                pop_text1.setText(this.getString(R.string.work_name));
                type = 1;
                page = 1;
                url = Info.WorkFlowNotDone;
                textView1.setTextColor(getResources().getColor(R.color.textcolor1));
                textView1.setBackgroundResource(R.drawable.apphub_top_left_focused);
                getWorkFlowData(url, "" + page, strFirst, keyword);
                break;
            case R.id.textView2:

                type = 2;
                pop_text1.setText(this.getString(R.string.work_name));
                select = "0";
                flowId = 0;
                page = 1;
                url = Info.WorkFlowEnd;
                textView2.setTextColor(getResources().getColor(R.color.textcolor1));
                textView2.setBackgroundResource(R.drawable.apphub_top_middle_focused);
                getWorkFlowData(url, "" + page, strFirst, keyword);
                break;
            case R.id.textView3:

                type = 3;
                pop_text1.setText(this.getString(R.string.work_name));
                select = "0";
                flowId = 0;
                page = 1;
                url = Info.WorkFlowAll;
                textView3.setTextColor(getResources().getColor(R.color.textcolor1));
                textView3.setBackgroundResource(R.drawable.apphub_top_right_focused);
                getWorkFlowData(url, "" + page, strFirst, keyword);
                break;
            // Opening the drop-down only sets select and shows the list at work_sx's width; the
            // load happens when an item is picked.
            case R.id.work_name:
                ColorType();
                select = "1";

                mSpinerPopWindow.setWidth(work_sx.getWidth());
                mSpinerPopWindow.showAsDropDown(work_sx);
                pop_open1.setImageResource(R.mipmap.icon_click);
                frm.setVisibility(View.VISIBLE);
                break;
            // work_state and work_more only keep the current tab highlighted and set select; they
            // make no request here.
            case R.id.work_state:
                ColorType();
                select = "2";
                break;
            case R.id.work_more:
                ColorType();
                select = "3";
                break;
        }
    }

    /**
     * Restores the highlight of the tab matching type after changeTextViewColor cleared all three.
     */
    private void ColorType() {
        if (type == 1) {
            textView1.setTextColor(getResources().getColor(R.color.textcolor1));
            textView1.setBackgroundResource(R.drawable.apphub_top_left_focused);
        } else if (type == 2) {
            textView2.setTextColor(getResources().getColor(R.color.textcolor1));
            textView2.setBackgroundResource(R.drawable.apphub_top_middle_focused);
        } else if (type == 3) {
            textView3.setTextColor(getResources().getColor(R.color.textcolor1));
            textView3.setBackgroundResource(R.drawable.apphub_top_right_focused);
        }

    }

    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        textView1.setTextColor(getResources().getColor(R.color.title_button_white));
        textView1.setBackgroundResource(R.drawable.apphub_top_left);
        textView2.setTextColor(getResources().getColor(R.color.title_button_white));
        textView2.setBackgroundResource(R.drawable.apphub_top_middle);
        textView3.setTextColor(getResources().getColor(R.color.title_button_white));
        textView3.setBackgroundResource(R.drawable.apphub_top_right);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // This local type shadows the tab field.
            String type = data.getStringExtra("zhuanjiao");
            if (type != null && type.equals("ce")) {
                page = 1;
                keyword = "";
                select = "0";
                flowId = 0;
                pop_text1.setText(this.getString(R.string.work_name));
                // Emptying the box fires afterTextChanged, but with empty text it makes no
                // request, so only the call below loads.
                et_search.setText("");
                getWorkFlowData(url, "" + page, strFirst, keyword);
            }
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pull-down discards the search and any paging and reloads page 1; the emptied box
            // makes no extra request.
            page = 1;
            keyword = "";
            et_search.setText("");
            getWorkFlowData(url, "" + page, strFirst, keyword);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // e.g. after page 2 a pull-up requests page 3 with strmore, keeping keyword and the
            // flow filter.
            page = page + 1;
            getWorkFlowData(url, "" + page, strmore, keyword);

        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            keyword = s.toString();
            page = 1;
            if (!et_search.getText().toString().isEmpty()) {
                getWorkFlowData(url, "" + page, strFirst, keyword);
            }
        }
    };

    /**
     * Called from the adapter for one row. It sends that row's prcsId, runId and flowPrcs to
     * ShouHui, toasts the server's message when the reply's flag is false, then reloads. The reload
     * passes the current page with strFirst, so after paging to 3 the list shows page 3 alone.
     */
    @Override
    public void tiaomu(int position, List<WorkFlowBean> workFlowBeen) {
        RequestParams params = new RequestParams();
        params.put("prcsId", workFlowBeen.get(position).getPrcsId());
        params.put("runId", workFlowBeen.get(position).getRunId());
        params.put("flowPrcs", workFlowBeen.get(position).getFlowPrcs());
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("tabId", "");
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.ShouHui, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject result = JSON.parseObject(response.toString());
                // A reply that parses to null also counts as failure, and a missing or empty msg
                // falls back to chatcanclefail.
                if (result == null || !result.getBooleanValue("flag")) {
                    String msg = result == null ? null : result.getString("msg");
                    ShowToast(TextUtils.isEmpty(msg) ? getString(R.string.chatcanclefail) : msg);
                }
                // The reload runs whether flag is true or false.
                getWorkFlowData(url, "" + page, strFirst, keyword);
            }

            @Override
            public void onFailure(Object response) {
                // A failed request only closes the dialog: no toast and no reload.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }
}
