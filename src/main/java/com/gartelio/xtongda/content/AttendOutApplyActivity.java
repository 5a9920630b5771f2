/*
 * Lists the user's out-of-office attendance applications from the server in a pull-to-refresh
 * list, 15 per page, split by a radio group into unprocessed ("0") and processed ("1") entries.
 * The fields type and page are shared by the radio listener, the refresh listener, the item click
 * and onActivityResult, and every load goes through getJsonData. Tapping a row opens
 * WorkFlowWebActivity with a workflow URL built from the row. The title-bar button asks the server
 * to create a new application and then opens its form at step 1. When any activity started from
 * here returns, page 1 is reloaded.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendPublicAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.OutBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendOutApplyActivity extends BaseActivity {

    public TextView titleName;
    private RadioGroup radioGroup;
    private PullToRefreshListView plistview;
    private TextView titleRight;
    /**
     * Sent to the server as "allow", and also read on item click to pick the detail URL, so it
     * must match the rows currently in list.
     */
    private String type = "0";//传输状态(0：未处理；1：已处理)
    private TextView nodata;
    private List<OutBean> list = new ArrayList<>();
    private AttendPublicAdapter<OutBean> adapter;
    /**
     * One-based page number, kept as an int but sent as a string; pull-up raises it before the
     * request and a failed load_more lowers it again.
     */
    private int page = 1;
    private String pageSize = "15";//当前页记录数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_radiogroup);

        initView();

        // The first load uses type "0" and page 1, so the unprocessed list is fetched before any
        // radio button is touched.
        getJsonData(type, "load_first", page + "");
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.textTitleName);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        plistview = (PullToRefreshListView) findViewById(R.id.plistview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        nodata = (TextView) findViewById(R.id.nodata);
        nodata.setText(R.string.no_flow_msg);
        titleName.setText(getIntent().getStringExtra("title"));

        // BOTH lets pull-down reload page 1 and pull-up fetch the next page, through listener2.
        plistview.setMode(PullToRefreshBase.Mode.BOTH);
        plistview.setOnRefreshListener(listener2);
        plistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));

        titleRight.setText(R.string.email_create);

        setListener();
    }

    public void setListener() {

        plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String baseUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                Intent intent = new Intent(AttendOutApplyActivity.this, WorkFlowWebActivity.class);
                // Item positions are one ahead of list indexes, so position 1 maps to list.get(0).
                OutBean bean = list.get(position - 1);
                intent.putExtra("type", "work");
                intent.putExtra("runId", bean.getRunId());
                // Unprocessed rows open WorkFlowDetail with an extra opFlag; processed rows open
                // WorkFlowDetail2 without it; the other query parameters are the same.
                if (type.equals("0")) {
                    intent.putExtra("url", baseUrl + Info.WorkFlowDetail + "flowId=" + bean.getFlowId()
                        + "&flowStep=" + bean.getStep() + "&prcsId=" + bean.getRealPrcsId() + "&runId=" + bean
                        .getRunId() + "&opFlag=" + bean.getOpFlag());
                } else {
                    intent.putExtra("url", baseUrl + Info.WorkFlowDetail2 + "flowId=" + bean.getFlowId()
                        + "&flowStep=" + bean.getStep() + "&prcsId=" + bean.getRealPrcsId() + "&runId=" + bean
                        .getRunId());
                }
                intent.putExtra("flowStep", bean.getFlowPrcs());
                intent.putExtra("title", bean.getPrcsName());
                intent.putExtra("flowId", bean.getFlowId());
                // Request code 1 is not checked on return; onActivityResult reloads for any
                // request and result code.
                startActivityForResult(intent, 1);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than no_approvel is treated as the processed tab.
                if (checkedId == R.id.no_approvel) {
                    type = "0";
                    // Paging restarts for the new filter, and load_first replaces the old rows
                    // rather than appending to them.
                    page = 1;
                    getJsonData(type, "load_first", page + "");

                } else {
                    type = "1";
                    page = 1;
                    getJsonData(type, "load_first", page + "");
                }
            }
        });

        //新建
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getLeavl();
            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            page = 1;
            getJsonData(type, "load_first", page + "");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // The page is raised before the request is sent; if the request fails, onFailure
            // lowers it again so the same page is asked for next time.
            page += 1;
            getJsonData(type, "load_more", page + "");
        }
    };

    /**
     * allow is the type filter, flag is "load_first" or "load_more", and page is the page number
     * as a string. A progress dialog is shown here and dismissed in both callbacks.
     */
    public void getJsonData(String allow, final String flag, String page) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("allow", allow);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("useFlag", "true");

        RequestGet("/attendOut/queryAllAttendOut", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(response.toString());
                JSONArray jsonArray = json.getJSONArray("obj");

                // Four cases, chosen by flag and by whether "obj" is empty. Example: page 1
                // returns 15 rows, so list holds 15; a pull-up for page 2 returns 3 rows, so list
                // holds 18.
                if (flag.equals("load_first") && jsonArray.size() != 0) {//首次加载
                    // list is swapped for a new object and a new adapter is bound to it, so the
                    // item click and later appends work on the same list the adapter shows.
                    list = JSON.parseArray(jsonArray.toString(), OutBean.class);
                    nodata.setVisibility(View.GONE);
                    plistview.setVisibility(View.VISIBLE);
                    adapter = new AttendPublicAdapter<OutBean>(AttendOutApplyActivity.this, list, "out");
                    plistview.setAdapter(adapter);
                } else if (flag.equals("load_more") && jsonArray.size() != 0) {//再次加载
                    list.addAll(JSON.parseArray(jsonArray.toString(), OutBean.class));
                    nodata.setVisibility(View.GONE);
                    plistview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else if (flag.equals("load_first") && jsonArray.size() == 0) {//加载0条数据
                    nodata.setVisibility(View.VISIBLE);
                    plistview.setVisibility(View.GONE);
                } else if (flag.equals("load_more") && jsonArray.size() == 0) {//加载更多
                    // An empty extra page leaves the list unchanged and only shows the end-of-data
                    // toast.
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Ends the pull animation in every branch, including when no branch matches.
                plistview.onRefreshComplete();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (flag.equals("load_more")) {
                    // The qualified name is needed because the parameter page hides the field.
                    AttendOutApplyActivity.this.page -= 1;
                }
                plistview.onRefreshComplete();
            }
        });
    }

    /**
     * Sends the stored userId and the current time to addAttendOut. The reply's "data" gives
     * flowId, flowName and runId, which open the new form in WorkFlowWebActivity.
     */
    public void getLeavl() {
        RequestParams params = new RequestParams();
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("createDate", getSystemDate());

        RequestGet("/attendOut/addAttendOut", params, new RequestListener() {
            @Override
            public void onSuccess(final Object response) {
                String baseUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(response.toString());
                JSONObject data = json.getJSONObject("data");
                String flowId = data.getString("flowId");
                String flowName = data.getString("flowName");
                String runId = data.getString("runId");
                Intent intent = new Intent(AttendOutApplyActivity.this, WorkFlowWebActivity.class);
                // A new application always opens at flow step 1 and process 1, with no opFlag.
                intent.putExtra("url", baseUrl + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=1&prcsId=1&runId=" + runId);
                intent.putExtra("title", flowName);
                intent.putExtra("type", "work");
                intent.putExtra("flowId", flowId);
                intent.putExtra("flowStep", "1");
                intent.putExtra("runId", runId);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads as a first load from page 1, so the list is rebuilt from the start.
        page = 1;
        // The reload uses the type tab that is currently selected.
        getJsonData(type, "load_first", page + "");
    }

    /**
     * Returns the current local time in 24-hour "yyyy-MM-dd HH:mm:ss" form, with a new formatter
     * for each call.
     */
    public static String getSystemDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }
}
