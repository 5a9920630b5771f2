/*
 * Builds a pull-to-refresh dashboard whose content comes from a server call: getWidgetData fetches
 * a list of entries, getLayout turns each entry's "data" key into a widget view, and those views
 * are appended to the scroll layout, always followed by a fixed edit widget. A load starts in
 * several ways: once the pull header has been measured after first creation, on a manual pull, on
 * resume after a pause, on tapping the no-data text, and on start when a trim-memory callback has
 * marked the UI as hidden. The background image is picked from a 1-based index stored under
 * "bg_count". The fragment also registers as a watcher so incoming counts update the red message
 * badge.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.CaptureActivity2;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.MessageCenterActivity;
import com.gartelio.xtongda.content.WidgetSetActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.WatcherListener;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.widget.mywidget.AIWidget;
import com.gartelio.xtongda.widget.mywidget.DocumentWidget;
import com.gartelio.xtongda.widget.mywidget.EmailWidget;
import com.gartelio.xtongda.widget.mywidget.FlowWidget;
import com.gartelio.xtongda.widget.mywidget.GridEventWidget;
import com.gartelio.xtongda.widget.mywidget.NewsWidget;
import com.gartelio.xtongda.widget.mywidget.NoticeWidget;
import com.gartelio.xtongda.widget.mywidget.PlanFillingWidget;
import com.gartelio.xtongda.widget.mywidget.PlanReviewWidget;
import com.gartelio.xtongda.widget.mywidget.SchduleWidget;
import com.gartelio.xtongda.widget.mywidget.WaitReadWidget;
import com.gartelio.xtongda.widget.mywidget.WeatherWidget;
import com.gartelio.xtongda.widget.mywidget.WebWidget;
import com.gartelio.xtongda.widget.mywidget.WorkWidget;
import com.gartelio.xtongda.widget.view.CircleTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 根据接口获取数据，然后动态添加到layout里
 */
