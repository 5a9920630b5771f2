/*
 * Runs one filtered log search with the criteria from its launching Intent and shows the results
 * in a paged pull-to-refresh list. initView copies the start and end time, user ids, department
 * ids, scope and role into fields before the first load. getDailyDatas sends them with page and
 * pageSize to Info.DailySelects on each request. A first load replaces the rows and a pull-up
 * appends; a pull-up that fails or returns no rows gives back its page number. Tapping a row opens
 * the detail screen.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.gartelio.xtongda.adapter.DailyAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DailyBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DailyChaXunActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshListView listview;
	/**
	 * 1-based page number; set to 1 on pull-down and raised on pull-up.
	 */
	private int page = 1;
	private int pageSize = 10;
	private DailyAdapter adapter;
	SelectDataImpl data1;
	private TextView mine_daily; // 我的日志
	private TextView all_daily; // 他人日志,下属日志
	private String url = Info.DailyMine;
	/**
	 * Stays "mine" here; handed to DailyAdapter and to the detail screen.
	 */
	private String type = "mine";
	private ImageView add; // 添加日志
	/**
	 * Null until the first non-empty reply; read by the item click handler.
	 */
	private List<DailyBean> list;
	private RelativeLayout daily_empty_list;
	private TextView tv_nodata; // 没有数据

	private TextView starttime; // 开始时间
	private TextView endtime;// 结束时间
	private TextView dailyname; // 选择的发布人
	private TextView shousuo;
	private SimpleDateFormat sf;
	private String start_time;
	private String end_time;
	private String daily_name;
	/**
	 * Scope from DailyActivity's spinner, "1" or "2", sent as the request's type.
	 */
	private String queryScope;
	private String userPriv;
	
	private String deptid;
	private List<UserBean> mList = new ArrayList<UserBean>();
	private String uidStr = "";
	private String userName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_cha_xun);
		// initView must run first because getDailyDatas reads the fields it fills from the Intent.
		initView();
		getDailyDatas("load_first");

	}

	/**
	 * 初始化mine_daily页面
	 */
	private void initView() {

		listview = (PullToRefreshListView) this.findViewById(R.id.daily_listview);
		mine_daily = (TextView) findViewById(R.id.mine_daily);
		all_daily = (TextView) findViewById(R.id.all_daily);
		
		// A missing extra leaves its field null, since getStringExtra returns null for absent
		// keys.
		Intent intent=getIntent();
		end_time=intent.getStringExtra("end_time");
		start_time=intent.getStringExtra("start_time");
		// Holds what DailyActivity puts under this key: the comma-joined ids of the chosen users.
		daily_name=intent.getStringExtra("daily_name");
		deptid=intent.getStringExtra("deptid");
		queryScope=intent.getStringExtra("queryScope");
		userPriv=intent.getStringExtra("UserPriv");
		
		daily_empty_list = (RelativeLayout) findViewById(R.id.daily_empty_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		tv_nodata.setText(R.string.no_daily_data);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(listener2);

		// The empty view shows until a non-empty first reply hides it.
		daily_empty_list.setVisibility(View.VISIBLE);
	

		listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(DailyChaXunActivity.this, DailyDetailyActivity.class);
				intent.putExtra("type", type);
				// The list's header view takes position 0, so the tapped position is shifted down
				// by one.
				intent.putExtra("whichType", list.get(position - 1).getDiaType());
				intent.putExtra("diaId", list.get(position - 1).getDiaId());
				startActivityForResult(intent, 2);

			}
		});
	}

	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			page = 1;
			getDailyDatas("load_first");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request; the reply handler lowers it again when no
			// rows come back.
			page = page + 1;
			getDailyDatas("load_more");

		}
	};

	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_daily:// 点击我的日志
			break;
		case R.id.all_daily:// 点击他人的日志
			break;
		
		

		default:

			break;
		}
	}

	/**
	 * Maps the fields to request keys: start_time to diaDate, end_time to timeEnd, queryScope to
	 * type, daily_name to userIds, userPriv to userPrivs and deptid to deptIds. The reply's "obj"
	 * array then picks one of four cases. For example, page 2 with no rows drops page back to 1
	 * and shows a toast, so the next pull-up asks for page 2 again. A failed pull-up also gives
	 * back its page, and both paths end the refresh animation.
	 */
	private void getDailyDatas(final String flag) {
		RequestParams params=new RequestParams();
DialogUtil.getInstance().showProgressDialog(this);
		
		params.put("diaDate", start_time);
	
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("timeEnd", end_time);
		params.put("type", queryScope);//用于查看范围查看的type
		params.put("userIds", daily_name);
		params.put("userPrivs", userPriv);
		params.put("deptIds", deptid);
		RequestGet(Info.DailySelects, params, new RequestListener() {
			
			@Override
			public void onSuccess(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jb = JSON.parseObject(object.toString());
				JSONArray ja = jb.getJSONArray("obj");
				if (flag.equals("load_first") && ja.size() != 0) {

					// A fresh adapter around the new list drops the rows of any earlier load.
					list = JSON.parseArray(jb.getJSONArray("obj").toString(), DailyBean.class);
					daily_empty_list.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter = new DailyAdapter(DailyChaXunActivity.this, list, type);
					listview.setAdapter(adapter);
				} else if (flag.equals("load_more") && ja.size() != 0) {
					if (list == null) {
						list = new ArrayList<DailyBean>();
						adapter = new DailyAdapter(DailyChaXunActivity.this, list, type);
						listview.setAdapter(adapter);
					}
					list.addAll(JSON.parseArray(jb.getJSONArray("obj").toString(), DailyBean.class));
					daily_empty_list.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (flag.equals("load_first") && ja.size() == 0) {
					daily_empty_list.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);

				} else if (flag.equals("load_more") && ja.size() == 0) {
					page = page - 1;
					ShowToast(getString(R.string.err_msg_over));
				}

				listview.onRefreshComplete();

			
			}
			
			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
				if (flag.equals("load_more")) {
					page = page - 1;
				}
				listview.onRefreshComplete();
				
			}
		});
	}

	@SuppressLint("NewApi")
	private void changeTextViewColor() {

		mine_daily.setTextColor(getResources().getColor(R.color.title_button_white));
		mine_daily.setBackgroundResource(R.drawable.apphub_top_left);
		all_daily.setTextColor(getResources().getColor(R.color.title_button_white));
		all_daily.setBackgroundResource(R.drawable.apphub_top_right);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}

	

}
