/*
 * Shows business-trip attendance records from a paged server query, split into pending and
 * approved by a radio group, and opens each record in a web workflow page. The shared fields type
 * and page drive every request. The radio group, pull-down and any return from the flow page reset
 * page to 1 and send a "load_first" request, while pull-up advances page and sends "load_more".
 * Responses either replace the shown list or extend it. The title-right button asks the server to
 * create a new record and opens step 1 of its flow.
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
import com.gartelio.xtongda.model.BusinessBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤出差相关
 */
public class AttendBusinessActivity extends BaseActivity {
    public TextView titleName;
    private RadioGroup radioGroup;
    private TextView titleRight;
    private PullToRefreshListView plistview;
    private TextView nodata;
    /**
     * Besides being sent as the "allow" parameter, this value picks which detail URL an item click
     * builds.
     */
    private String type="0";//0未审批 1是已审批
    private List<BusinessBean> list=new ArrayList<>();
    private AttendPublicAdapter<BusinessBean>adapter;
    /**
     * Holds the last page requested; it is advanced before a pull-up request and stepped back when
     * that page comes back empty or fails.
     */
    private int page=1;
    private String pageSize="10";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_radiogroup);
        initView();
        // The first load always asks for pending records on page 1.
        getJsonData(type,"load_first",page+"");

    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.textTitleName);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        plistview = (PullToRefreshListView) findViewById(R.id.plistview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        nodata = (TextView)findViewById(R.id.nodata);
        nodata.setText(R.string.no_flow_msg);
        titleName.setText(getIntent().getStringExtra("title"));
        // BOTH enables the pull-down and pull-up gestures, and listener2 handles both.
        plistview.setMode(PullToRefreshBase.Mode.BOTH);
        plistview.setOnRefreshListener(listener2);
        plistview.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.text_pull_up));

        titleRight.setText(R.string.email_create);
        setListener();
    }
    public void setListener(){
        plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url= Cfg.loadStr(getApplicationContext(),"regUrl", "");
                Intent intent = new Intent(AttendBusinessActivity.this,WorkFlowWebActivity.class);
                // Subtracts one from the position, so position 1 maps to index 0 of list.
                BusinessBean bus = list.get(position-1);
                intent.putExtra("type","work");
                intent.putExtra("runId",bus.getRunId());
                // Pending items open WorkFlowDetail and also pass opFlag. Approved items open
                // WorkFlowDetail2 without it. Both keep the same flowId, flowStep, prcsId and
                // runId query pairs appended to the stored regUrl.
                if(type.equals("0")){
                    intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + bus.getFlowId() + "&flowStep=" +bus.getStep()+"&prcsId="+bus.getRealPrcsId() +"&runId=" + bus.getRunId() + "&opFlag=" + bus.getOpFlag());

                }else{
                    intent.putExtra("url", url + Info.WorkFlowDetail2 + "flowId=" + bus.getFlowId() + "&flowStep=" + bus.getStep() + "&prcsId=" + bus.getRealPrcsId() + "&runId=" + bus.getRunId());

                }
                intent.putExtra("title",bus.getPrcsName());
                intent.putExtra("flowId",bus.getFlowId());
                // Request code 1 brings control back to onActivityResult, which reloads the list
                // from page 1.
                startActivityForResult(intent,1);

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than no_approvel counts as approved. Each switch restarts
                // paging so the new tab starts from its first page.
                if (checkedId == R.id.no_approvel){
                    type="0";
                    page = 1;
                    getJsonData(type,"load_first", page + "");
                }else{
                    type="1";
                    page = 1;
                    getJsonData(type,"load_first", page + "");
                }
            }
        });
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
            // Pull-down discards the paging position and reloads the current tab from page 1.
            page = 1;
            getJsonData(type,"load_first", "" + page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page is advanced before the request, so a failed or empty result must undo it.
            page = page+ 1;
            getJsonData(type,"load_more", "" + page);
        }
    };
    /**
     * Sends the query with allow, page and pageSize as strings, where flag is "load_first" or
     * "load_more". A progress dialog is shown here and dismissed by both callbacks.
     */
    public void getJsonData(String allow,final String flag,String page){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params=new RequestParams();
        params.put("allow",allow);
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("useFlag","true");
        RequestGet("/attendEvection/queryAllAttendEvection", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject obj = JSON.parseObject(response.toString());
                JSONArray array = obj.getJSONArray("obj");
                // A non-empty first page replaces list with a newly parsed object and builds a
                // fresh adapter around it, so the previous tab's items are dropped.
                if(flag.equals("load_first")&&array.size()!=0) {
                    list = JSON.parseArray(array.toString(), BusinessBean.class);
                    nodata.setVisibility(View.GONE);
                    plistview.setVisibility(View.VISIBLE);
                    adapter = new AttendPublicAdapter<BusinessBean>(AttendBusinessActivity.this, list,"business");
                    plistview.setAdapter(adapter);
                } else if(flag.equals("load_more")&&array.size()!=0) {
                    // Appends to the current list and notifies the existing adapter, so a
                    // non-empty first load must have built that adapter earlier.
                    list.addAll(JSON.parseArray(array.toString(), BusinessBean.class));
                    nodata.setVisibility(View.GONE);
                    plistview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }else if(flag.equals("load_first")&&array.size()==0) {
                    nodata.setVisibility(View.VISIBLE);
                    plistview.setVisibility(View.GONE);
                }else if(flag.equals("load_more")&&array.size()==0) {
                    // Example: pull-up moved page from 2 to 3, page 3 is empty, so page returns to
                    // 2 and the next pull-up asks for 3 again.
                    AttendBusinessActivity.this.page = AttendBusinessActivity.this.page - 1;
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Ends the pull gesture's refreshing state in every success case, including empty
                // results.
                plistview.onRefreshComplete();

            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Only a "load_more" failure steps page back, because a first load already set it
                // to 1.
                if(flag.equals("load_more")) {
                    AttendBusinessActivity.this.page = AttendBusinessActivity.this.page - 1;
                }
                plistview.onRefreshComplete();
                ShowToast(getString(R.string.net_error));

            }
        });
    }
    //获取流程
    public void getLeavl(){
        RequestParams params=new RequestParams();
        // userId comes from stored settings, with an empty string when none is saved. createDate
        // is the device's current time.
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("createDate", getSystemDate());

        RequestGet("/attendEvection/addAttendEvection", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                String url=Cfg.loadStr(getApplicationContext(), "regUrl", "");
                DialogUtil.getInstance().dismissProgressDialog();
                // Expects a "data" object carrying flowId, flowName and runId for the newly
                // created record.
                JSONObject obj=JSON.parseObject(response.toString()).getJSONObject("data");
                String flowId=obj.getString("flowId");
                String flowName=obj.getString("flowName");
                String runId=obj.getString("runId");
                Intent intent=new Intent(AttendBusinessActivity.this,WorkFlowWebActivity.class);
                // A new record always opens at flow step 1 with prcsId 1 and no opFlag, and uses
                // the pending-style detail URL.
                intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=1&prcsId=1&runId=" + runId);
                intent.putExtra("title", flowName);
                intent.putExtra("type","work");
                intent.putExtra("runId",runId);
                intent.putExtra("flowStep", "1");
                intent.putExtra("flowId", flowId);
                // The same request code 1 is used here, so closing the new record's page also
                // refreshes the list.
                startActivityForResult(intent, 1);

            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any return from the flow page, whatever the result code, as a first load
        // restarting at page 1.
        page = 1;
        getJsonData( type, "load_first", page + "");

    }
    /**
     * Formats the current time as year-month-day and 24-hour time down to seconds, using the
     * device's default time zone. A new formatter is built on each call.
     */
    public static String getSystemDate(){
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(now);
        return date;
    }

}
