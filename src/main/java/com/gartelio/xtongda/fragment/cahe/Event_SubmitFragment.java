/*
 * Shows a pull-to-refresh list of submitted event records, loaded 20 per page from one of two
 * endpoints chosen by type. It follows the same cycle as the not-submitted list. The delayed first
 * refresh and each pull-down reset page to 1 and replace the list and the adapter through
 * pullDown. A pull-up increments page and appends through pullUp, rolling page back when it fails.
 * Tapping a row always opens a workflow web page, and type decides the URL's detail path and
 * process id. There is no activity-result reload here.
 */
package com.gartelio.xtongda.fragment.cahe;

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

public class Event_SubmitFragment extends BaseFragment {

    /**
     * Cached after the first inflation and reused when the view is requested again.
     */
    private View view;

    private PullToRefreshListView pListView;

    private LinearLayout ll_nodata;

    /**
     * One-based page sent with each request and shared by both refresh callbacks and both response
     * listeners.
     */
    private int page;

    /**
     * Null until a successful reload; it also backs the adapter, and pullUp appends to it in
     * place.
     */
    private List<EventInfoBean> submitList;

    private EventListAdapter adapter;

    /**
     * Compared with "event" to pick the endpoint and the URL form; null or any other value goes to
     * the else branches.
     */
    String type;

    /**
     * Stays null unless setTimeType is called, and is sent only on the event branch.
     */
    String timeType;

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
        // The cached view may still be attached to an earlier container, so it is detached before
        // being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        ll_nodata = view.findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) view.findViewById(R.id.event_list_view);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // Entering the refreshing state after the delay fires the pull-down callback, which
        // performs the first load.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    /**
     * External reload hook. It needs pListView, so it works only after onCreateView.
     */
    public void setRefresh() {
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
            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
            intent.putExtra("title", info.getFlowRunName());
            intent.putExtra("type", "work");
            // Both branches append the row's ids as query parameters to the stored regUrl base.
            String baseUrl = Cfg.loadStr(getActivity(), "regUrl", "");
            // The event type uses the WorkAssignDetailCH path and the row's real process id.
            // Others use WorkAssignDetail with the flow process value, in a different parameter
            // order.
            if(!TextUtils.isEmpty(type) && type.equals("event")) {
                intent.putExtra("url", baseUrl + Info.WorkAssignDetailCH + "flowId=" + info.getFlowId() + "&prcsId=" + info.getRealPrcsId() + "&flowStep=" + info.getFlowStatus() + "&runId=" + info.getRumId() + "&tabId=" + info.getEventId());
            }else{
                intent.putExtra("url", baseUrl + Info.WorkAssignDetail + "flowId=" + info.getFlowId() + "&flowStep=" + info.getFlowStatus() + "&runId=" + info.getRumId() + "&prcsId=" + info.getFlowPrcs() + "&tabId=" + info.getEventId());
            }
            startActivity(intent);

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
            // Without a list from an earlier reload there is nothing to append to, so the pull-up
            // falls back to a page-1 reload.
            if (submitList == null) {
                page = 1;
                getEventJson(pullDown);
                return;
            }
            page += 1;
            getEventJson(pullUp);
        }
    };

    /**
     * Reload handler. A true flag replaces the list and the adapter; the spinner and any progress
     * dialog are closed on every outcome.
     */
    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject object = JSON.parseObject(response.toString());
            if (object.getBoolean("flag")) {
                submitList = JSON.parseArray(object.getString("datas"), EventInfoBean.class);
                adapter = new EventListAdapter(getActivity(), submitList);
                pListView.setAdapter(adapter);
                // An empty or missing datas array shows the no-data layout instead of the list.
                if (submitList != null && submitList.size() > 0) {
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


    /**
     * Append handler for the page just incremented. A false flag or a failure decrements page, so
     * the same page is requested next time.
     */
    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject object = JSON.parseObject(response.toString());
            if (object.getBoolean("flag")) {
                JSONArray jsonArray = object.getJSONArray("datas");
                // An empty page shows the end-of-data toast and leaves the list unchanged.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    List<EventInfoBean> morelist = JSON.parseArray(jsonArray.toString(), EventInfoBean.class);
                    submitList.addAll(morelist);
                    adapter.notifyDataSetChanged();
                }
            } else {
                page -= 1;
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object response) {
            page -= 1;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };


    /**
     * Example: on the event branch after one pull-up, the request sends page 2, pageSize 20,
     * prcsFlag 2, timeType and parting 1.
     */
    private void getEventJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        if(!TextUtils.isEmpty(type) && type.equals("event")){
            params.put("prcsFlag", "2");
            params.put("timeType", timeType);
            params.put("parting", "1");
            RequestGet("/gridEvent/selSendOrReceivetuis" ,params,listener);
        }else {
            // Other types filter on flowStatus 1 and send useFlag as the string "true".
            params.put("flowStatus", "1");
            params.put("useFlag", "true");
            RequestGet("/gridEvent/selectbYfLOWstuts", params, listener);
        }
    }

}
