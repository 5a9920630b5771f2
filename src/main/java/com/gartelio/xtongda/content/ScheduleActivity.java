/*
 * Shows schedules in a two-page ViewPager: page 0 is the calendar fragment and page 1 is the list
 * fragment, and the screen opens on the list. The two tab labels switch pages. Every page change
 * resets both tab styles, then highlights the selected tab, and shows the sync button only on the
 * list page. The sync button requests WRITE_CALENDAR through PermissionGen with code 100, and on
 * success asks the list fragment to synchronize. The add button starts ScheduleNewActivity with
 * request code 22; a result code of 5 refreshes both fragments.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.fragment.ScheduleCalendarFragment;
import com.gartelio.xtongda.fragment.ScheduleListFragment;
import com.gartelio.xtongda.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener {
	private TextView add, calendar,list,search;
	private ViewPager vp;
	private List<Fragment> mFragment;
	private ScheduleCalendarFragment calendarFragment;
	private ScheduleListFragment listFragment;
	private FragmentPagerAdapter pAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		initView();
		// Because the page-change listener is already attached, moving to page 1 restyles the tabs
		// for the list page after initView highlighted page 0.
		vp.setCurrentItem(1);
	}

	private void initView() {
		search = (TextView) findViewById(R.id.sche_search);
		search.setText(R.string.sycSch);
		add = (TextView) findViewById(R.id.sche_add);
		search.setOnClickListener(this);
		add.setOnClickListener(this);
		calendar = (TextView) findViewById(R.id.rb_flow_calendar);
		list = (TextView) findViewById(R.id.rb_list);
		calendar.setOnClickListener(this);
		list.setOnClickListener(this);

		mFragment = new ArrayList<Fragment>();
		calendarFragment = new ScheduleCalendarFragment();
		listFragment = new ScheduleListFragment();
		mFragment.add(calendarFragment);
		mFragment.add(listFragment);

		vp = (ViewPager) findViewById(R.id.sche_vp);
		// Alpha 200 out of 255 makes the sync button's background partly transparent.
		search.getBackground().setAlpha(200);
		vp = (ViewPager) findViewById(R.id.sche_vp);
		pAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int pos) {
				return mFragment.get(pos);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				Fragment f = (Fragment) super.instantiateItem(container, pos);
				mFragment.set(pos, f);
				if (pos == 0) calendarFragment = (ScheduleCalendarFragment) f; else listFragment = (ScheduleListFragment) f;
				return f;
			}
			@Override
			public int getCount() {
				return mFragment.size();
			}
		};
		vp.setAdapter(pAdapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so neither is destroyed
		// when switching tabs.
		vp.setOffscreenPageLimit(2);
		vp.setOnPageChangeListener(pageChangeListener);

		changeTextViewColor();
		changeSelectedTabState(0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_flow_calendar:
			vp.setCurrentItem(0);
			break;
		case R.id.rb_list:
			vp.setCurrentItem(1);
			break;
		case R.id.sche_search:
			PermissionGen.needPermission(this,100,Manifest.permission.WRITE_CALENDAR);
			break;
		case R.id.sche_add:
			Intent intent=new Intent(this, ScheduleNewActivity.class);
			startActivityForResult(intent, 22);
			break;
		default:
			break;
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			changeTextViewColor();
			changeSelectedTabState(arg0);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Called by PermissionGen when request 100 is granted; it relies on listFragment having been
	 * set in initView or by instantiateItem.
	 */
	@PermissionSuccess(requestCode = 100)
	public void syc(){
		listFragment.onSynchroniza();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored entirely, whatever their result code.
		if (data == null) {
			return;
		}
		if(resultCode==5){
			// instantiateItem returns the fragments held by the fragment manager, so index 0 is the
			// calendar and index 1 is the list, as added in initView.
			ScheduleCalendarFragment f0=(ScheduleCalendarFragment)pAdapter.instantiateItem(vp, 0);
			ScheduleListFragment f1=(ScheduleListFragment)pAdapter.instantiateItem(vp, 1);
			// finishUpdate commits any fragment transaction the two instantiateItem calls may have
			// started, before the fragments are used.
			pAdapter.finishUpdate(vp);
			f0.initData();
			f1.getJson();
		}else if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED){
			syc();
		}else{
			ShowToast(getString(R.string.rc_permission_grant_needed));
			AppManager.getAppManager().finishActivity();
		}
	}
	
	@PermissionFail(requestCode = 100)
	protected void PermissionError() {
		ShowToast(getString(R.string.rc_permission_grant_needed));
	}
	
	@SuppressLint("NewApi")
	private void changeTextViewColor() {
		calendar.setTextColor(getResources().getColor(R.color.title_button_white));
		calendar.setBackgroundResource(R.drawable.apphub_top_left);
		list.setTextColor(getResources().getColor(R.color.title_button_white));
		list.setBackgroundResource(R.drawable.apphub_top_right);
	}

	/**
	 * Positions other than 0 and 1 change nothing, leaving both tabs unselected and the sync
	 * button as it was.
	 */
	private void changeSelectedTabState(int position) {
		switch (position) {
		case 0:
			calendar.setTextColor(getResources().getColor(R.color.textcolor1));
			calendar.setBackgroundResource(R.drawable.apphub_top_left_focused);
			search.setVisibility(View.GONE);
			break;
		case 1:
			list.setTextColor(getResources().getColor(R.color.textcolor1));
			list.setBackgroundResource(R.drawable.apphub_top_right_focused);
			search.setVisibility(View.VISIBLE);
			break;
		}
	}

}
