/*
 * Lists meeting applications for the current manager, filtered by one of five status tabs and
 * loaded ten at a time. getData is the single loader: its loadFlag chooses between replacing the
 * rows (first load) and appending them (more), and the shared page and status fields carry the
 * current page and tab between tab clicks, pull gestures and returns from the detail screen. A tab
 * click greys all tabs, highlights the chosen one and reloads page 1 for its status. Item taps
 * open MeetingManagerDetailActivity, and whatever comes back reloads page 1 of the current tab.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.graphics.Color;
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
import com.gartelio.xtongda.adapter.MeetingAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettingBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *   会议管理
 */

public class MeetingManagerActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView tv_end;
	private TextView tv_wait;
	private TextView tv_prove;
	private TextView tv_no;
	private TextView tv_doing;
	private TextView tv_nodata;
	private LinearLayout layout_title;
	private PullToRefreshListView pListView;
	private MeetingAdapter adapter;
	/**
	 * One-based page: raised by pull-up, and lowered again when that page comes back empty or the
	 * request fails.
	 */
	private int page = 1;
	/**
	 * Markers that getData compares with equals; loadFist means replace the rows, loadMore means
	 * append.
	 */
	private String loadFist = "load_first";
	private String loadMore = "load_more";
	/**
	 * Starts empty and is replaced, not cleared, by each non-empty first load; item taps index
	 * into it.
	 */
	private List<MettingBean>meetingBeans = new ArrayList<>();
	/**
	 * Holds one of "1" to "5", matching the tab comments in onClick, and is sent as the status
	 * parameter.
	 */
	private String status="1";//审批状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_metting);
		initView();
		setData();
		// The first load asks for status "1", the same value status starts with.
		getData(loadFist, String.valueOf(page),"1");

	}
	private void initView(){
		title=(TextView) findViewById(R.id.textTitleName);
		tv_end=(TextView) findViewById(R.id.tv_end);
		tv_wait=(TextView) findViewById(R.id.tv_wait);
		tv_prove=(TextView) findViewById(R.id.tv_prove);
		tv_no=(TextView) findViewById(R.id.tv_no);
		tv_doing=(TextView) findViewById(R.id.tv_doing);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText(R.string.no_msg_meeting);
		layout_title=(LinearLayout) findViewById(R.id.layout_title);
		title.setText(getIntent().getStringExtra("title"));
		pListView = (PullToRefreshListView) findViewById(R.id.listview);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// The (false, true) proxy targets the footer only, so just the pull-up label changes.
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		pListView.setOnItemClickListener(onItemClickListener);
	}
	public void setData(){
		layout_title.setVisibility(View.VISIBLE);
		tv_end.setOnClickListener(this);
		tv_wait.setOnClickListener(this);
		tv_prove.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		tv_doing.setOnClickListener(this);
	}

	/**
	 * 从服务器获取数据
	 */
	public void getData(final String loadFlag,String pageNumber,String statusValue) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("page", pageNumber);
		params.put("pageSize", "10");
		params.put("useFlag","true");
		params.put("status",statusValue);
		// managerId is the stored uid, or an empty string when none is saved.
		params.put("managerId",Cfg.loadStr(getApplicationContext(),"uid",""));
		RequestGet(Info.MeetingApply, params, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject obj = JSON.parseObject(result.toString());
				JSONArray arr = obj.getJSONArray("obj");
				// For example, a first load returning 3 rows replaces meetingBeans and sets a new
				// adapter.
				if (loadFlag.equals(loadFist) && (arr.size() != 0)) {
					meetingBeans = JSON.parseArray(obj.getJSONArray("obj").toString(),MettingBean.class);
					tv_nodata.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
					adapter = new MeetingAdapter(MeetingManagerActivity.this, meetingBeans);
					pListView.setAdapter(adapter);
				} else if (loadFlag.equals(loadMore) && (arr.size() != 0)) {
					meetingBeans.addAll(JSON.parseArray(obj.getJSONArray("obj").toString(), MettingBean.class));
					tv_nodata.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
					// The adapter is still null when a pull-up succeeds before any non-empty first
					// load.
					if (adapter == null) {
						adapter = new MeetingAdapter(MeetingManagerActivity.this, meetingBeans);
						pListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (loadFlag.equals(loadFist) && (arr.size() == 0)) {
					tv_nodata.setVisibility(View.VISIBLE);
					pListView.setVisibility(View.GONE);
				} else if (loadFlag.equals(loadMore) && (arr.size() == 0)){
					// For example, if page 3 comes back empty, page returns to 2 so the next
					// pull-up asks for page 3 again.
					page--;
					ShowToast(getString(R.string.err_msg_over));
				}
				pListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
				// Only loadMore is rolled back, because every first load already uses page 1.
				if (loadFlag.equals(loadMore)) {
					page--;
				}
				pListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 触发事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each case follows the same order: grey all tabs, reset to page 1, store the tab's
			// status, highlight the tab, reload.
			case R.id.tv_doing:                                //办理中
				setTextColor();
				page = 1;
				status="3";
				tv_doing.setTextColor(getResources().getColor(R.color.textcolor1));
				getData(loadFist, String.valueOf(page),status);
				break;
			case R.id.tv_end:                                         //已完成
				setTextColor();
				page = 1;
				status="5";
				tv_end.setTextColor(getResources().getColor(R.color.textcolor1));
				getData(loadFist, String.valueOf(page),status);
				break;
			case R.id.tv_no:                                      //未完成
				setTextColor();
				page = 1;
				status="4";
				tv_no.setTextColor(getResources().getColor(R.color.textcolor1));
				getData(loadFist, String.valueOf(page),status);
				break;
			case R.id.tv_prove:                                    //已审批
				setTextColor();
				page = 1;
				status="2";
				tv_prove.setTextColor(getResources().getColor(R.color.textcolor1));
				getData(loadFist, String.valueOf(page),status);
				break;
			case R.id.tv_wait:                                        //已预订
				setTextColor();
				page = 1;
				status="1";
				tv_wait.setTextColor(getResources().getColor(R.color.textcolor1));
				getData(loadFist, String.valueOf(page),status);
				break;
		}
	}

	/**
	 * Resets all five tabs to the same grey so only the tab highlighted afterwards stands out.
	 */
	public void setTextColor() {
		tv_end.setTextColor(Color.parseColor("#abadbb"));
		tv_wait.setTextColor(Color.parseColor("#abadbb"));
		tv_prove.setTextColor(Color.parseColor("#abadbb"));
		tv_doing.setTextColor(Color.parseColor("#abadbb"));
		tv_no.setTextColor(Color.parseColor("#abadbb"));
	}
	/**
	 * 刷新事件的触发
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			getData(loadFist, String.valueOf(page),status);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// For example, after page 2 this requests page 3 and appends the result.
			page++;
			getData(loadMore, String.valueOf(page),status);
		}
	};
/**
 *     列表点击事件
 */
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent(MeetingManagerActivity.this,MeetingManagerDetailActivity.class);
			intent.putExtra("type","detail");
			// Position counts the header row the pull-to-refresh list adds, so one is subtracted
			// to index meetingBeans.
			intent.putExtra("sid",meetingBeans.get(position-1).getSid());
			intent.putExtra("status", status);
			// Request code 1 is not checked when the result comes back.
			startActivityForResult(intent,1);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs whatever the result code, so returning by back also refreshes the
		// current tab.
		page=1;
		getData(loadFist, String.valueOf(page), status);
	}
}
