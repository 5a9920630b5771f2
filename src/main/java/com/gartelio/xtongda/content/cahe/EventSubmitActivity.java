/*
 * Shows a paged list of events loaded from one of four server endpoints, chosen by the "type"
 * extra ("unsubmit", "submit", "search" or "widget"), and opens a web detail page for a tapped
 * event. onCreate reads the extras, and initView wires the pull-to-refresh list and then sets it
 * refreshing after 500 ms, which sends the first load through the pull-down callback. Pull-down
 * resets page to 1 and sends the result to pullDown, which replaces submitList and the adapter;
 * pull-up advances page and sends the result to pullUp, which appends to the same list. onPause
 * sets isFirst so that the next onResume reloads the first page.
 */
package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.cahe.EventListAdapter;
import com.gartelio.xtongda.content.cahe.city.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 已提交事件、待提交事件、查询结果页
 */

public class EventSubmitActivity extends BaseActivity {
    /**
     * Replaced with a new instance on every successful pull-down; pullUp only notifies it after
     * appending to submitList.
     */
    private EventListAdapter adapter;
    private PullToRefreshListView pListView;
    private LinearLayout ll_nodata;
    /**
     * Stays null until a load succeeds; pullDown swaps in a new list, and pullUp appends to it.
     */
    private List<EventInfoBean> submitList;
    /**
     * One-based page number sent to the server; set to 1 before a pull-down and raised by 1 before
     * a pull-up.
     */
    private int page;
    private TextView title;
    /**
     * type picks both the request endpoint and the detail URL format; time and tType are read only
     * when type is "widget".
     */
    private String type, userId, gridId, flowStatus, beginDate, endDate, time, tType;

