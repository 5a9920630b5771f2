/*
 * Shows a paged, pull-to-refresh list of footprint records fetched from the server, scoped to own,
 * department or all records. Every load goes through request. Its first argument decides whether
 * the response replaces mList (an empty string) or is appended as the next page ("getmore"). curid
 * holds the current page and keyWord the active search text, so pull-up paging repeats the same
 * scope and condition. The scope lives in app and is set either by the launching intent's "type"
 * extra or by the popup behind the title-bar button; each popup choice resets paging and search
 * before reloading page one. Tapping a row passes its TraceBean to TraceActivity.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.TraceAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.TraceBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 足迹信息查询
 */
public class TraceQueryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pListView;
	private List<TraceBean> mList;
	private TraceAdapter adapter;
	
	private TextView allToot;
	private ClearEditText mEditText;
	private TextView mTitle,mScreen;
	private Context mContext;
	/**
	 * Page number last requested: pull-up increments it first, and a failure or an empty page
	 * steps it back, so it tracks the last page that actually returned rows.
	 */
	private int curid = 1 ;   //分页id标识
	private String uid;  //uid标识
	private boolean isShow=true;
    private PopupWindow   mPopupWindow;
    /**
     * app is the scope sent with every request: "1" for own records (the default title), "2" for
     * department and "3" for all, matching the popup entries.
     */
    private String all="0",part="0",app="1",keyWord="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_query);
		mContext = this;
		initView();
		setOnClickListener();
		// A "type" extra fixes the scope for the whole screen and skips requestPermission, so the
		// scope button and popup are never set up; e.g. type 3 gives app "3".
		if(getIntent().hasExtra("type")){
			app = String.valueOf(getIntent().getIntExtra("type", 2));
		}else{
			requestPermission();
		}
		// Initial load of page one with no search condition, for whatever scope was just chosen.
		request("","","");
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		mTitle=(TextView) findViewById(R.id.textTitleName);
	    mTitle.setText(R.string.myTraceQuery);  //默认显示本人足迹
		mEditText=(ClearEditText) findViewById(R.id.query_traceinfo_search);
		pListView=(PullToRefreshListView) findViewById(R.id.query_traceinfo_plistview);
		// The search box starts hidden because the default own-records scope offers no search; the
		// department and all choices reveal it.
		mEditText.setVisibility(View.GONE);
	}
	
	/**
	 * 添加监听事件
	 */
	private void setOnClickListener(){
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box from code, restarts at page one and
				// queries with the whole current text; an empty text sends no condition and falls
				// back to the plain list endpoint.
				curid = 1 ;   //分页id标识
				keyWord = s.toString();
				request("","",s.toString());
			}
		});
		
		mList = new ArrayList<TraceBean>();
		adapter = new TraceAdapter(mContext, mList);
		// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setAdapter(adapter);
		pListView.setOnRefreshListener(this);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent mIntent = new Intent(mContext,TraceActivity.class);
				// The refresh list's header row shifts positions by one, so position 1 maps to
				// mList index 0.
				mIntent.putExtra("data", (Serializable)mList.get(position-1));
				
				startActivity(mIntent);
			}
		});

		// Only the footer (pull-up) label is replaced; the header keeps the library's text.
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		
	}
	
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	private void showPop() {
        // The popup and its three click handlers are built once, on first use, and reused on later
        // taps.
        if(mPopupWindow==null)
        {
        	View contentView=LayoutInflater.from(mContext).inflate(R.layout.pop_foot, null);
        	allToot=(TextView) contentView.findViewById(R.id.pw_all_foot);
        	TextView departToot=(TextView) contentView.findViewById(R.id.pw_department_foot);
        	TextView selfToot=(TextView) contentView.findViewById(R.id.pw_self_foot);
                    mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    // A non-null background is what lets PopupWindow dismiss on outside touches
                    // and the back key on older Android versions.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lps.setMargins(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics()), 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics()));
                    // Each entry sets title and app, resets curid and keyWord, clears any search
                    // text and reloads page one; all and department show the search box, own hides
                    // it.
                    allToot.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mTitle.setText(R.string.allTraceQuery);
							app="3";
							curid = 1 ;
							mPopupWindow.dismiss();
							// Text is cleared only when present; setText fires the TextWatcher,
							// which itself starts a page-one request.
							if(!mEditText.getText().toString().isEmpty()){
								mEditText.setText("");
							}
							mEditText.setVisibility(View.VISIBLE);
							keyWord = "";
							request("","","");
						}
					});
                    departToot.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mTitle.setText(R.string.departTraceQuery);
							app="2";
							if(!mEditText.getText().toString().isEmpty()){
								mEditText.setText("");
							}
							keyWord = "";
							curid = 1 ;
							mEditText.setVisibility(View.VISIBLE);
							mPopupWindow.dismiss();
							request("","","");
						}
					});
                    selfToot.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mTitle.setText(R.string.myTraceQuery);
							mEditText.setVisibility(View.GONE);
							app="1";
							if(!mEditText.getText().toString().isEmpty()){
								mEditText.setText("");
							}
							keyWord = "";
							curid = 1 ;
							mPopupWindow.dismiss();
							request("","","");
						}
					});
            }
	        // Placed from the window's top-right corner: 10dp in from the right edge and 50dp plus
	        // the status bar height down; at density 2 that is 20px across and 100px plus the
	        // status bar. mScreen is set, since this runs only from its click.
	        mPopupWindow.showAtLocation(mScreen, Gravity.TOP| Gravity.RIGHT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics()),  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics())+ DisplayUtil.getStatusBarHeight(mContext));
	}
	
	/**
	 * Builds and sends one list query: str "" loads page one and replaces mList, "getmore" sends
	 * pageNum and appends; condition selects the endpoint.
	 */
	private void request(String str,String pageNum,String condition)
	{
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams  params=new RequestParams();
	    String url="";
	    // Without a condition the plain endpoint is used and uid is always sent; with one, the
	    // search endpoint gets uid only for department scope ("2").
	    if (condition.isEmpty()) {
			url = Info.TraceQuery;
			params.put("uid", Cfg.loadStr(this.getApplicationContext(), "uid",""));
		}else{
			url = "/footprint/findByCondition";
			if(app.equals("2")){
				params.put("uid", Cfg.loadStr(this.getApplicationContext(), "uid",""));
			}
		}
	    params.put("app", app);
	    if (!condition.isEmpty()) {
			params.put("condition", condition);
		}
		
		if (str.equals("getmore")) {
			params.put("pageNum", pageNum);
		}
		else {
			params.put("pageNum","1");
		}
		
		RequestGet(url, params, new RequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object json) {
				DialogUtil.getInstance().dismissProgressDialog();
				isShow=false;
				com.alibaba.fastjson.JSONObject obj=JSON.parseObject(json.toString());
				com.alibaba.fastjson.JSONArray jArray=obj.getJSONArray("obj");
				// beans and jArray come from the same array, so index i names the same record in
				// both; the loop copies fields from each record's nested users and department
				// objects onto its bean.
				List<TraceBean> beans = JSONArray.parseArray(jArray.toString(), TraceBean.class);
				for (int i = 0; i < jArray.size(); i++) {
					JSONObject demoobj=JSON.parseObject(jArray.get(i).toString());
					String avatar=demoobj.getJSONObject("users").getString("avatar");
					String userName=demoobj.getJSONObject("users").getString("userName");
					String deptName=demoobj.getJSONObject("department").getString("deptName");
					String time=demoobj.getString("createTime");
					beans.get(i).setAvatar(avatar);
					beans.get(i).setDname(deptName);
					beans.get(i).setName(userName);
					// Appending "000" adds three digits, e.g. "1234" becomes "1234000", a value
					// 1000 times larger, before formatDate renders it as yyyy-MM-dd.
					beans.get(i).setTime(DateUtils.formatDate(time+"000","yyyy-MM-dd"));
				}
				
				if(beans!=null)
				{
					// A page-one load replaces the list; a "getmore" load with no rows undoes the
					// curid increment, shows the no-more-data toast and ends the refresh without
					// touching the list.
					if (str.equals("")) {
						mList.clear();
					}else {
						if (beans.size() == 0) {
							curid-- ;
							ShowToast(getString(R.string.noMoreData));
							pListView.onRefreshComplete();
							return ;
						}
					}
					mList.addAll(beans);
					adapter.notifyDataSetChanged();
				}
				// onRefreshComplete runs on every path, otherwise the pull indicator keeps
				// spinning.
				pListView.onRefreshComplete();
			}
			
		
		  @Override
		  public void onFailure(Object error) {
	        DialogUtil.getInstance().dismissProgressDialog();
	        // Only a failed page request rolls curid back, so the next pull-up asks for the same
	        // page again.
	        if (str.equals("getmore")) {
	        	curid-- ;
	        }
	        pListView.onRefreshComplete();
		  }
	   });
		
	}
	
	/**
	 * Shows the title-bar scope button and makes it open showPop; mScreen is assigned only here.
	 */
	private void requestPermission(){
		mScreen = (TextView) findViewById(R.id.textTitleRight2);
		mScreen.setText(R.string.chooseType);
		mScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page one and drops the search text, so the reload uses the plain
		// endpoint for the current scope.
		curid=1;
		if(!mEditText.getText().toString().isEmpty()){
			mEditText.setText("");
		}
		keyWord="";
		request("","","");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request, and request rolls it back on failure or an empty
		// page; keyWord keeps paging on the same endpoint and condition.
		curid++;
		request("getmore",String.valueOf(curid),keyWord);
	}
}
