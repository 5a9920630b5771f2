/*
 * Lists notices from the server, switching between published and unpublished ones, with a search
 * box and a pull-to-refresh list. Every load goes through getNoticeData, which sends the current
 * page, the keyword and publishFlag and then either replaces the list ("load_first") or appends to
 * it ("load_more"). The fields page, keyword, publishFlag and isRefresh are shared by the tab
 * clicks, the text watcher, the pull listener and onActivityResult, and each of these resets page
 * to 1 before a fresh load. Opening a notice or creating one reloads page 1 when the child
 * activity returns.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NoticeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知 - 所有通知
 *
 */

public class NoticeManageActivity extends BaseActivity implements View.OnClickListener{
	private TextView publish, noPublish;
	private TextView tv_nodata;
	private ClearEditText et_search;
	private RelativeLayout linearLayout;
	/**
	 * Empty means no search; any other value is sent as "subject" to filter by title.
	 */
	private String keyword = "";
	private List<NoticeBean> noticeBeans = new ArrayList<NoticeBean>();
	/**请求第几页*/
	private int page = 1;
	/**
	 * Page size sent with every request; with 10, page 3 asks for items 21 to 30.
	 */
	private int pageSize = 10;
	private ImageView addNotice;
	private PullToRefreshListView pListView;
	private NoticeAdapter noticeAdapter;
	/**是否是已发布*/
	private String publishFlag = "1";
	/**判断是否发起了搜索的请求*/
	private Boolean isRefresh = false;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		initView();
		getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first", publishFlag);

	}
	
	void initView() {
		publish =  (TextView)findViewById(R.id.mine_daily);
		noPublish =  (TextView)findViewById(R.id.all_daily);
		addNotice = (ImageView)findViewById(R.id.add);
		pListView = (PullToRefreshListView)findViewById(R.id.daily_listview);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		tv_nodata.setText(R.string.no_notice_data);
		et_search = (ClearEditText)findViewById(R.id.et_search);
		et_search.setVisibility(View.VISIBLE);
		linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);

		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		et_search.addTextChangedListener(textWatcher);
		publish.setText(R.string.notice_publish);
		noPublish.setText(R.string.notice_noPublish);
		publish.setTextColor(getResources().getColor(R.color.textcolor1));
		publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
		noPublish.setTextColor(getResources().getColor(R.color.title_button_white));
		noPublish.setBackgroundResource(R.drawable.apphub_top_right);
		publish.setOnClickListener(this);
		noPublish.setOnClickListener(this);
		addNotice.setOnClickListener(this);

		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeManageActivity.this, NoticeDetailActivity.class);
				// Positions run one ahead of noticeBeans, so position 1 maps to index 0.
				intent.putExtra("notifyId",noticeBeans.get(position-1).getNotifyId());
				intent.putExtra("publishFlag", publishFlag);
				// Stores the clicked index so the detail page can tell which list item it came
				// from.
				Cfg.saveInt(getApplicationContext(), "position", position-1);  //保存状态用
				startActivityForResult(intent, 1);
				
			}
		});
	}

	/**以下是请求网络操作*/
	public void getNoticeData(String currPage, String pageSize, final String flag, final String publish){
		DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("page", currPage);
		params.put("pageSize", pageSize);
		params.put("useFlag", "true");
		params.put("read", "");
		params.put("typeId", "0");
		if (!keyword.isEmpty()){
			params.put("subject", keyword);
		}
		params.put("changeId", "1");
		params.put("exportId", "1");
		/**发布1,未发布0*/
		params.put("publish", publish);
		RequestGet(Info.NoticeManagerList, params, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject noticeJsonObject = JSON.parseObject(t.toString());
				JSONArray noticeJsonArray = noticeJsonObject.getJSONArray("obj");
				// A non-empty first page builds a new adapter over the parsed list. Any earlier
				// list object is dropped, not cleared.
				if (flag.equals("load_first") && noticeJsonArray.size() != 0) {
					noticeBeans = JSON.parseArray(noticeJsonObject.getJSONArray("obj").toString(), NoticeBean.class);
					linearLayout.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
					noticeAdapter = new NoticeAdapter(NoticeManageActivity.this, noticeBeans, Info.NoticeDel);
					pListView.setAdapter(noticeAdapter);
				} else if (flag.equals("load_more") && noticeJsonArray.size() != 0) {
					noticeBeans.addAll(JSON.parseArray(noticeJsonObject.getJSONArray("obj").toString(), NoticeBean.class));
					linearLayout.setVisibility(View.GONE);
					pListView.setVisibility(View.VISIBLE);
					noticeAdapter.notifyDataSetChanged();
				} else if (flag.equals("load_first") && noticeJsonArray.size() == 0){
					linearLayout.setVisibility(View.VISIBLE);
					pListView.setVisibility(View.GONE);
				} else if (flag.equals("load_more") && noticeJsonArray.size() == 0){
					ShowToast(getString(R.string.err_msg_over));
				}
				// Stops the pull-to-refresh spinner on every branch, including when nothing
				// changed.
				pListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				if (flag.equals("load_more")) {
					// Undoes the increment from onPullUpToRefresh. With page at 2, a pull-up sets
					// it to 3; if that fails it goes back to 2, so the next pull-up asks for page
					// 3 again.
					page--;
				}
				pListView.onRefreshComplete();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			//新建
			case R.id.add:
				Intent intent = new Intent(NoticeManageActivity.this, NoticeWriteActivity.class);
				//判断进去编辑页面是跳转编辑状态还是新建状态
				intent.putExtra("flag", "1");
				intent.putExtra("write", "edit");
				startActivityForResult(intent, 1);
				break;
			//已发布
			case R.id.mine_daily:
				publishFlag = "1";
				page=1;
				changeTextViewColor();
				publish.setTextColor(getResources().getColor(R.color.textcolor1));
				publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
				// setText fires the text watcher even on empty text, so this line clears the
				// keyword and starts the page-1 load for the new publishFlag. publishFlag must
				// therefore be set before it. isRefresh is reset afterwards because the watcher
				// sets it to true.
				et_search.setText("");
				isRefresh = false;
				break;
			//未发布
			case R.id.all_daily:
				publishFlag = "0";
				page=1;
				changeTextViewColor();
				noPublish.setTextColor(getResources().getColor(R.color.textcolor1));
				noPublish.setBackgroundResource(R.drawable.apphub_top_right_focused);
				et_search.setText("");
				isRefresh = false;
				break;
		}
	}

	/** 改变textView背景颜色*/
	@SuppressLint("NewApi")
	private void changeTextViewColor(){
		publish.setTextColor(getResources().getColor(R.color.title_button_white));
		publish.setBackgroundResource(R.drawable.apphub_top_left);
		noPublish.setTextColor(getResources().getColor(R.color.title_button_white));
		noPublish.setBackgroundResource(R.drawable.apphub_top_right);
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// If a search text change has set isRefresh, pulling down also clears the search box,
			// which makes the watcher issue its own page-1 load.
			if (isRefresh){
				isRefresh = false;
				et_search.setText("");
			}
			page = 1;
			getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first", publishFlag);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
			page++;
			getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_more", publishFlag);
		}
	};
	
	/**
	 * Each edit of the search box empties the shown list right away and reloads page 1 with the
	 * new keyword.
	 */
	TextWatcher textWatcher =new TextWatcher() { 
		@Override  
		public void afterTextChanged(Editable s) {
			isRefresh = true;
			keyword = s.toString();
			noticeBeans.clear();
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}
			page = 1;
			getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first", publishFlag);
		}
		@SuppressLint("DefaultLocale")
		@Override  
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}  

		@Override  
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		}  
	};  

	/**
	 * Any return from the detail or write page reloads page 1 of the current tab, whatever the
	 * result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page = 1;
		getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first", publishFlag);
	}
}
