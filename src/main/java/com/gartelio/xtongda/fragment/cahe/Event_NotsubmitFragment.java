/*
 * Shows a pull-to-refresh list of event records, fetched 20 per page from one of two server
 * endpoints chosen by the type set from outside. The first display, a pull-down and an OK activity
 * result all reset page to 1 and go through pullDown, which replaces the list and the adapter. A
 * pull-up increments page and goes through pullUp, which appends to the same list and steps page
 * back when the server does not report success. Because page, the list and the adapter are shared
 * by these callbacks, a pull-up depends on an earlier pull-down having built the list. Tapping a
 * row either opens a workflow web page or first fetches the full record, then opens its detail
 * screen for a result.
 */
package com.gartelio.xtongda.fragment.cahe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.cahe.EventListAdapter;
import com.gartelio.xtongda.content.cahe.EventInfoActivity;
import com.gartelio.xtongda.content.cahe.city.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 待提交fragment
 */
public class Event_NotsubmitFragment extends BaseFragment {

    /**
     * Inflated once and kept, so the list state survives when the framework asks for the view
     * again.
     */
    private View view;

    private PullToRefreshListView pListView;

    private LinearLayout ll_nodata;

    /**
     * One-based page index sent with each request; every reload sets it to 1, pull-up raises it,
     * and a failed pull-up lowers it again.
     */
    private int page;

    /**
     * Null until the first successful reload; it is the adapter's backing list, so pull-up appends
     * to it in place.
     */
    private List<EventInfoBean> notsubmitList;

    private EventListAdapter adapter;

    /**
     * A type equal to "event" switches both the endpoint and the click behaviour; null or any
     * other value takes the else branches.
     */
    String timeType = "";
    String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_event_list, container, false);
            initView(view);
        }
        // A view that still has a parent cannot be added to a new container, so the cached view is
        // detached from its old one first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        ll_nodata = view.findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) view.findViewById(R.id.event_list_view);
        // BOTH enables both gestures, which map to onPullDownToRefresh and onPullUpToRefresh in
        // listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // Putting the list into the refreshing state after 500 ms fires listener2's pull-down
        // callback, which performs the first load.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }


    /**
     * Lets the host trigger a full reload. It uses pListView, so it works only after onCreateView
     * has run.
     */
    public void setRefresh() {
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads. The progress dialog shown here is dismissed by pullDown on
        // either outcome.
        if (resultCode == Activity.RESULT_OK) {
            page = 1;
            DialogUtil.getInstance().showProgressDialog(getContext());
            getEventJson(pullDown);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The event type opens the row directly, building the URL from the stored regUrl base,
            // the WorkAssignDetail path and the row's flow, step, run and event ids.
            if (!TextUtils.isEmpty(type) && type.equals("event")) {
                EventInfoBean info = (EventInfoBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                intent.putExtra("title", info.getFlowRunName());
                intent.putExtra("type", "work");
                intent.putExtra("url", Cfg.loadStr(getActivity(), "regUrl", "") + Info.WorkAssignDetail + "flowId=" + info.getFlowId() + "&prcsId=" + info.getRealPrcsId() + "&flowStep=" + info.getFlowStatus() + "&runId=" + info.getRumId() + "&tabId=" + info.getEventId());
                startActivity(intent);

            } else {

                // Other types fetch the record by eventId first, so the detail screen gets the
                // server's full record rather than the list item.
                EventInfoBean info = (EventInfoBean) parent.getAdapter().getItem(position);
                RequestParams params = new RequestParams();
                params.put("eventId", info.getEventId());
                RequestGet("/gridEvent/selectByPrimaryKey", params, new RequestListener() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject object = JSON.parseObject(response.toString());
                        if (object.getBoolean("flag")) {
                            EventInfoBean info = JSONObject.toJavaObject(JSON.parseObject(object.getString("data")), EventInfoBean.class);
                            Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                            intent.putExtra("flag", "detail");
                            intent.putExtra("eventInfo", info);

                            // Started for a result so that an OK return reaches onActivityResult
                            // and reloads page 1.
                            startActivityForResult(intent, 0);
                        } else {
                            ShowToast(getString(R.string.err_msg_upload));
                        }
                    }

                    @Override
                    public void onFailure(Object response) {
                        ShowToast(getString(R.string.err_msg_upload));
                    }
                });
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getEventJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no list from an earlier reload there is nothing to append to, so the pull-up is
            // turned into a page-1 reload.
            if (notsubmitList == null) {
                page = 1;
                getEventJson(pullDown);
                return;
            }
            // Example: with page 1 shown, page becomes 2 and is sent as "2"; pullUp sets it back
            // to 1 if that request fails.
            page += 1;
            getEventJson(pullUp);
        }
    };

    /**
     * Reload handler. A true flag replaces the list and sets a new adapter; the spinner and
     * progress dialog are closed on every outcome.
     */
    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject object = JSON.parseObject(response.toString());
            if (object.getBoolean("flag")) {
                notsubmitList = JSON.parseArray(object.getString("datas"), EventInfoBean.class);
                adapter = new EventListAdapter(getActivity(), notsubmitList);
                pListView.setAdapter(adapter);
                // A missing or empty datas array hides the list and shows the no-data layout.
                if (notsubmitList != null && notsubmitList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            }
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object response) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };


    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject object = JSON.parseObject(response.toString());
            if (object.getBoolean("flag")) {
                JSONArray jsonArray = object.getJSONArray("datas");
                // An empty page means there is no more data. Only a toast is shown and page keeps
                // its raised value.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    List<EventInfoBean> morelist = JSON.parseArray(jsonArray.toString(), EventInfoBean.class);
                    // Appending to the adapter's own list and then notifying it refreshes the rows
                    // without replacing the adapter, as pullDown does.
                    notsubmitList.addAll(morelist);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Rolling page back makes the next pull-up ask for the same page again.
                page -= 1;
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object response) {
            ShowToast(getString(R.string.err_msg_upload));
            page -= 1;
            pListView.onRefreshComplete();
        }
    };

    /**
     * Builds the query shared by both listeners: page and a fixed page size of 20, then filters
     * and a path chosen by type. The listener passed in decides whether the result replaces the
     * list or extends it.
     */
    private void getEventJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        if (!TextUtils.isEmpty(type) && type.equals("event")) {
            // The event branch sends prcsFlag 1 with timeType; the submitted list sends 2 on the
            // same path. Other types filter on flowStatus 0 instead.
            params.put("prcsFlag", "1");
            params.put("timeType", timeType);
            params.put("parting", "1");
            RequestGet("/gridEvent/selSendOrReceivetuis", params, listener);
        } else {
            params.put("flowStatus", "0");
            params.put("useFlag", true);
            RequestGet("/gridEvent/selectbYfLOWstuts", params, listener);
        }

    }

}
