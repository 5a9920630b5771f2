/*
 * Shows a paged, pull-to-refresh list of pending attendance approvals under three tabs (leave,
 * out, business), each loaded from its own server endpoint. The fields url, type, page and num
 * hold the current query; each tab click, popup choice or return from a detail screen resets page
 * to 1 and calls getWorkFlowData with strFirst, which builds a new adapter. Pulling up calls it
 * with strmore, which appends the next page to the current list. Tapping a row opens
 * WorkFlowWebActivity with a detail URL built from that row's fields.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendApprovalAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.BusinessBean;
import com.gartelio.xtongda.model.LeaveBean;
import com.gartelio.xtongda.model.OutBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 待审批
 */
public class AttendApprovalActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listview;
    private TextView textView1, textView2, textView3,tv_nodata;
    /**
     * The values of these two flags are compared in onSuccess to choose between replacing the list
     * and appending to it.
     */
    private String strFirst = "load_first";
    private String strmore = "load_more";
    private int page = 1;
    /**
     * The endpoint for the selected tab; onClick always changes it together with type so the two
     * stay in step.
     */
    private String url = "/attendLeave/backlogAttendList";
    /**
     * Selects the bean class parsed in setData, the adapter's type and the cast used on item
     * clicks; the only values handled are "leave", "out" and "business".
     */
    private String type = "leave";
    /**
     * setData2 appends into whichever of these three lists belongs to the current type, so that
     * list must already exist from an earlier non-empty first load of the same type.
     */
    private List<LeaveBean> leaveBeen;
    private List<OutBean> outBeen;
    private List<BusinessBean> businessBeen;

    /**
     * This adapter is replaced on each non-empty first load; after an append, only
     * notifyDataSetChanged is called on it.
     */
    private AttendApprovalAdapter adapter;
    /**
     * Either "1" or "2", set from the popup. It is sent as the "num" request parameter, and it
     * decides which detail URL form a row click builds.
     */
    private String num="1";
    private TextView titleRight;
    /**
     * The popup is built on the first showPop call and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_approval);
        initView();
        // The first load shows the leave tab from page 1, using the default num of "1".
        getWorkFlowData(url, "1", strFirst, type,num);
    }

    private void initView() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        titleRight = (TextView) findViewById(R.id.textTitleRight);


        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(listener2);

        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleRight.setText(R.string.workflowmine1);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored "regUrl" value is the base that every detail URL starts with; it
                // defaults to an empty string.
                String s = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                Intent intent = new Intent(AttendApprovalActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("type", "work");
                intent.putExtra("into", "1");
                // The row is cast to the bean class that matches the current type, which is the
                // class setData parsed for that tab.
                if (type.equals("leave")) {
                    LeaveBean hzBaen=(LeaveBean) parent.getAdapter().getItem(position);
                    intent.putExtra("runId", hzBaen.getRunId());
                    if ( num.equals("1")){
                        // With num "1" the URL has the form base + WorkFlowDetail +
                        // "flowId=F&flowStep=S&prcsId=P&runId=R&opFlag=O". Note that this flowStep
                        // comes from getStep, while the "flowStep" extra below comes from
                        // getFlowPrcs.
                        intent.putExtra("url", s + Info.WorkFlowDetail + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId() + "&opFlag=" + hzBaen.getOpFlag());
                    }else {
                        // For any num other than "1", the other detail path is used and the opFlag
                        // query parameter is left out.
                        intent.putExtra("url", s + Info.WorkFlowDetail2 + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId());
                    }
                    intent.putExtra("flowStep",hzBaen.getFlowPrcs());
                    intent.putExtra("title",hzBaen.getPrcsName());
                    intent.putExtra("runId", hzBaen.getRunId());
                    intent.putExtra("flowId", hzBaen.getFlowId());
                }else if (type.equals("out")) {
                    OutBean hzBaen=(OutBean) parent.getAdapter().getItem(position);
                    intent.putExtra("runId", hzBaen.getRunId());
                    if ( num.equals("1")){
                        intent.putExtra("url", s + Info.WorkFlowDetail + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId() + "&opFlag=" + hzBaen.getOpFlag());
                    }else {
                        intent.putExtra("url", s + Info.WorkFlowDetail2 + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId());
                    }
                    intent.putExtra("flowStep",hzBaen.getFlowPrcs());
                    intent.putExtra("title",hzBaen.getPrcsName());
                    intent.putExtra("runId", hzBaen.getRunId());
                    intent.putExtra("flowId", hzBaen.getFlowId());
                }else if (type.equals("business")) {
                    BusinessBean hzBaen=(BusinessBean) parent.getAdapter().getItem(position);
                    intent.putExtra("runId", hzBaen.getRunId());
                    if ( num.equals("1")){
                        intent.putExtra("url", s + Info.WorkFlowDetail + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId() + "&opFlag=" + hzBaen.getOpFlag());
                    }else {
                        intent.putExtra("url", s + Info.WorkFlowDetail2 + "flowId=" + hzBaen.getFlowId() + "&flowStep=" + hzBaen.getStep() + "&prcsId=" + hzBaen.getRealPrcsId() + "&runId=" + hzBaen.getRunId());
                    }
                    intent.putExtra("flowStep",hzBaen.getFlowPrcs());
                    intent.putExtra("title",hzBaen.getPrcsName());
                    intent.putExtra("runId", hzBaen.getRunId());
                    intent.putExtra("flowId", hzBaen.getFlowId());
                }
                // The result of this request code is handled in onActivityResult, which reloads
                // the list.
                startActivityForResult(intent, 1);
            }
        });
    }


    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from the first page, and the list is then rebuilt by
            // setData.
            page = 1;
            getWorkFlowData(url, page + "", strFirst, type,num);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page advances before the request is sent, so page holds the number last
            // requested until a failed request steps it back.
            page = page + 1;
            getWorkFlowData(url, page + "", strmore, type,num);
        }
    };


    /**
     * The flag, type and num parameters are captured in the callback, so the response is handled
     * with the values that were sent, even if the fields change before it arrives. Each request
     * asks for 20 rows.
     */
    public void getWorkFlowData(String url, String page, final String flag, final String type, final String num) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", "20");
        params.put("useFlag", "true");
        params.put("num", num);
        // A progress dialog is shown here and dismissed in both the success and the failure
        // callback.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The response is read as a JSON object, and the rows are expected under the
                // "datas" array.
                JSONObject msg = JSON.parseObject(response.toString());
                JSONArray array = msg.getJSONArray("datas");
                // There are four cases: a non-empty first load attaches a new adapter; a non-empty
                // load-more appends and notifies; an empty first load shows the no-data view and
                // hides the list; an empty load-more shows an end-of-list toast.
                if (flag.equals(strFirst) && array.size() != 0) {
                    setData(array, type);
                    tv_nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    listview.setAdapter(adapter);
                } else if (flag.equals(strmore) && array.size() != 0) {
                    setData2(array, type);
                    tv_nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else if (flag.equals(strFirst) && array.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else if (flag.equals(strmore) && array.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                }
                // This is called in every case so the pull-to-refresh indicator stops.
                listview.onRefreshComplete();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                // A failed load-more undoes the increment made in onPullUpToRefresh. For example,
                // if the request for page 3 fails, page goes back to 2, and the next pull-up asks
                // for page 3 again.
                if (flag.equals(strmore)) {
                    AttendApprovalActivity.this.page--;
                }
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * A new list and a new adapter are built for the given type. For an unrecognised type, neither
     * the lists nor the adapter change.
     */
    public void setData(JSONArray array, String type) {
        if (type.equals("leave")) {
            leaveBeen = JSON.parseArray(array.toString(), LeaveBean.class);
            adapter = new AttendApprovalAdapter<LeaveBean>(this, leaveBeen, type);
        } else if (type.equals("out")) {
            outBeen = JSON.parseArray(array.toString(), OutBean.class);
            adapter = new AttendApprovalAdapter<OutBean>(this, outBeen, type);
        } else if (type.equals("business")) {
            businessBeen = JSON.parseArray(array.toString(), BusinessBean.class);
            adapter = new AttendApprovalAdapter<BusinessBean>(this, businessBeen, type);
        }
    }

    /**
     * Rows are parsed into the same list object that setData handed to the adapter, so that
     * notifyDataSetChanged can show them.
     */
    public void setData2(JSONArray array, String type) {
        if (type.equals("leave")) {
            leaveBeen.addAll(JSON.parseArray(array.toString(), LeaveBean.class));
        } else if (type.equals("out")) {
            outBeen.addAll(JSON.parseArray(array.toString(), OutBean.class));
        } else if (type.equals("business")) {
            businessBeen.addAll(JSON.parseArray(array.toString(), BusinessBean.class));
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab first clears every highlight, then sets type and url as a pair, resets page to
        // 1, highlights itself and does a first load.
        switch (v.getId()) {
            case R.id.textView1:
                changeTextViewColor();
                type = "leave";
                page = 1;
                url = "/attendLeave/backlogAttendList";
                textView1.setTextColor(getResources().getColor(R.color.textcolor1));
                textView1.setBackgroundResource(R.drawable.apphub_top_left_focused);
                getWorkFlowData(url, page + "", strFirst, type,num);
                break;

            case R.id.textView2:
                changeTextViewColor();
                type = "out";
                page = 1;
                url = "/attendOut/backlogAttendList";
                textView2.setTextColor(getResources().getColor(R.color.textcolor1));
                textView2.setBackgroundResource(R.drawable.apphub_top_middle_focused);
                getWorkFlowData(url, page + "", strFirst, type,num);
                break;

            case R.id.textView3:
                changeTextViewColor();
                type = "business";
                page = 1;
                url = "/attendEvection/backlogAttendList";
                textView3.setTextColor(getResources().getColor(R.color.textcolor1));
                textView3.setBackgroundResource(R.drawable.apphub_top_right_focused);
                getWorkFlowData(url, page + "", strFirst, type,num);
                break;
            case R.id.textTitleRight:
                showPop();
                break;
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
        page = 1;
        getWorkFlowData(url, page + "", strFirst, type,num);
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    private void showPop() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getApplicationContext()).
                    inflate(R.layout.pop_approvla, null);
            TextView singleView = (TextView) view.findViewById(R.id.pw_framework_single);
            TextView addChatView = (TextView) view.findViewById(R.id.pw_framework_addchat);

            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so that, together with outside-touchable, a tap outside
            // the popup dismisses it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext()
                    .getResources(), (Bitmap) null));

            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This choice restores num to "1", which is the default mode, and the matching
                    // title label.
                    num="1";
                    mPopupWindow.dismiss();
                    page = 1;
                    getWorkFlowData(url, page + "", strFirst, type,num);
                    titleRight.setText(R.string.workflowmine1);
                }
            });

            addChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to num "2" changes the request parameter and the detail URL form,
                    // and the title shows the "end" label.
                    num="2";
                    page = 1;
                    mPopupWindow.dismiss();
                    getWorkFlowData(url, page + "", strFirst, type,num);
                    titleRight.setText(R.string.end);
                }
            });
        }
        // The popup is anchored at the top right of the window and moved down by 50dp plus the
        // status bar height.
        mPopupWindow.showAtLocation(titleRight, Gravity.RIGHT | Gravity.TOP, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources()
                        .getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(getApplicationContext()));
    }
}
