/*
 * Shows a paged list of meeting equipment fetched from the server, where pulling down reloads page
 * 1 and pulling up appends the next page of 20. onCreate wires the title-bar add button, the list
 * and its refresh listener, then starts a refresh after 500 ms so the first load runs through the
 * list's own refresh callbacks. pullDown replaces the shared meetingEquipBeen list and adapter and
 * switches between list and no-data views, while pullUp appends to that same list and notifies the
 * adapter. The add button and item taps open MeetingEquipEditActivity with request code 0, and an
 * OK result reloads page 1 under a progress dialog.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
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
import com.gartelio.xtongda.adapter.MeetingEquipAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MeetingEquipBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 
 *   会议设备管理
 */
public class MeetingEquipActivity extends BaseActivity {
	private TextView title;
	private TextView addEquip;
	private PullToRefreshListView pListView;
	private LinearLayout ll_nodata;
	/**
	 * Page number sent to the server: reset to 1 on every reload, raised by pull-up, and lowered
	 * again if that pull-up fails.
	 */
	private int  page;
	/**
	 * Stays null until the first successful pull-down; pull-up checks it to decide whether there
	 * is anything to append to.
	 */
	private List<MeetingEquipBean>meetingEquipBeen;
	private MeetingEquipAdapter adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_equip);
		Intent intent=getIntent();
		title=(TextView) findViewById(R.id.textTitleName);
		title.setText(intent.getStringExtra("title"));
		addEquip=(TextView) findViewById(R.id.textTitleRight2);
		addEquip.setBackgroundResource(R.mipmap.ic_title_add);
		addEquip.setOnClickListener(onClickListener);
		ll_nodata=(LinearLayout) findViewById(R.id.ll_nodata);
		pListView = (PullToRefreshListView) findViewById(R.id.equip_list_view);
		// BOTH enables pull-down at the top and pull-up at the bottom of the list.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// The (false, true) proxy targets only the footer loading layout, so only the pull-up
		// label changes.
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		pListView.setOnItemClickListener(onItemClickListener);
		// The delayed setRefreshing shows the spinner and lets the library invoke the refresh
		// listener, so no separate first-load request is needed.
		pListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pListView.setRefreshing(true);

			}
		}, 500);

	}
	/**
	 *  	请求网络获取数据
	 */
	private void getEquipJson(RequestListener requestListener){
		RequestParams requestParams=new RequestParams();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("pageSize","20");
		requestParams.put("useFlag","true");
		RequestGet(Info.MeetingGetRoomDevice, requestParams, requestListener);
	}
	View.OnClickListener onClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(MeetingEquipActivity.this,MeetingEquipEditActivity.class);
			// Add mode passes no sid, so the edit screen creates a new entry.
			intent.putExtra("flag", "add");
			startActivityForResult(intent,0);
		}
		
	};
	 AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Going through the parent's adapter lets getItem skip the header row the
				// pull-to-refresh list adds, so position needs no adjustment.
				MeetingEquipBean meetingEquipBean=(MeetingEquipBean) parent.getAdapter().getItem(position);
				Intent intent=new Intent(MeetingEquipActivity.this,MeetingEquipEditActivity.class);
				intent.putExtra("sid", meetingEquipBean.getSid());
				intent.putExtra("name", meetingEquipBean.getEquipmentName());
				// Any flag other than "add" makes the edit screen prefill sid and name and keep
				// the delete button visible.
				intent.putExtra("flag", "detail");
				startActivityForResult(intent,0);
		}

	};
	/**
	 * 下拉与上拉刷新事件触发
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			getEquipJson(pullDown);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// If no page has loaded yet, a pull-up turns into a fresh page-1 load, because pullUp
			// appends to meetingEquipBeen.
			if (meetingEquipBeen == null) {
				page = 1;
				getEquipJson(pullDown);
				return;
			}
			// For example, with pages 1 and 2 shown, page is 2 and this requests page 3.
			page++;
			getEquipJson(pullUp);
		}
	};
	/**
	 * 下拉刷新回调函数
	 */
	RequestListener pullDown = new RequestListener() {
		@Override
		public void onSuccess(Object result) {
			JSONObject obj = JSON.parseObject(result.toString());
			// Replacing the list discards any pages appended earlier, so the view returns to page
			// 1 only.
			meetingEquipBeen= JSON.parseArray(obj.getString("obj"),MeetingEquipBean.class);
			// pullUp later appends to this same list object and notifies this adapter.
			adapter=new MeetingEquipAdapter(MeetingEquipActivity.this,meetingEquipBeen,true);
			pListView.setAdapter(adapter);
			if(meetingEquipBeen.size()!=0){
				ll_nodata.setVisibility(View.GONE);
				pListView.setVisibility(View.VISIBLE);
			}else{
				pListView.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
			}
			pListView.onRefreshComplete();
			// Closes the progress dialog that onActivityResult opens before its reload.
			DialogUtil.getInstance().dismissProgressDialog();
		}
		@Override
		public void onFailure(Object error) {
			pListView.onRefreshComplete();
			DialogUtil.getInstance().dismissProgressDialog();
		}
	};

	/**
	 * 上拉刷新回调函数
	 */
	RequestListener pullUp = new RequestListener() {
		@Override
		public void onSuccess(Object result) {
			JSONObject obj = JSON.parseObject(result.toString());
			JSONArray jsonArray=obj.getJSONArray("obj");
			// An empty page means no more rows, so the user gets a toast and the list is left as
			// is.
			if (jsonArray.size() == 0) {
					ShowToast(getString(R.string.err_msg_over));
			} else {
				meetingEquipBeen.addAll(JSON.parseArray(jsonArray.toString(),MeetingEquipBean.class));
				adapter.notifyDataSetChanged();
			}
			pListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Object error) {
			// Undoes the increment so the next pull-up asks for the same page again.
			page--;
			pListView.onRefreshComplete();
		}
		};

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The edit screen sets RESULT_OK only after a successful add, update or delete;
			// leaving it any other way keeps the current list.
			if (resultCode == RESULT_OK) {
				DialogUtil.getInstance().showProgressDialog(MeetingEquipActivity.this);
				page = 1;
				getEquipJson(pullDown);
			}
		}
}
