/*
 * Shows a paged, pull-to-refresh list of log entries that switches between the user's own entries
 * and others' entries. It also hosts a search panel whose filters are handed to
 * DailyChaXunActivity. getDailyData is the one loader: tab switches, pulls and returns from the
 * detail or new-entry screens first reset or advance page, then call it with the current url and a
 * load_first or load_more flag. The fields url, type and page are shared state that the handlers
 * set before loading. list and adapter are built by the first non-empty reply and reused by later
 * appends. The person, role and department pickers report back through onActivityResult, which
 * fills uidStr, getUserPriv and bumenStr for the search button to forward.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日志
 */
public class DailyActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshListView listview;
	/**
	 * 1-based page number sent to the server; set to 1 for a fresh load and raised by one on each
	 * pull-up.
	 */
	private int page = 1;
	private int pageSize = 10;
	private DailyAdapter adapter;

	private TextView mine_daily; // 我的日志
	private TextView all_daily; // 他人日志,下属日志
	/**
	 * Endpoint of the current tab, switched between Info.DailyMine and Info.DailyOther by the tab
	 * clicks and passed to every getDailyData call.
	 */
	private String url = Info.DailyMine;
	/**
	 * Tab marker, "mine" or "other", handed to DailyAdapter and to the detail screen.
	 */
	private String type = "mine";
	private ImageView add; // 添加日志
	/**
	 * Search filter panel; hidden at start and after a search, a close or a reload on return,
	 * shown by chaxun and by the picker results.
	 */
	private RelativeLayout relativeLayout;
	private TextView chaxun;
	/**
	 * Rows currently shown; null until the first non-empty reply, and read by the item click
	 * handler.
	 */
	private List<DailyBean> list;
	private RelativeLayout daily_empty_list;
	private TextView tv_nodata; // 没有数据

	private TextView starttime; // 开始时间
	private TextView endtime;// 结束时间
	private ClearEditText et_search;
	private TextView dailyname; // 选择的发布人
	private TextView dailyjiaose;//选择的角色  
	private TextView dailybumen;//选择的部门
	private String start_time;
	private String end_time;
	private String daily_name;
	private TextView shousuo; // 搜索
	private TextView guangbi; // 关闭
	private SimpleDateFormat sf;
	private int one = 1;
	private int two = 2;
	private PopupWindow popupWindow;
	/**
	 * Role value forwarded to the search as UserPriv; the person picker sets it to the last chosen
	 * user's priv, and the role picker overwrites it.
	 */
	private String getUserPriv;
	
	/**
	 * 用于过滤查看范围
	 */
	private String queryScope = "1";
	private String privName;
	private String privNameStr;
	/**
	 * 部门名称
	 */
	private String bumenName;
	/**
	 * 部门id
	 */
	private String bumenStr;
	

	private String deptid;

	private Spinner spinner;
	/**
	 * The order matters because SpinnerSelectedListener maps the selected position back to these
	 * strings to pick queryScope.
	 */
	private static final String[] spinnerItems = { "我的日志", "他人日志" };
	private ArrayAdapter<String> adapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyes);
		// initView must run before the first load because the reply callbacks touch listview and
		// daily_empty_list.
		initView();
		getDailyData(url, "load_first");

	}

	/**
	 * 初始化mine_daily页面
	 */
	private void initView() {
		listview = (PullToRefreshListView) this.findViewById(R.id.daily_listview);
		mine_daily = (TextView) findViewById(R.id.mine_daily);
		all_daily = (TextView) findViewById(R.id.all_daily);
		relativeLayout = (RelativeLayout) findViewById(R.id.liuyadong);
		chaxun = (TextView) findViewById(R.id.chaxun);
		add = (ImageView) findViewById(R.id.add);
		daily_empty_list = (RelativeLayout) findViewById(R.id.daily_empty_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		tv_nodata.setText(R.string.no_daily_data);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(listener2);

		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);

		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.setVisibility(View.GONE);
		chaxun.setVisibility(View.VISIBLE);
		dailyname = (TextView) findViewById(R.id.dailyname);
		dailyjiaose = (TextView) findViewById(R.id.dailyjiaose);
		dailybumen = (TextView) findViewById(R.id.dailybumen);
		shousuo = (TextView) findViewById(R.id.shousuo);
		guangbi = (TextView) findViewById(R.id.guangbi);

		
		starttime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		dailyname.setOnClickListener(this);
		dailyjiaose.setOnClickListener(this);
		dailybumen.setOnClickListener(this);
		shousuo.setOnClickListener(this);
		guangbi.setOnClickListener(this);

		//用于查询的下拉列表
		spinner=(Spinner)findViewById(R.id.Spinner01);
		adapters=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spinnerItems);
		adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉菜单样式
		spinner.setAdapter(adapters);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		// Only the end (footer) loading layout gets the pull-up label; the header keeps its
		// default text.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));

		// The "mine" tab starts highlighted to match the initial url and type.
		mine_daily.setTextColor(getResources().getColor(R.color.textcolor1));
		mine_daily.setBackgroundResource(R.drawable.apphub_top_left_focused);
		all_daily.setTextColor(getResources().getColor(R.color.title_button_white));
		all_daily.setBackgroundResource(R.drawable.apphub_top_right);
		// 判断点击的是我的日志，还是他人日志
		
		mine_daily.setOnClickListener(this);
		all_daily.setOnClickListener(this);
		add.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		relativeLayout.setVisibility(View.GONE);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(DailyActivity.this, DailyDetailyActivity.class);
				intent.putExtra("type", type);
				// The refreshable list counts its header view as position 0, so a tap on position
				// 1 maps to list index 0.
				intent.putExtra("whichType", list.get(position - 1).getDiaType());
				intent.putExtra("diaId", list.get(position - 1).getDiaId());
				// Request code 2 makes onActivityResult reload page 1 when the detail screen
				// returns.
				startActivityForResult(intent, 2);

			}
		});
	}
	

	//用于查看范围的点击事件
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			//选变成白颜色字体
			TextView  t  =  (TextView)view;
			t.setTextColor(getResources().getColor(R.color.white));   
			t.setTextSize(14);
			t.setGravity(Gravity.CENTER_HORIZONTAL);
			String  selectOne = spinnerItems[position];
			if(selectOne.equals("我的日志")){
				queryScope ="1";
			}else if(selectOne.equals("他人日志")){
				queryScope ="2";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	//下拉刷新
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Pull-down goes back to page 1, and the load_first reply replaces the whole list.
			page = 1;
			getDailyData(url, "load_first");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up asks for the next page and appends it. If no earlier page created
			// list and adapter, the reply creates them.
			page = page + 1;
			getDailyData(url, "load_more");

		}
	};

	/**
	 * 列表详情
	 * 
	 * @param url
	 * @param flag
	 */
	public void getDailyData(String url, final String flag) {
		RequestParams params = new RequestParams();
		DialogUtil.getInstance().showProgressDialog(this);
		params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("useFlag", "true");
		params.put("postType", "1");
		RequestGet(url, params, new RequestListener() {

			@Override
			public void onSuccess(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jb = JSON.parseObject(object.toString());
				JSONArray ja = jb.getJSONArray("obj");
				if (flag.equals("load_first") && ja.size() != 0) {

					// A fresh adapter around the new list drops the rows of any earlier page or
					// tab.
					list = JSON.parseArray(jb.getJSONArray("obj").toString(), DailyBean.class);
					daily_empty_list.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter = new DailyAdapter(DailyActivity.this, list, type);
					listview.setAdapter(adapter);
				} else if (flag.equals("load_more") && ja.size() != 0) {
					if (list == null) {
						list = new ArrayList<DailyBean>();
						adapter = new DailyAdapter(DailyActivity.this, list, type);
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
					ShowToast(getString(R.string.err_msg_over));
				}

				listview.onRefreshComplete();

			}

			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
				if (flag.equals("load_more")) {
					// E.g. a pull-up moved page from 3 to 4; a failed request puts it back to 3.
					page = page - 1;
				}
				listview.onRefreshComplete();
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		// Each tab click resets both tabs, highlights the chosen one, sets type and url, returns
		// to page 1 and clears the rows in place before reloading, so the old tab's entries
		// disappear at once. The picker buttons use request codes 1, 10101 and 1010 to route their
		// results to the matching cases in onActivityResult.
		switch (v.getId()) {
		case R.id.mine_daily:// 点击我的日志
			changeTextViewColor();
			mine_daily.setTextColor(getResources().getColor(R.color.textcolor1));
			mine_daily.setBackgroundResource(R.drawable.apphub_top_left_focused);
			type = "mine";
			page = 1;
			if (list != null) {
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			url = Info.DailyMine;

			getDailyData(url, "load_first");

			break;
		case R.id.all_daily:// 点击他人的日志
			changeTextViewColor();
			all_daily.setTextColor(getResources().getColor(R.color.textcolor1));
			all_daily.setBackgroundResource(R.drawable.apphub_top_right_focused);
			type = "other";
			page = 1;
			if (list != null) {
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			url = Info.DailyOther;
			getDailyData(url, "load_first");

			break;
		case R.id.add:
			Intent intent = new Intent(DailyActivity.this, DailyNewActivity.class);
			intent.putExtra("flag", "1");
			// Request code 2 reloads the list when the new-entry screen returns.
			startActivityForResult(intent, 2);
			break;
		case R.id.chaxun:

			relativeLayout.setVisibility(View.VISIBLE);

			break;
		case R.id.starttime:
			starttime.setText("");
			// The text is cleared first; the picker writes the chosen date back into the same
			// view.
			new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, starttime, "yyyy-MM-dd ");
			break;
		case R.id.endtime:
			endtime.setText("");
			new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, endtime, "yyyy-MM-dd");

			break;
		case R.id.dailyname: // 选择人员时
			// The current uidStr goes along as takers so the picker can show the users already
			// chosen.
			intent=new Intent(DailyActivity.this,ChoosePeoActivity.class);
			intent.putExtra("request", 3);
			intent.putExtra("takers",uidStr);
			startActivityForResult(intent, 1);
			break;
		case R.id.dailyjiaose://选择角色时
			intent=new Intent(DailyActivity.this,ChooseOrgPeoplessActivity.class);
			intent.putExtra("request", 3);
			intent.putExtra("takers",uidStr);
			startActivityForResult(intent, 10101);
			
			break;
		case R.id.dailybumen://选择部门的时候
			intent=new Intent(DailyActivity.this,ChooseOrgPeoplesActivity.class);
			intent.putExtra("request", 3);
			intent.putExtra("takers",uidStr);
			startActivityForResult(intent,1010);
			break;
		case R.id.shousuo:
			two = 2;
			start_time = starttime.getText().toString();
			end_time = endtime.getText().toString();
			daily_name = dailyname.getText().toString();

			// Labels still showing their prompt text count as empty filters.
			if (start_time.equals("开始时间")) {
				start_time = "";
			}
			if (end_time.equals("结束时间")) {
				end_time = "";

			}
			if (daily_name.equals("选择要查询的人")) {
				daily_name = "";
			}

			// The person filter is sent as uidStr, the comma-joined user ids, under the key
			// daily_name. The department filter is bumenStr from the department picker, and the
			// scope comes from the spinner.
			Intent in = new Intent(DailyActivity.this, DailyChaXunActivity.class);
			in.putExtra("start_time", start_time);
			in.putExtra("end_time", end_time);
			in.putExtra("daily_name", uidStr);
			in.putExtra("deptid", bumenStr);
			in.putExtra("UserPriv", getUserPriv);
			in.putExtra("queryScope", queryScope);
			startActivity(in);
			relativeLayout.setVisibility(View.GONE);

			break;
		case R.id.guangbi:
			relativeLayout.setVisibility(View.GONE);
			break;

		default:

			break;
		}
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
		if (resultCode == 5) {
			relativeLayout.setVisibility(View.GONE);
			if (data.getStringExtra("data").equals("ok")) {

				page = 1;
				getDailyData(url, "load_first");
			}
		} else if (requestCode == 2) {
			relativeLayout.setVisibility(View.GONE);
			page = 1;
			getDailyData(url, "load_first");
		}
		
		switch(requestCode){
		case 1://选取人员回传的
			relativeLayout.setVisibility(View.VISIBLE);
			// A "user" extra is parsed as a JSON list of UserBean; otherwise mList is rebuilt from
			// the values of the shared SelectDataImpl map.
			if (data!= null&&data.getSerializableExtra("user")!= null) {
				mList = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
			} else {
				if (mList != null && mList.size() > 0) {
					mList.clear();
				}
				data1 = SelectDataImpl.getSelectIntence();
				for (Map.Entry maps : data1.getMapData().entrySet()) {
					((List) mList).add(maps.getValue());
				}
			}

			// Joins names and ids with commas and cuts the trailing comma, e.g. users A (id 7) and
			// B (id 9) give "A,B" and "7,9". deptid and getUserPriv keep only the last user's
			// values.
			if (mList.size() > 0) {
				StringBuilder nameStr = new StringBuilder();
				StringBuilder uidSb = new StringBuilder();
				for (int i = 0; i < mList.size(); i++) {
					nameStr.append(mList.get(i).getUserName() + ",");
					uidSb.append(mList.get(i).getUserId() + ",");
					deptid=mList.get(i).getDeptId();
					getUserPriv=mList.get(i).getUserPriv();
				}
				userName = nameStr.substring(0, nameStr.length() - 1).toString();
				uidStr = uidSb.substring(0, uidSb.length() - 1).toString();

				dailyname.setText(userName);
			} else {
				// With no one chosen, uidStr is cleared and the prompt label is restored.
				uidStr = null;
				dailyname.setText("选择要查询的人员");
			}
			break;
		case 10101://选取角色回传的
			relativeLayout.setVisibility(View.VISIBLE);
			if(data!=null&&data.getSerializableExtra("deptbeans")!=null){
			// The role name fills the label, and the "deptbeanss" value becomes getUserPriv,
			// replacing any value the person picker set.
			privName =data.getStringExtra("deptbeans");
			privNameStr=data.getStringExtra("deptbeanss");
			getUserPriv=privNameStr;
			if(privName!=null){
				dailyjiaose.setText(privName);
			}else{
				uidStr=null;
				dailyjiaose.setText("选择要查询的角色");
			}
		}
			break;
		case 1010: //选取部门回传的
			relativeLayout.setVisibility(View.VISIBLE);
			if(data!=null&&data.getSerializableExtra("DeptName")!=null){
			bumenName=data.getStringExtra("DeptName");
			// bumenStr is the department id the search forwards as deptid.
			bumenStr=data.getStringExtra("DeptId");
			if(!bumenName.equals("")){
				dailybumen.setText(bumenName);
			}else{
				uidStr=null;
				dailybumen.setText("选择要查询的部门");
			}
		}
			break;
		}
	}

	/**
	 * Shared selection holder, read when the person picker returns without a "user" extra.
	 */
	SelectDataImpl data1;
	private List<UserBean> mList = new ArrayList<UserBean>();
	/**
	 * Comma-joined ids of the chosen users, passed to the pickers as takers and to the search.
	 */
	private String uidStr="";
	private String userName="";
	

}
