/*
 * Hosts the applications page: one AppHubsFavFragmentWidget is built from the app list cached in
 * ACache under "appBeans" and placed into a layout. onCreateView reuses a single inflated view
 * across calls, and initDate builds the widget from the cache, or calls getApp when nothing is
 * cached. getApp fetches the list and writes it to the cache when the response's flag is "true".
 * It also runs on every onResume, so the cache is kept fresh for the next initDate. Taps in the
 * widget arrive in getData and are passed on to IntentUtils.showIntent.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.FavorBeansList;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.mywidget.AppHubsFavFragmentWidget;
import com.jalnelor.chatdemo.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用fragment
 *
 */

public class CommonlyFragment extends BaseFragment implements AppHubsFavFragmentWidget.AppOnClickListener, View.OnClickListener {
	private ViewPager vp;
	private TextView yingyong, changyong;
	private List<FavorBeansList> favorBean2 = new ArrayList<>();
	private List<Fragment> mFragments;
	private LinearLayout layout;
	private String host="";
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; it is detached from its old parent
		// first, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_application, container, false);
		}
		ViewGroup group = (ViewGroup) view.getParent();
		if (group != null) {
			group.removeView(view);
		}
		initView(inflater, container);
		initDate();
		return view;
	}

	@SuppressLint("NewApi")
	private void initView(LayoutInflater inflater, ViewGroup container) {
		layout = (LinearLayout) view.findViewById(R.id.app_layout);
	}

	@SuppressLint("NewApi")
	private void changeTextViewColor() {
		yingyong.setTextColor(getResources().getColor(R.color.title_button_white));
		yingyong.setBackgroundResource(R.drawable.apphub_top_left);
		changyong.setTextColor(getResources().getColor(R.color.title_button_white));
		changyong.setBackgroundResource(R.drawable.apphub_top_right);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		getApp();
	}

	private void initDate(){
		host = Cfg.loadStr(MyApplication.mContext, "regUrl", "");
		ACache aCache = ACache.get(MyApplication.getInstance());
		ArrayList<FavorBeansList> list = new ArrayList<FavorBeansList>();
		if(aCache.getAsJSONArray("appBeans")!=null){
			favorBean2 = JSON.parseArray(aCache.getAsJSONArray("appBeans").toString(), FavorBeansList.class);
			// Walks backwards so that removeViewAt does not shift children not yet visited;
			// clearing older widgets stops a rebuild from stacking duplicates.
			for (int i = layout.getChildCount() - 1; i >= 0; i--) {
				if (layout.getChildAt(i) instanceof AppHubsFavFragmentWidget) {
					layout.removeViewAt(i);
				}
			}
			AppHubsFavFragmentWidget appHubsFavFragmentWidget = new AppHubsFavFragmentWidget(getActivity(),favorBean2,this, 0);
			layout.addView(appHubsFavFragmentWidget);
		}else{
			// getApp only fills the cache, so the widget appears the next time initDate runs.
			getApp();
		}
	}

	public void IntentApp(String mTitle, String mapping, List<FavorBeansList> favorBean) {
		IntentUtils.showIntent(getActivity(), mTitle, mapping);
	}

	public void getApp() {
		RequestGet(Info.GETAPPs, null, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				JSONObject jsonObject = JSON.parseObject(object.toString());
				// The flag is compared as the string "true"; any other value leaves the cached
				// list untouched.
				if (jsonObject.getString("flag").equals("true")) {
					// The old entry is removed before the new JSON text is stored under the same
					// key.
					ACache.get(MyApplication.getInstance()).remove("appBeans");
					ACache.get(MyApplication.getInstance()).put("appBeans", jsonObject.getJSONArray("obj").toString());
				}
			}
			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	/**
	 * Callback from the widget; it forwards the tapped app's title and mapping to IntentApp.
	 */
	@Override
	public void getData(String mTitle, String mapping, List<FavorBeansList> favorBean) {
		IntentApp(mTitle,mapping,favorBean);
	}
}
