/*
 * Shows a paged, pull-to-refresh list of events requested with flowStatus 0, and opens a detail
 * screen for a tapped row. The view is inflated once and reused, and initView wires the list and
 * schedules the first refresh. Pull down resets page to 1 and hands the response to pullDown,
 * which replaces the list and adapter. Pull up advances page and hands the response to pullUp,
 * which appends rows. The fields page, notsubmitList and adapter carry state between these
 * callbacks, so each new request depends on what the earlier ones left.
 */
package com.gartelio.xtongda.fragment.cahe;

import android.content.Intent;
import android.os.Bundle;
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
import com.gartelio.xtongda.content.cahe.EventAssignAddActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class Event_AssignNotSubmitFragment extends BaseFragment {

	private PullToRefreshListView pListView;
	/**
	 * Cached root view, so later onCreateView calls return the same hierarchy with its loaded rows
	 * instead of inflating again.
	 */
	View view;
	/**
	 * One-based page number sent to the server; onPullUpToRefresh raises it before the request,
	 * and pullUp lowers it again if that page does not load.
	 */
	private int page = 1;
	/**
	 * The same list object the adapter displays, so appending to it and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<EventInfoBean> notsubmitList;
	private EventListAdapter adapter;
	private LinearLayout ll_nodata;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view = inflater.inflate(R.layout.fragment_event_list, container,
					false);
			initView(view);
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup mParent = (ViewGroup) view.getParent();
		if (null != mParent) {
			mParent.removeView(view);
		}
		return view;
	}
	private void initView(View view) {
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		pListView = (PullToRefreshListView) view
				.findViewById(R.id.event_list_view);
		// BOTH enables the pull-down and pull-up gestures, which route to the two listener2
		// callbacks.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// The arguments (false, true) select only the end (pull-up) loading layout, so only the
		// footer label changes.
		pListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.text_pull_up));
		pListView.setOnItemClickListener(onItemClickListener);
		// Starts the first refresh 500 ms after setup through the view's message queue rather than
		// inside initView.
		pListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pListView.setRefreshing(true);
			}
		}, 500);
	}
	/**
	 * Lets other code reload the list with the same delayed refresh; pListView must already exist,
	 * so it only works after onCreateView has run initView.
	 */
	public void setRefresh(){
		pListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pListView.setRefreshing(true);
			}
		}, 500);
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// The row is taken from the parent's adapter, so position is resolved against the
			// adapter the list actually uses.
			EventInfoBean model = (EventInfoBean) parent.getAdapter().getItem(position);
			RequestParams params = new RequestParams();
			params.put("eventId", model.getEventId());
			// Fetches the full record by eventId and passes that to the detail screen instead of
			// the list row.
			RequestGet("/gridEventParting/selectByPrimaryKey", params, new RequestListener() {
				
				@Override
				public void onSuccess(Object obj) {
					JSONObject json = JSON.parseObject(obj.toString());
					if (json.getBoolean("flag")) {
						JSONObject jsObj = JSON.parseObject(json.getString("data"));
						EventInfoBean model1 = JSONObject.toJavaObject(jsObj, EventInfoBean.class);
						Intent intent = new Intent(getActivity(),  EventAssignAddActivity.class);
						intent.putExtra("flag", "detail");
						intent.putExtra("eventInfo", model1);
						startActivityForResult(intent, 0);
					} else {
						ShowToast(getString(R.string.err_msg_upload));
					}
				}
				
				@Override
				public void onFailure(Object obj) {
					ShowToast(getString(R.string.err_msg_upload));
				}
			});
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
			// Raised before the request so getEventJson sends the next page, for example page 2
			// after the first load.
			page++;
			getEventJson(pullUp);
		}

	};
	RequestListener pullDown = new RequestListener() {

		@Override
		public void onSuccess(Object obj) {
			JSONObject json = JSON.parseObject(obj.toString());
			// When flag is false, the current list and adapter stay as they were, but the refresh
			// indicator is still stopped below.
			if (json.getBoolean("flag")) {
				notsubmitList = JSON.parseArray(json.getString("datas"),
						EventInfoBean.class);
				// A new adapter per pull down drops any pages appended earlier and starts again
				// from page 1.
				adapter = new EventListAdapter(getActivity(), notsubmitList);
				pListView.setAdapter(adapter);
				// Toggles the empty state, so zero rows hide the list and show ll_nodata, while
				// one or more rows do the reverse.
				if (null != notsubmitList && notsubmitList.size() > 0) {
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
		public void onFailure(Object obj) {
			ShowToast(getString(R.string.err_msg_upload));
			pListView.onRefreshComplete();
		}
	};
	RequestListener pullUp = new RequestListener() {

		@Override
		public void onSuccess(Object obj) {
			JSONObject json = JSON.parseObject(obj.toString());
			if (json.getBoolean("flag")) {
				JSONArray jsonArray = json.getJSONArray("datas");
				// An empty page means no more data; page is not lowered in this branch.
				if (jsonArray.size() == 0) {
					ShowToast(getString(R.string.err_msg_over));
				} else if (null == notsubmitList || null == adapter) {
					notsubmitList = JSON.parseArray(jsonArray.toString(),
							EventInfoBean.class);
					adapter = new EventListAdapter(getActivity(), notsubmitList);
					pListView.setAdapter(adapter);
				} else {
					notsubmitList.addAll(JSON.parseArray(jsonArray.toString(),
							EventInfoBean.class));
					adapter.notifyDataSetChanged();
				}
			} else {
				// Undoes the increment so the next pull up asks for the same page again, for
				// example 3 goes back to 2 and the next pull requests 3.
				page--;
			}
			pListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Object obj) {
			page--;
			ShowToast(getString(R.string.err_msg_upload));
			pListView.onRefreshComplete();
		}
	};
	/**
	 * Builds the query shared by both gestures: the current page, 20 rows per page and flowStatus
	 * "0", where the submitted-tab fragment sends "1".
	 */
	private void getEventJson(RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("flowStatus", "0");
		params.put("useFlag", true);
		RequestGet("/gridEventParting/selectbYfLOWstuts", params, listener);
	}
	
}
