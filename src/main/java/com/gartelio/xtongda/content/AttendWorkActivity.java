/*
 * Lets the user tick workdays in a seven-row list and hands the choice back to the caller as a
 * comma-separated string of day numbers. The incoming "week" extra, such as "1,3,5", seeds
 * isSelected, a map from day number 1..7 to a checked flag. The adapter draws the rows from that
 * map, and taps toggle entries in it. Both the title back action and the system back button go
 * through getWeek, which builds the result, sets RESULT_OK and finishes.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendWeekAdapter;
import com.gartelio.xtongda.utils.AppManager;

import java.util.HashMap;

//出勤日设置
public class AttendWorkActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String[] week;
	private String weeks;
	/**
	 * Index 0..6 holds the Monday..Sunday labels, so list position p matches day key p + 1 in
	 * isSelected.
	 */
	private String[] weekDays = new String[7];// 星期一到星期日
	private TextView textTitleName;
	private ListView lv_week;
	private AttendWeekAdapter weekAdapter;
	/**
	 * Keys 1..7; the adapter is given this same map, so toggles made here appear after
	 * notifyDataSetChanged.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private StringBuffer weeksBuffer = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		// init must come first because setData uses textTitleName, lv_week and weekDays.
		init();
		setData();
	}

	/**
	 * 初始化
	 */
	private void init() {

		textTitleName = (TextView) findViewById(R.id.textTitleName);
		lv_week=(ListView)findViewById(R.id.lv_listview);
		weekDays[0] = this.getString(R.string.Monday);//Mon
		weekDays[1] = this.getString(R.string.Tuesday);//Tues
		weekDays[2] = this.getString(R.string.Wednesday);//Wed
		weekDays[3] = this.getString(R.string.Thursday);//Thur
		weekDays[4] = this.getString(R.string.Friday);//Fri
		weekDays[5] = this.getString(R.string.Saturday);//Sat
		weekDays[6] = this.getString(R.string.Sunday);//Sun

	}


	/**
	 * 设置数据
	 */
	@SuppressLint("UseSparseArrays")
	private void setData() {
		textTitleName.setText(R.string.chooseDate);
		isSelected = new HashMap<Integer, Boolean>();
		weeks = getIntent().getStringExtra("week");
		if (weeks != null)
		{
			// Each part must be a plain integer or parseInt throws; for example "2,6" marks keys 2
			// and 6 true and leaves the other five false.
			week = weeks.split(",");
			for (int i = 1; i < 8; i++) {
				isSelected.put(i, false);
				for (int j = 0; j < week.length; j++) {

					if (i == Integer.parseInt(week[j]))
					{
						isSelected.put(i, true);
					}
				}
			}
		} else {
			for (int i = 1; i < 8; i++) {
				isSelected.put(i, false);
			}
		}

		weekAdapter = new AttendWeekAdapter(
				AttendWorkActivity.this, weekDays, isSelected);
		lv_week.setAdapter(weekAdapter);
		lv_week.setOnItemClickListener(this);

	}
	// 选星期的监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position 0 (Monday) maps to key 1.
		isSelected.put(position + 1, !isSelected.get(position + 1));
		int num = 0;
		for (int p = 1; p < 8; p++)
		{
			if (isSelected.get(p))
			{
				num++;
			}
		}
		// Keeps at least one day selected: if only Friday is ticked and the user taps it, the
		// count drops to 0, so the toggle is reversed and a toast is shown.
		if (num > 0) {
			weekAdapter.notifyDataSetChanged();
		} else {
			isSelected.put(position + 1, !isSelected.get(position + 1));
			ShowToast(AttendWorkActivity.this.getString(R.string.chooseOne));
			weekAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点击组件触发的方法
	 *
	 * @param view 组件对象
	 */
	@Override
	public void back(View view) {
		getWeek();
	}

	/**
	 * 按对应的功能返回
	 */
	@Override
	public void onBackPressed() {
		getWeek();
	}

	/**
	 * 判断星期几
	 */
	private void getWeek() {
		if (isSelected != null && isSelected.size() != 0) {
			// After setData the map size is 7, so this walks keys 1..7 in order and the result is
			// ascending, for example "1,3,5,".
			for (int i = 1; i < isSelected.values().size() + 1; i++) {
				if (isSelected.get(i)) {
					weeksBuffer = weeksBuffer.append(i + ",");
				}
			}
			// With nothing ticked, the activity finishes without setting a result.
			if (weeksBuffer.length() == 0) {
				AppManager.getAppManager().finishActivity(AttendWorkActivity.this);
				return;
			}
			// Removes the trailing comma: "1,3,5," becomes "1,3,5".
			weeksBuffer.deleteCharAt(weeksBuffer.length() - 1);
			Intent i = new Intent(AttendWorkActivity.this,
					AttendSettingsDetailActivity.class);

			Bundle b = new Bundle();

			b.putString("weekBuffer", weeksBuffer.toString());

			// The caller must read the Bundle extra "bean" and then its "weekBuffer" string.
			i.putExtra("bean", b);
			setResult(RESULT_OK, i);
		}
		AppManager.getAppManager().finishActivity(AttendWorkActivity.this);
	}


}
