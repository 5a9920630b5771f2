/*
 * Shows a paged, pull-to-refresh list of votes under two tabs and opens a detail screen for the
 * vote the user picks. onCreate builds the views and loads page 1 of the left tab. Tab clicks,
 * pull-down and returning from a detail screen set page back to 1 and reload with "load_first",
 * while pull-up increments page and appends with "load_more". Every load goes through getJson,
 * which picks the endpoint from the tab flag, fills voteBeanList and hands it to VoteAdapter for
 * the left tab or VoteAdapter2 for the right. Row callbacks from the adapters arrive at getData
 * and getDatas, which start VoteDetailActivity or VoteDetailActivity2.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.VoteAdapter;
import com.gartelio.xtongda.adapter.VoteAdapter2;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VoteActivity extends BaseActivity implements View.OnClickListener,VoteAdapter.VoteClick,VoteAdapter2.VoteClicks{
	private ClearEditText et_search;
	private PullToRefreshListView pListView;
	private TextView publish;
	private TextView noPublish;
	private VoteAdapter adapter;
	private VoteAdapter2 adapter2;
	private TextView tv_nodata;
	private RelativeLayout linearLayout;
	/**
	 * Selects the tab and, through getJson, both the endpoint and which adapter receives the list;
	 * every refresh reads it again, so a pull keeps the current tab.
	 */
	private Boolean isPublish = true;// true 为左侧标签页，false 为右侧标签页
	private List<VoteBean> voteBeanList = new ArrayList<VoteBean>();
	/**
	 * page is the 1-based page last requested. Pull-up increments it before the request and a
	 * failed load_more decrements it, so a failure while fetching page 3 leaves page at 2 for the
	 * next pull.
	 */
	private int pageSize = 10, page = 1; // 分页默认参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		initView();
		// The first load is for the left tab, because isPublish starts as true.
		getJson(String.valueOf(page), "load_first", isPublish);
	}

	private void initView() {
		publish = (TextView) findViewById(R.id.mine_daily);
		noPublish = (TextView) findViewById(R.id.all_daily);
		pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The search field is hidden here, but onClick still clears its text on every tab switch.
		et_search.setVisibility(View.GONE);
		linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);
		// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh, on the same list.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// The arguments (false, true) select only the end (pull-up) loading layout, so only the
		// footer label is changed.
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.text_pull_up));
		tv_nodata.setText(R.string.no_msg_vote);
		publish.setText(R.string.metting_no);
		noPublish.setText(R.string.meeting_end);

		// The starting style marks the left tab as focused to match isPublish = true; later,
		// onClick resets both tabs with changeTextViewColor and then focuses one.
		publish.setTextColor(getResources().getColor(R.color.textcolor1));
		publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
		noPublish.setTextColor(getResources().getColor(
				R.color.title_button_white));
		noPublish.setBackgroundResource(R.drawable.apphub_top_right);

		publish.setOnClickListener(this);
		noPublish.setOnClickListener(this);
		// Both adapters are created once and get this activity as their click callback, which is
		// why it implements VoteClick and VoteClicks.
		adapter = new VoteAdapter(VoteActivity.this, this);
		adapter2 = new VoteAdapter2(VoteActivity.this, this);
	}

	/**
	 * 请求网络 获取投票列表
	 * 
	 * @param pageNo
	 *            请求网络第几页面
	 * @param flag
	 *            load_first 为首次加载或下拉刷新，load_more 为上拉加载更多
	 * @param isPublish
	 *            true 请求 searchVoteTitleList，false 请求 getVoteTitleCount
	 */
	public void getJson(final String pageNo, final String flag,
			final Boolean isPublish) {
		// onSuccess and onFailure both dismiss this dialog, so each request pairs one show with
		// one dismiss.
		DialogUtil.getInstance().showProgressDialog(this);
		String action = "";
		if (isPublish) {
			action = "/vote/manage/searchVoteTitleList";
		} else {
			action = "/vote/manage/getVoteTitleCount";
		}

		RequestParams params = new RequestParams();
		params.put("page", pageNo);
		params.put("pageSize", pageSize);
		params.put("useFlag", "true");
		RequestGet(action, params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject obj = JSON.parseObject(response.toString());
				JSONArray objj = obj.getJSONArray("obj");
				// The branches cross flag with whether the page is empty. A non-empty first page
				// replaces the list and attaches an adapter. A non-empty later page appends and
				// updates the adapter already attached. An empty first page shows the empty
				// layout, and an empty later page only shows a toast.
				if (flag.equals("load_first") && objj.size() != 0) {
					// Reassigning instead of clearing drops the list from the previous tab or
					// refresh.
					voteBeanList = JSON.parseArray(obj.getJSONArray("obj")
							.toString(), VoteBean.class);
					linearLayout.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
                    if(isPublish){
						adapter.setVoteList(voteBeanList);
						// setAdapter runs only on load_first, so a tab switch swaps the adapter on
						// the list while load_more keeps the one already attached.
						pListView.setAdapter(adapter);
					}else{
						adapter2.setVoteList(voteBeanList);
						pListView.setAdapter(adapter2);
					}


				} else if (flag.equals("load_more") && objj.size() != 0) {
					// addAll changes voteBeanList in place, so setVoteList below gets the same
					// list object again, now longer.
					voteBeanList.addAll(JSON.parseArray(obj.getJSONArray("obj")
							.toString(), VoteBean.class));
					linearLayout.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
					if(isPublish){
						adapter.setVoteList(voteBeanList);
					}else{
						adapter2.setVoteList(voteBeanList);
					}
				} else if (flag.equals("load_first") && objj.size() == 0) {
					linearLayout.setVisibility(View.VISIBLE);
					pListView.setVisibility(View.GONE);
				} else if (flag.equals("load_more") && objj.size() == 0) {
					// Reached only on a load_more that returns no further items.
					ShowToast(getString(R.string.err_msg_over));
				}
				// Runs on every success path so the pull-to-refresh header or footer leaves its
				// loading state.
				pListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Object errorMsg) {
				DialogUtil.getInstance().dismissProgressDialog();
				if (flag.equals("load_more")) {
					// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for
					// the same page again.
					page--;
				}
				pListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 列表项点击
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long l) {
			// Acts only in the left tab. A missing or empty have value becomes "", which is not
			// "false", so it opens VoteDetailActivity2. Only the exact string "false" opens
			// VoteDetailActivity for a result, after "false" is stored in Cfg under "voteId" plus
			// the id.
			if(isPublish){
				VoteBean vVotegBean = (VoteBean)adapterView.getAdapter().getItem(position);// 通过position获取投票实体
				String str = "";
				if(!TextUtils.isEmpty(vVotegBean.getHave())){
					str = vVotegBean.getHave();
				}
				if(str.equals("false")){
					Intent intent = new Intent(VoteActivity.this, VoteDetailActivity.class);
					intent.putExtra("voteId",vVotegBean.getVoteId());
					Cfg.saveStr(VoteActivity.this.getApplicationContext(), "voteId"+vVotegBean.getVoteId(), "false");
					startActivityForResult(intent,1);
				}else{
					Intent intent = new Intent(VoteActivity.this, VoteDetailActivity2.class);
					intent.putExtra("voteId",vVotegBean.getVoteId());
					startActivity(intent);
				}
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> part) {
			// Pull-down starts again from page 1 and replaces the list.
			page = 1;
			getJson(String.valueOf(page), "load_first", isPublish);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> part) {
			// The increment comes before the request, and onFailure rolls it back.
			page++;
			getJson(String.valueOf(page), "load_more", isPublish);
		}
	};

	@Override
	public void onClick(View v) {
		// Both tabs are first reset to the unfocused style, and then the switch focuses the tab
		// that was clicked.
		changeTextViewColor();
		switch (v.getId()) {
		case R.id.all_daily:
			page = 1;
			noPublish.setTextColor(getResources().getColor(R.color.textcolor1));
			noPublish.setBackgroundResource(R.drawable.apphub_top_right_focused);
			et_search.setText("");
			isPublish = false;
			break;
		case R.id.mine_daily:
			page = 1;
			publish.setTextColor(getResources().getColor(R.color.textcolor1));
			publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
			et_search.setText("");
			isPublish = true;
			break;
		default:
			break;
		}
		// Runs after any click, the default branch included, and reloads the first page for the
		// current isPublish.
		getJson(String.valueOf(page), "load_first", isPublish);
	}

	@SuppressLint("NewApi")
	private void changeTextViewColor() {
		publish.setTextColor(getResources().getColor(
				R.color.title_button_white));
		publish.setBackgroundResource(R.drawable.apphub_top_left);
		noPublish.setTextColor(getResources().getColor(
				R.color.title_button_white));
		noPublish.setBackgroundResource(R.drawable.apphub_top_right);
	}

	@Override
	public void getData(String temp,String voteId) {
		// Same routing as the item listener. "false" opens VoteDetailActivity with
		// startActivityForResult, so onActivityResult reloads the list, and any other value opens
		// VoteDetailActivity2. temp must not be null, because equals is called on it.
		if(temp.equals("false")){
			Intent intent = new Intent(VoteActivity.this, VoteDetailActivity.class);
			intent.putExtra("voteId",voteId);
			Cfg.saveStr(VoteActivity.this.getApplicationContext(), "voteId"+voteId, "false");
			startActivityForResult(intent,1);
		}else{
			Intent intent = new Intent(VoteActivity.this, VoteDetailActivity2.class);
			intent.putExtra("voteId",voteId);
			startActivity(intent);
		}
	}

	@Override
	public void getDatas(String temp, String voteId) {
		// temp is ignored, so every row click from VoteAdapter2 opens VoteDetailActivity2.
		Intent intent = new Intent(VoteActivity.this, VoteDetailActivity2.class);
		intent.putExtra("voteId",voteId);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 for any requestCode or resultCode. Here only VoteDetailActivity is
		// started for a result, so returning from it refetches the list.
		page = 1;
		getJson(String.valueOf(page), "load_first", isPublish);
	}
}
