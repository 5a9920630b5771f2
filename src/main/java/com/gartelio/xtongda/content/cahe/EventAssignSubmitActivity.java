/*
 * Shows a paged list of events. Pulling down reloads the list, pulling up appends the next page,
 * and tapping a row opens a workflow web page. The "type" extra picks one of three modes.
 * "unsubmit" and "submit" each call their own fixed endpoint, while "search" calls the search
 * endpoint with filters taken from the intent, as sent by EventAssignSeachActivity. Both pull
 * listeners set page and call getEventJson with one of two RequestListeners: pullDown replaces
 * submitList and the adapter, and pullUp appends to them. The same type string decides which
 * detail URL a row click builds.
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
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class EventAssignSubmitActivity extends BaseActivity {
    private LinearLayout ll_nodata;
    private TextView title;
    private PullToRefreshListView pListView;
    private EventListAdapter adapter;
    /**
     * Page number sent with each request. It starts at 0, a pull-down resets it to 1 and a pull-up
     * adds one. A failed pull-up takes that one back, so the next pull asks for the same page
     * again.
     */
    private int page;
    /**
     * type is read in onCreate before anything else, since getEventJson and the row click both
     * branch on it.
     */
    private String type, userId, gridId;
    private String flowStatus, beginDate, endDate;
    /**
     * The adapter's rows. pullDown replaces this list and pullUp appends to it in place, so the
     * adapter built over it shows the added rows after notifyDataSetChanged.
     */
    private List<EventInfoBean> submitList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        type = getIntent().getStringExtra("type");
        initData();
        initView();
    }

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
        // BOTH turns on pull-down for a reload and pull-up for the next page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // No other code loads the first page. Half a second after layout, setRefreshing(true)
        // starts a refresh, which the list reports to onPullDownToRefresh.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventInfoBean info = (EventInfoBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(mContext, WorkFlowWebActivity.class);
            intent.putExtra("title", info.getFlowRunName());  // 流程标题
            intent.putExtra("type", "work");
            intent.putExtra("flowStep", info.getFlowPrcs());
            // The server base address is read from saved settings on each click and put in front
            // of the detail path and query.
            String baseUrl = Cfg.loadStr(mContext, "regUrl", "");

            // Unsubmit and submit rows open different detail pages but send the same query fields,
            // with prcsId from getRealPrcsId and flowStep from getStep.
            if (type.equals("unsubmit")) {
                intent.putExtra("url", baseUrl
                        + Info.WorkFlowDetail
                        + "flowId=" + info.getFlowId()
                        + "&prcsId=" + info.getRealPrcsId()
                        + "&flowStep=" + info.getStep()
                        + "&runId=" + info.getRumId()
                        + "&eventId=" + info.getEventId());

            } else if (type.equals("submit")) {
                intent.putExtra("url", baseUrl
                        + Info.WorkAssignDetail
                        + "flowId=" + info.getFlowId()
                        + "&prcsId=" + info.getRealPrcsId()
                        + "&flowStep=" + info.getStep()
                        + "&runId=" + info.getRumId()
                        + "&eventId=" + info.getEventId());
            } else if (type.equals("search")) {
                // Search rows pick the page by their own flowStatus: "0" opens the workflow detail
                // and any other value opens the assignment detail. Both use prcsId from getPrcsId
                // and pass flowStatus as flowStep. A row with an empty flowStatus gets no url
                // extra.
                if (!TextUtils.isEmpty(info.getFlowStatus())) {
                    if(info.getFlowStatus().equals("0")){
                        intent.putExtra("url", baseUrl
                                + Info.WorkFlowDetail
                                + "flowId=" + info.getFlowId()
                                + "&prcsId=" + info.getPrcsId()
                                + "&flowStep=" + info.getFlowStatus()
                                + "&runId=" + info.getRumId()
                                + "&eventId=" + info.getEventId());
                    }else{
                        intent.putExtra("url", baseUrl
                                + Info.WorkAssignDetail
                                + "flowId=" + info.getFlowId()
                                + "&prcsId=" + info.getPrcsId()
                                + "&flowStep=" + info.getFlowStatus()
                                + "&runId=" + info.getRumId()
                                + "&eventId=" + info.getEventId());
                    }

                }
            }
            startActivity(intent);
        }
    };


    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: after pages 1 to 3 have loaded, a pull-down sets page to 1, and pullDown
            // drops the three pages in favour of a fresh first page.
            page = 1;
            getEventJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            getEventJson(pullUp);
        }
    };

    RequestListener pullDown = new RequestListener() {

        @Override
        public void onSuccess(Object result) {
            // The reply is a JSON object whose flag marks success and whose datas holds the rows.
            // With flag false the list on screen stays as it was.
            JSONObject j = JSON.parseObject(result.toString());
            boolean flag = j.getBoolean("flag");
            if (flag) {
                submitList = JSON.parseArray(j.getString("datas"), EventInfoBean.class);
                // Each reload sets a new adapter instead of clearing the old list, so pullUp must
                // append to this submitList for its rows to show.
                adapter = new EventListAdapter(mContext, submitList);
                pListView.setAdapter(adapter);
                if (submitList != null && submitList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    // An empty or null datas shows the no-data panel in place of the list.
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            }
            // Runs on every path, failure included, so the refresh indicator stops.
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object error) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    RequestListener pullUp = new RequestListener() {

        @Override
        public void onSuccess(Object result) {
            JSONObject j = JSON.parseObject(result.toString());
            boolean flag = j.getBoolean("flag");
            if (flag) {
                JSONArray array = j.getJSONArray("datas");
                // An empty page means there are no more rows. The toast says so and the list is
                // left unchanged.
                if (array.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    // Appends to the list and adapter made by pullDown, or makes them here when
                    // pullDown left no list.
                    List<EventInfoBean> more = JSON.parseArray(array.toString(), EventInfoBean.class);
                    if (submitList == null) {
                        submitList = more;
                        adapter = new EventListAdapter(mContext, submitList);
                        pListView.setAdapter(adapter);
                        ll_nodata.setVisibility(View.GONE);
                        pListView.setVisibility(View.VISIBLE);
                    } else {
                        submitList.addAll(more);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object error) {
            // Undoes the page++ from onPullUpToRefresh. For example, a failed request for page 3
            // leaves page at 2, so the next pull-up asks for page 3 again.
            page--;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    private void getEventJson(RequestListener listener) {
        RequestParams map = new RequestParams();
        map.put("page", String.valueOf(page));
        // Ten rows per page.
        map.put("pageSize", "10");
        if (type.equals("unsubmit")) {
            RequestGet("/gridEventParting/selWillGridSendOrReceive", map, listener);
        } else if (type.equals("submit")) {
            RequestGet("/gridEventParting/selWillGridOpenOrReceive", map, listener);
        } else if (type.equals("search")) {//查询跳转进来的
            // Only search mode sends filters, and empty extras from the search form go out as
            // empty values.
            map.put("userId", userId);
            map.put("gridId", gridId);
            map.put("flowStatus", flowStatus);
            map.put("beginDate", beginDate);
            map.put("endDate", endDate);
            map.put("exportId", "1");// 导出id默认为1
            RequestGet("/gridEventParting/selectGridEvent", map,
                    listener);
        }
    }

}
