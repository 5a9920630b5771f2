/*
 * Shows a paged, pull-to-refresh list of events requested with flowStatus 1, and opens a tapped
 * event as a web workflow page. The view is inflated once and reused, and initView schedules the
 * first refresh. Pull down sets page to 1 and pullDown replaces the list and adapter. Pull up
 * advances page and pullUp appends rows, but only once submitList exists; before that a pull up
 * runs as a pull down. The fields page, submitList and adapter carry state between the callbacks.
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
import com.gartelio.xtongda.content.cahe.city.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class Event_AssignSubmitFragment extends BaseFragment {
	private View view;
	private LinearLayout ll_nodata;
	private PullToRefreshListView pListView;
	/**
	 * Stays at the default 0 until the first pull down sets it to 1; pull up cannot use it earlier
	 * because it redirects to pull down while submitList is null.
	 */
	private int page;
	private EventListAdapter adapter;
	private List<EventInfoBean> submitList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view = inflater.inflate(R.layout.fragment_event_list, container,
					false);
			initView(view);
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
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
		// BOTH enables the pull-down and pull-up gestures handled by listener2.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// Only the end (pull-up) loading layout gets the custom pull label.
		pListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.text_pull_up));
		pListView.setOnItemClickListener(onItemClickListener);
		// Starts the first refresh 500 ms later through the view's message queue rather than
		// during setup.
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
			EventInfoBean model = (EventInfoBean) parent.getAdapter()
					.getItem(position);
			// Opens the event in a web activity whose URL is composed on the client instead of
			// requesting the record first.
			Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
			intent.putExtra("title", model.getFlowRunName());
			intent.putExtra("type", "work");
			// The URL is the prefix stored under "regUrl" via Cfg.loadStr, then
			// Info.WorkAssignDetail, then flow id, process id, flow step, run id and event id as
			// query parameters taken from the tapped row.
			intent.putExtra(
					"url",
					Cfg.loadStr(getActivity(), "regUrl", "")
							+ Info.WorkAssignDetail + "flowId="
							+ model.getFlowId() + "&prcsId="
							+ model.getFlowPrcs() + "&flowStep="
							+ model.getFlowStatus() + "&runId="
							+ model.getRumId() + "&eventId="
							+ model.getEventId());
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
			// With no list loaded yet, a pull up runs as a pull down with page 1, so pullUp never
			// appends to a null list or uses a missing adapter.
			if (null == submitList) {
				onPullDownToRefresh(refreshView);
				return;
			}
			// Raised before the request; pullUp restores it if this page fails.
			page++;
			getEventJson(pullUp);
		}

	};
	RequestListener pullDown = new RequestListener() {

		@Override
		public void onSuccess(Object obj) {
			JSONObject json = JSON.parseObject(obj.toString());
			// When flag is false, the existing list and adapter are kept and only the refresh
			// indicator stops.
			if (json.getBoolean("flag")) {
				submitList = JSON.parseArray(json.getString("datas"),
						EventInfoBean.class);
				adapter = new EventListAdapter(getActivity(), submitList);
				pListView.setAdapter(adapter);
				// Toggles the empty state, so zero rows show ll_nodata and hide the list.
				if (null != submitList && submitList.size() > 0) {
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
				// An empty page ends paging with a message; page is not lowered here.
				if (jsonArray.size() == 0) {
					ShowToast(getString(R.string.err_msg_over));
				} else {
					// submitList and adapter exist here because onPullUpToRefresh only reaches
					// pullUp after submitList is set, and the adapter is created in the same step.
					submitList.addAll(JSON.parseArray(jsonArray.toString(),
							EventInfoBean.class));
					adapter.notifyDataSetChanged();
				}
			} else {
				// Undoes the increment so the same page is requested on the next pull up.
				page--;
			}
			pListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Object obj) {
			// A failed request also rolls page back, for example 4 returns to 3.
			page--;
			ShowToast(getString(R.string.err_msg_upload));
			pListView.onRefreshComplete();
		}
	};

	/**
	 * Same endpoint and paging as the not-submitted list, but with flowStatus "1", and useFlag is
	 * sent as the string "true".
	 */
	private void getEventJson(RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("pageSize", "20");
		params.put("flowStatus", "1");
		params.put("useFlag", "true");
		RequestGet("/gridEventParting/selectbYfLOWstuts", params, listener);
	}
	/**
	 * Lets other code reload the list through the delayed refresh; pListView must exist, so
	 * initView must have run first.
	 */
	public void setRefresh(){
		pListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pListView.setRefreshing(true);
			}
		}, 500);
	}
}