    /**
     * False on the first onResume, so the initial load comes only from the delayed refresh and is
     * not duplicated.
     */
    boolean isFirst = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals("widget")) {
            time = getIntent().getStringExtra("time");
            tType = getIntent().getStringExtra("tType");
        }
        initData();
        initView();
    }

    String from;

    private void initData() {
        userId = getIntent().getStringExtra("userId");
        gridId = getIntent().getStringExtra("gridId");
        flowStatus = getIntent().getStringExtra("flowStatus");
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.event_list_activity);
        // BOTH allows pulling from the top (reload) and from the bottom (next page); the label
        // call below passes (false, true), so it changes only the bottom loading layout.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // The 500 ms delay lets the list finish layout before the refresh is shown and the first
        // page is requested.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a pause, for example when coming back from the detail page, so the list
        // reflects changes made there.
        if (isFirst) {
            page = 1;
            getEventJson(pullDown);
            isFirst = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = true;
    }


    /**
     * Page size is fixed at 10 and page is sent as a string; if type matches none of the four
     * values, no request is made and the listener is never called.
     */
    private void getEventJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "10");

        // eventType=1 is added only when the "from" extra is "widget"; otherwise the endpoint gets
        // just the paging parameters.
        if ("unsubmit".equals(type)) {
            String stringExtra = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("widget")) {
                params.put("eventType", "1");
            }
            RequestGet("/gridEvent/selWillGridSendOrReceive", params, listener);
        } else if ("submit".equals(type)) {
            String stringExtra = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("widget")) {
                params.put("eventType", "1");
            }
            RequestGet("/gridEvent/selWillGridOpenOrReceive", params, listener);
        } else if ("search".equals(type)) {
            params.put("userId", userId);
            params.put("gridId", gridId);
            params.put("flowStatus", flowStatus);
            params.put("beginDate", beginDate);
            params.put("endDate", endDate);
            params.put("exportId", "1");
            RequestGet("/gridEvent/selectGridEvent", params, listener);
        } else if ("widget".equals(type)) {
            params.put("userFlag", true);
            params.put("type", tType);
            params.put("timeType", time);
            RequestGet("/gridEvent/gridEventByUserName", params, listener);
        }
    }

    /**
     * Builds the detail URL from the stored "regUrl" (empty string if none) plus a path constant
     * and query parameters whose sources depend on type. unsubmit and submit use getRealPrcsId and
     * getStep, search uses getPrcsId and getFlowPrcs, and widget uses getFlowPrcs as prcsId and
     * getFlowStatus as flowStep.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item from the parent's adapter, the one the clicked position indexes.
            EventInfoBean eventInfo = (EventInfoBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(mContext, WorkFlowWebActivity.class);
            intent.putExtra("title", eventInfo.getFlowRunName());
            intent.putExtra("type", "work");
            String baseUrl = Cfg.loadStr(mContext, "regUrl", "");

            // Only the unsubmit URL carries opflag=1.
            if ("unsubmit".equals(type)) {
                intent.putExtra("url",
                        baseUrl + Info.WorkFlowDetailCh + "opflag=1&flowId=" + eventInfo.getFlowId() + "&prcsId="
                                + eventInfo.getRealPrcsId() + "&flowStep=" + eventInfo.getStep() + "&runId=" + eventInfo.getRumId()
                                + "&tabId=" + eventInfo.getEventId());
                startActivity(intent);
            } else if ("submit".equals(type)) {
                intent.putExtra("url",
                        baseUrl + Info.WorkAssignDetailCH + "flowId=" + eventInfo.getFlowId() + "&prcsId="
                                + eventInfo.getRealPrcsId() + "&flowStep=" + eventInfo.getStep() + "&runId=" + eventInfo.getRumId()
                                + "&tabId=" + eventInfo.getEventId());
                startActivity(intent);
            }

            // Search results open only when flowStatus is set and not "0"; an item with flowStatus
            // "0" or empty does nothing on tap.
            if ("search".equals(type) && !TextUtils.isEmpty(eventInfo.getFlowStatus()) && !eventInfo.getFlowStatus().equals("0")) {
                intent.putExtra("url",
                        baseUrl + Info.WorkAssignDetail + "flowId=" + eventInfo.getFlowId() + "&prcsId="
                                + eventInfo.getPrcsId() + "&flowStep=" + eventInfo.getFlowPrcs() + "&runId=" + eventInfo.getRumId()
                                + "&tabId=" + eventInfo.getEventId() + "&tableName=grid_event&isNomalType=true&hidden=true");
                startActivity(intent);
            }

            if ("widget".equals(type)) {
                intent.putExtra("url",
                        baseUrl + Info.WorkAssignDetail + "flowId=" + eventInfo.getFlowId() + "&prcsId="
                                + eventInfo.getFlowPrcs() + "&flowStep=" + eventInfo.getFlowStatus() + "&runId=" + eventInfo.getRumId()
                                + "&tabId=" + eventInfo.getEventId());
                startActivity(intent);

            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reloads from the first page; pullDown then replaces the whole list.
            page = 1;
            getEventJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page goes up before the request; pullUp undoes this only on network failure.
            page += 1;
            getEventJson(pullUp);
        }
    };


    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object data) {
            // When "flag" is false the current list and views are left unchanged;
            // onRefreshComplete still runs so the spinner stops.
            JSONObject result = JSON.parseObject(data.toString());
            if (result.getBoolean("flag")) {
                // A new adapter is set on each reload, which puts the list back at its first row.
                submitList = JSON.parseArray(result.getString("datas"), EventInfoBean.class);
                adapter = new EventListAdapter(mContext, submitList);
                pListView.setAdapter(adapter);

                // Swaps between the empty-state layout and the list, so exactly one of them is
                // visible after a successful load.
                if (submitList != null && submitList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }

            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object data) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object data) {
            JSONObject result = JSON.parseObject(data.toString());
            if (result.getBoolean("flag")) {
                JSONArray jsonArray = result.getJSONArray("datas");
                // An empty "datas" array means there are no more pages, and only a toast is shown.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else if (submitList == null) {
                    submitList = JSON.parseArray(jsonArray.toString(), EventInfoBean.class);
                    adapter = new EventListAdapter(mContext, submitList);
                    pListView.setAdapter(adapter);
                } else {
                    submitList.addAll(JSON.parseArray(jsonArray.toString(), EventInfoBean.class));
                    adapter.notifyDataSetChanged();
                }
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object data) {
            // Undoes the increment so the next pull-up asks for the same page again; for example a
            // failed page 3 puts page back to 2, and the retry requests 3.
            page -= 1;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };


}
