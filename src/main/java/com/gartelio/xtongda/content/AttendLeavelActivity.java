/*
 * Shows a paged list of leave workflow records from the server, split by a radio group into two
 * tabs sent as the "allow" value "0" or "1". Pull-down, switching tabs and returning from another
 * screen all reset page to 1 and replace the list, while pull-up moves to the next page and
 * appends to it. The fields type, page and list carry state between the listeners and the request
 * callbacks, so a row click reads whatever list the last response built. The title-bar action
 * first asks the server to create a leave record, then opens the returned workflow in a web
 * screen.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendPublicAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.LeaveBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendLeavelActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private RadioButton no_approvel, approveled;
	private TextView nodata,titleRight;
	public TextView titleName;
	private PullToRefreshListView plistview;
	private AttendPublicAdapter<LeaveBean> adapter;
	/**
	 * Sent as the allow parameter: "0" for the first tab and "1" for the other. It also picks
	 * which detail URL a row click builds.
	 */
	private String type="0";
	private List<LeaveBean> list=new ArrayList<LeaveBean>();
	/**
	 * One-based page number. Pull-up raises it before the request, and the callback lowers it
	 * again if that request fails or returns no rows.
	 */
	private int page=1;
	/**
	 * Rows per page, sent to the server as a string.
	 */
	private String pageSize="15";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_radiogroup);

		initView();
		getJsonData(type,"load_first",page+"");
	}

	private void initView() {
		titleName=findViewById(R.id.textTitleName);
		radioGroup = findViewById(R.id.radiogroup);
		no_approvel = findViewById(R.id.no_approvel);
		approveled = findViewById(R.id.approveled);
		plistview = findViewById(R.id.plistview);
		titleRight = findViewById(R.id.textTitleRight);
		nodata = findViewById(R.id.nodata);
		nodata.setText(R.string.no_flow_msg);

		titleName.setText(getIntent().getStringExtra("title"));
		// BOTH enables pull-down refresh and pull-up paging, and both are handled by listener2.
		plistview.setMode(PullToRefreshBase.Mode.BOTH);
		plistview.setOnRefreshListener(listener2);
		plistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		titleRight.setText(R.string.email_create);

		setListener();
	}

	public void setListener() {
		plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url=Cfg.loadStr(getApplicationContext(), "regUrl", "");
				Intent intent = new Intent(AttendLeavelActivity.this, WorkFlowWebActivity.class);
				// The data index is one less than the clicked position, so position 1 maps to list
				// entry 0.
				LeaveBean btb = list.get(position-1);
				intent.putExtra("type", "work");
				intent.putExtra("runId", btb.getRunId());
				// The first tab's URL carries opFlag, while the second tab uses WorkFlowDetail2
				// without it.
				if(type.equals("0")){
					intent.putExtra("url", url+ Info.WorkFlowDetail+ "flowId=" + btb.getFlowId()+"&flowStep=" + btb.getStep()+"&prcsId="+btb.getRealPrcsId()+"&runId="+ btb.getRunId()+"&opFlag="+btb.getOpFlag());
				}else{
					intent.putExtra("url", url+ Info.WorkFlowDetail2+ "flowId=" + btb.getFlowId()+"&flowStep=" + btb.getStep()+"&prcsId="+btb.getRealPrcsId()+"&runId="+ btb.getRunId());
				}

				intent.putExtra("flowStep", btb.getFlowPrcs());
				intent.putExtra("title", btb.getPrcsName());
				intent.putExtra("flowId", btb.getFlowId());
				// The result for request code 1 is handled by onActivityResult, which reloads the
				// list.
				startActivityForResult(intent, 1);
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Any checked id other than no_approvel selects type "1". Both branches restart
				// from page 1.
				if (checkedId == R.id.no_approvel) {
					type = "0";
					page=1;
					getJsonData(type,"load_first",page+"");
				}else{
					type = "1";
					page=1;
					getJsonData(type,"load_first",page+"");
				}

			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLeavl();
			}
		});
	}

	PullToRefreshBase.OnRefreshListener2<ListView> listener2=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page=1;
			getJsonData(type,"load_first",page+"");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request, and the callbacks undo the step if nothing
			// was added.
			page++;
			getJsonData(type,"load_more",page+"");
		}
	};

	/**
	 * A flag of "load_first" replaces the list and the adapter, and "load_more" appends to them.
	 * The progress dialog shown here is dismissed in both callbacks.
	 */
	public void getJsonData(String allow,final String flag,String page){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params=new RequestParams();
		params.put("allow",allow);
		params.put("page",page);
		params.put("pageSize",pageSize);
		params.put("useFlag","true");
		RequestGet("/attendLeave/queryAllAttendLeave",params,new RequestListener(){
			@Override
			public void onSuccess(Object requestCode) {
				DialogUtil.getInstance().dismissProgressDialog();

				JSONObject object = JSON.parseObject(requestCode.toString());
				JSONArray jsonArray = object.getJSONArray("obj");

				if((flag.equals("load_first"))&&(jsonArray.size()!=0)){
					// A new list object needs a new adapter, because the adapter was built around
					// the old list. Later load_more calls append to this same list and only
					// notify. For example, page 1 gives 15 rows and page 2 extends them to 30.
					list=JSON.parseArray(jsonArray.toString(),LeaveBean.class);
					nodata.setVisibility(View.GONE);
					plistview.setVisibility(View.VISIBLE);
					adapter=new AttendPublicAdapter<>(AttendLeavelActivity.this,list,"leave");
					plistview.setAdapter(adapter);
				}else if((flag.equals("load_more"))&&(jsonArray.size()!=0)){
					list.addAll(JSON.parseArray(jsonArray.toString(),LeaveBean.class));
					nodata.setVisibility(View.GONE);
					plistview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else if((flag.equals("load_first"))&&(jsonArray.size()==0)){
					nodata.setVisibility(View.VISIBLE);
					plistview.setVisibility(View.GONE);
				}else if((flag.equals("load_more"))&&(jsonArray.size()==0)){
					// An empty page moves the counter back, so the next pull-up asks for the same
					// page again. For example, an empty page 3 returns the counter to 2, and the
					// next pull requests 3 again.
					AttendLeavelActivity.this.page--;
					ShowToast(getString(R.string.err_msg_over));
				}
				// The pull indicator is cleared here on success and in onFailure on error.
				plistview.onRefreshComplete();
			}

			@Override
			public void onFailure(Object requestCode) {
				DialogUtil.getInstance().dismissProgressDialog();
				if(flag.equals("load_more")){
					AttendLeavelActivity.this.page--;
				}
				plistview.onRefreshComplete();
			}
		});
	}

	/**
	 * Sends the stored user id and the current time to create a leave record. It then reads
	 * flowId, flowName and runId from "data" and opens that workflow for editing.
	 */
	public void getLeavl(){
		RequestParams params=new RequestParams();
		params.put("userId",Cfg.loadStr(getApplicationContext(),"userId",""));
		params.put("recordTime",getSystemDate());
		RequestGet("/attendLeave/addAttendLeave",params,new RequestListener(){
			@Override
			public void onSuccess(Object requestCode) {
				String url=Cfg.loadStr(getApplicationContext(), "regUrl", "");
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject object = JSON.parseObject(requestCode.toString());
				JSONObject jsonArray = object.getJSONObject("data");
				String flowId=jsonArray.getString("flowId");
				String flowName=jsonArray.getString("flowName");
				String runId=jsonArray.getString("runId");

				Intent intent = new Intent(AttendLeavelActivity.this, WorkFlowWebActivity.class);
				// A newly created record always opens at step 1 with prcsId 1 and no opFlag.
				intent.putExtra("url", url+Info.WorkFlowDetail+"flowId="+flowId+"&flowStep=1&prcsId=1&runId="+runId);
				intent.putExtra("title", flowName);
				intent.putExtra("type","work");
				intent.putExtra("runId",runId);
				intent.putExtra("flowStep","1");
				intent.putExtra("flowId",flowId);
				startActivityForResult(intent,1);
			}

			@Override
			public void onFailure(Object requestCode) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the current tab from page 1 whatever the request or result code, so both a newly
		// created record and a finished detail screen are reflected.
		page=1;
		getJsonData(type,"load_first",page+"");
	}

	/**
	 * 获取系统日期，返回  日期时间格式 "yyyy-MM-dd HH:mm:ss" 字符串
	 * @return (String)
	 */
	public static String getSystemDate(){
		Date date = new Date();
		// Formats in the device's default time zone, and a new formatter is made on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
}