@SuppressLint("InflateParams")
public class TodayFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView>,View.OnClickListener,WatcherListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the widgets and listeners built in
	 * initSet survive when the view is recreated.
	 */
	private View view;
	/**
	 * Cleared and refilled on every successful response whose flag is "true".
	 */
	private LinearLayout layout;     //scrollview的content
	private TextView title;
	private TextView nodata;
	/**
	 * Kept between refreshes so each new weather widget can be given the previous widget's bean.
	 */
	private WeatherWidget weatherWidget;
	Context mContext;
	private LinearLayout bgLayout;

	/**
	 * Indexed by the stored "bg_count" minus one, so values "1" to "8" are accepted; the default
	 * "5" selects widget_tab_bg5 at index 4.
	 */
	private int[] bg = { R.mipmap.widget_tab_bg1, R.mipmap.widget_tab_bg2,
			R.mipmap.widget_tab_bg3, R.mipmap.widget_tab_bg4,
			R.mipmap.widget_tab_bg5, R.mipmap.widget_tab_bg6,
			R.mipmap.widget_tab_bg7, R.mipmap.widget_tab_bg8 };
	private CircleTextView righttext;
	private ImageView topview_message;
	private PullToRefreshScrollView scrollView;
	private TextView count_day;
	private View todayeditWidget;
	private View ringView;
	private TextView mWidgetNum;

    private static final int SCAN_REQUEST_CODE = 100;
    private final int REQUEST_CODE=100;

    private int jumpCode=-1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onRefresh, which casts it to MainTabActivity, so this fragment must be hosted
        // by that activity.
        mContext=context;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating, registering the watcher and wiring views happen only on the first call; later
		// calls reuse the same hierarchy.
		if (null == view) {

			view = inflater.inflate(R.layout.fragment_tab_today, container,
					false);
            MyApplication.getInstance().watched.add(this);
            initSet();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned; otherwise adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// The view is about to be shown, so the pending refresh flag used by onStart is cleared.
		Cfg.saveBool(getActivity(),"todaymessage",false);
		setExit();
		return view;
	}

	/**
	 * Registers a callback that sets "todaymessage" to true when the UI goes to the background
	 * (TRIM_MEMORY_UI_HIDDEN); onStart reads that flag to reload on return. Any earlier callback
	 * is unregistered first, so repeated onCreateView calls keep only one registration.
	 */
	public void setExit(){
		if (android.os.Build.VERSION.SDK_INT < 14)
			return;
		if (componentCallbacks2 != null) {
			getActivity().unregisterComponentCallbacks(componentCallbacks2);
		}
		componentCallbacks2=new ComponentCallbacks2(){
			@Override
			public void onTrimMemory(int level) {
				if (level==ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
					Cfg.saveBool(getActivity(), "todaymessage", true);
				}
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onLowMemory() {

			}
		};
		getActivity().registerComponentCallbacks(componentCallbacks2);
	}
	private ComponentCallbacks2 componentCallbacks2;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (android.os.Build.VERSION.SDK_INT < 14)
			return;
		// Matches the registration in setExit so the activity stops calling a destroyed fragment.
		getActivity().unregisterComponentCallbacks(componentCallbacks2);
	}

	public void initSet() {
		layout = (LinearLayout) view.findViewById(R.id.today_scrollview_layout);
		title = (TextView) view.findViewById(R.id.textTitleName);
		topview_message=(ImageView) view.findViewById(R.id.topview_message);
		// Two fixed process names get fixed titles; every other process uses the stored
		// "interfaceTitle", or an empty title.
		String packName = getActivity().getApplicationInfo().processName;
		if (!TextUtils.isEmpty(packName) && packName.equals("com.gartelio.congli")) {
			title.setText("崇礼智慧网格");
		}else if(!TextUtils.isEmpty(packName) && packName.equals("com.gartelio.hnjy")){
			title.setText("");
		} else {
			title.setText(Cfg.loadStr(getActivity(), "interfaceTitle", ""));
		}
		nodata = (TextView) view.findViewById(R.id.nodata);
		nodata.setOnClickListener(this);
		bgLayout=(LinearLayout) view.findViewById(R.id.today_layout);  //背景layout
		// Applies the last stored background before any data arrives; getWidgetData may later
		// replace it.
		bgLayout.setBackgroundResource(bg[Integer.valueOf(Cfg.loadStr(getActivity(), "bg_count", "5"))-1]);
		righttext=(CircleTextView) view.findViewById(R.id.topview_message_count);
		righttext.setBackgroundColor(getResources().getColor(R.color.red));
		righttext.setVisibility(View.GONE);
		view.findViewById(R.id.app_shot).setOnClickListener(this);
		scrollView=(PullToRefreshScrollView) view.findViewById(R.id.today_scrollview);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		// Starts the first load; the edit widget below is inflated right away, before that
		// asynchronous load can finish.
		firstReFreshing();
		//小助手的编辑，最后一定会添加上去
		todayeditWidget = View.inflate(getContext(), R.layout.widget_today_edit, null);
		// The edit widget is inflated detached and only attached at the end of each successful
		// rebuild.
		count_day=(TextView) todayeditWidget.findViewById(R.id.count_day);
		// The stored "server_word" is parsed as HTML, so tags in it render as formatting.
		count_day.setText(Html.fromHtml(Cfg.loadStr(getActivity(), "server_word", "")));
		ringView=todayeditWidget.findViewById(R.id.ringView);
		ringView.setOnClickListener(this);
		topview_message.setOnClickListener(this);
		mWidgetNum = (TextView) todayeditWidget.findViewById(R.id.count_widget);
	}

	/**
	 * Set on pause so the next resume reloads; it starts false because the first resume is covered
	 * by firstReFreshing.
	 */
	private boolean isFirst=false;
	@Override
	public void onResume() {
		super.onResume();
		if (isFirst){
			isFirst=false;
			getWidgetData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isFirst=true;
	}
	@SuppressLint("StaticFieldLeak")
	public void firstReFreshing(){
		// The polling runs off the main thread, sleeping 200 ms per check. setRefreshing(true)
		// then fires this fragment's OnRefreshListener, which leads to onRefresh and
		// getWidgetData.
		new AsyncTask<Integer,Integer,Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				// 等待下拉头布局完成后再触发刷新
				while (scrollView.getHeaderSize()<=0){
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				// onPostExecute runs on the main thread, so the view can be touched here.
				scrollView.setRefreshing(true);
			}
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each refresh reloads the widgets and also asks the host activity to refresh its message
		// count.
		getWidgetData();
		((MainTabActivity)mContext).getMessageCount();
	}
	public void refreash(){
		// Posting puts the work on the view's UI queue; it shows the refresh state, which triggers
		// a reload, and scrolls the content back to the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing(true);
				ScrollView refreshableView = scrollView.getRefreshableView();
				refreshableView.fullScroll(refreshableView.FOCUS_UP);
			}
		});	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Tapping the no-data text hides it and starts a refresh after a 500 ms delay.
			case R.id.nodata:
				nodata.setVisibility(View.GONE);
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.setRefreshing(true);
					}
				},500);
				break;
			case R.id.app_shot:
				jumpCode=0;
				Intent barcode=new Intent(getActivity(),CaptureActivity2.class);
				barcode.putExtra("use_defualt_isbn_activity",true);
				startActivityForResult(barcode, REQUEST_CODE);
				break;
			case R.id.ringView:
				// Opens widget settings with tid "1" under request code 600.
				startActivityForResult(new Intent(getActivity(),WidgetSetActivity.class).putExtra("tid","1"),600);
				break;
			case R.id.topview_message:
				Intent intent=new Intent(getActivity(),MessageCenterActivity.class);
				// Started through the activity, so the result goes to the activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 99);
				break;
		}
	}


	int resultCode=1;

	//  请求小助数据
	public void getWidgetData() {
		//  设置参数
		String liu = Cfg.loadStr(getActivity(), "liu", "");
		Cfg.loadStr(getActivity(), "ya", "");
		RequestParams params = new RequestParams();
		// The stored "liu" value is sent as the cityName parameter.
		params.put("cityName", liu);
		//   开始请求
		RequestGet("/widget/getWidgetMsg", params, new RequestListener() {

			@Override
			public void onSuccess(Object response) {
				// Hidden on any successful response; it is shown again below if the flag is not
				// "true".
				nodata.setVisibility(View.GONE);
				JSONObject json = JSON.parseObject(response.toString());
				String flag = json.getString("flag");
				if (flag.equals("true")) {
					JSONObject jsonResult = json.getJSONObject("object");
					JSONArray jsonArray = JSON
							.parseArray(jsonResult.getJSONArray("data")
									.toString());
					// Old views are removed first so a rebuild does not stack duplicate widgets.
					layout.removeAllViews();   //  把所有布局移除
					// If the top-level "data" key is missing, or is anything other than
					// "XiaoZhuoAI", the three preferences are set to "1"; when it equals
					// "XiaoZhuoAI" they are left as they were.
					if (json.getString("data")!=null){
						if (!json.getString("data").equals("XiaoZhuoAI")){
							Cfg.saveStr(getActivity(), "approval", "1");
							Cfg.saveStr(getActivity(), "greet", "1");
							Cfg.saveStr(getActivity(), "rouse", "1");
						}
					}else {
						Cfg.saveStr(getActivity(), "approval", "1");
						Cfg.saveStr(getActivity(), "greet", "1");
						Cfg.saveStr(getActivity(), "rouse", "1");
					}
					// Only a non-empty list updates the widget count and the stored background. An
					// empty list leaves only the edit widget and the previous background. An empty
					// "bg" falls back to "5"; for example, a stored "3" makes the next line pick
					// bg[2].
					if (jsonArray.size() != 0) {
						for (int i = 0; i < jsonArray.size(); i++) {
							getLayout(jsonArray.getJSONObject(i)); // 此处获取相应的layout
						}
						String string = json.getJSONObject("object").getString("bg");
						if (TextUtils.isEmpty(string)){
                             string="5";
						}
						mWidgetNum.setText(json.getJSONObject("object").getString("count"));
						Cfg.saveStr(getActivity(), "bg_count",string);
					}
					// Uses the newly stored index, or the old one when the list was empty.
					bgLayout.setBackgroundResource(bg[Integer.valueOf(Cfg.loadStr(getActivity(), "bg_count", "5"))-1]);
					// The edit widget is always added after the data widgets.
					layout.addView(todayeditWidget);
				} else {
					nodata.setVisibility(View.VISIBLE);
				}
				// The spinner is stopped on both success paths and on failure, so the pull header
				// never stays stuck.
				scrollView.onRefreshComplete();  //下拉刷新数据完成
			}

			@Override
			public void onFailure(Object response) {
				scrollView.onRefreshComplete();  //下拉刷新数据完成
				nodata.setVisibility(View.VISIBLE);
			}
		});
	}



	/**
	 * Picks a widget class from the entry's "data" key and appends its view; unknown keys add
	 * nothing. Where a constructor is wrapped in try, an exception from that widget is logged and
	 * only that widget is skipped.
	 */
	public void getLayout(JSONObject json) {
		switch (json.getString("data")) {
		// 具体怎么调用的布局
		case "weather"://天气
			try {
				// The first weather widget gets a null bean; later ones receive the previous
				// widget's bean.
				if (weatherWidget!=null) {
					weatherWidget=new WeatherWidget(getContext(), weatherWidget.getBean());
					layout.addView(weatherWidget);
				}else {
					weatherWidget=new WeatherWidget(getContext(), null);

					layout.addView(weatherWidget);

				}
			} catch (Exception e) {
				LogUtil.e("hpp", "数据出错");
			}

			break;
		case "notify"://通知公告
			try {
				NoticeWidget noticeWidget = new NoticeWidget(getActivity(), json);
				layout.addView(noticeWidget);
			} catch (Exception e) {
				LogUtil.e("hpp", "数据出错");
			}

			break;
		case "email":// 邮件布局
			try {
				EmailWidget emailWidget = new EmailWidget(getActivity(), json);
				layout.addView(emailWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}
			break;
		case "calendar":// 日程安排
			try {
				SchduleWidget schduleWidget = new SchduleWidget(getActivity(), json);
				layout.addView(schduleWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}
			break;
		case "diary":// 工作日志
			try {
				WorkWidget workWidget = new WorkWidget(getActivity(), json);
				layout.addView(workWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}
			break;
		case "news":// 新闻信息
			try {
				NewsWidget newsWidget = new NewsWidget(getActivity(), json);
				layout.addView(newsWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}
			break;
		case "XiaoZhuoAI":// 小助AI
			try {
				AIWidget aiWidget = new AIWidget(getActivity(), json);
				layout.addView(aiWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}
			break;
		case "flowRunPrcs":// 待我审批
			try {
				FlowWidget flowWidget=new FlowWidget(getActivity(),json);
				layout.addView(flowWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}

			break;
		case "doctment":
			try {
				//公文
				DocumentWidget documentWidget=new DocumentWidget(getActivity(),json);
				layout.addView(documentWidget);
			}catch (Exception e){
				LogUtil.e("hpp", "数据出错");
			}

			break;

			case "PlanExecution":
				try {
					//计划填报
					PlanFillingWidget planFillingWidget=new PlanFillingWidget(getActivity(),json);
					layout.addView(planFillingWidget);
				}catch (Exception e){
					LogUtil.e("hpp", "数据出错");
				}

				break;
			case "PlanReview":
				try {
					//计划点评
					PlanReviewWidget planReviewWidget=new PlanReviewWidget(getActivity(),json);
					layout.addView(planReviewWidget);
				}catch (Exception e){
					LogUtil.e("hpp", "数据出错");
				}
				break;
			case "waitRead":
				try {
					//公告新闻 待我查阅
					WaitReadWidget waitReadWidget=new WaitReadWidget(getActivity(),json);
					layout.addView(waitReadWidget);
				}catch (Exception e){
					LogUtil.e("hpp", "数据出错");
				}
				break;
		// These four keys all build a WebWidget from the entry's "url" field and differ only in
		// the key.
		case "population":
			String population = json.getString("url").toString();
			WebWidget widget = new WebWidget(getActivity(), population, json);
			layout.addView(widget);
			break;
		case "safeManager":
			String safeManager = json.getString("url").toString();
			WebWidget widget2 = new WebWidget(getActivity(), safeManager, json);
			layout.addView(widget2);
			break;
		case "gridCheck_Count":
			String gridCheck_Count = json.getString("url").toString();
			WebWidget widget3 = new WebWidget(getActivity(), gridCheck_Count, json);
			layout.addView(widget3);
			break;
		case "gridEvent_Count":
			String gridEvent_Count = json.getString("url").toString();
			WebWidget widget4 = new WebWidget(getActivity(), gridEvent_Count, json);
			layout.addView(widget4);
			break;
		case "gridEvnet":
			GridEventWidget gridEventWidget = new GridEventWidget(getActivity(), json);
			layout.addView(gridEventWidget);
			break;

		default:
			break;
		}

	}

	@Override
	public void updateNotify(Object notify) {
		// The notification is expected to be an Integer: a positive count is shown on the badge,
		// while zero or less hides it.
		Integer num = (Integer) notify;
		if(num>0){
			righttext.setNotifiText(num);
			righttext.setVisibility(View.VISIBLE);
		}else{
			righttext.setVisibility(View.GONE);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The flag is set by the trim-memory callback when the UI was hidden; it is cleared and
		// one refresh starts when the fragment becomes visible again.
		if (Cfg.loadBool(getActivity(), "todaymessage")){
			Cfg.saveBool(getActivity(),"todaymessage",false);
				scrollView.setRefreshing(true);
		}
	}
}
