/*
 * Shows daily work log entries parsed from the data_info array of a JSON object, or a no-data
 * label when that array is missing or empty, and turns taps into activity launches. The
 * constructor stores the object and then fills the list. Tapping an item opens that entry's detail
 * screen, the more label opens the full log list and the new label opens the editor. Every launch
 * goes through startActivityForResult with request code 99, so the widget's context must be an
 * Activity for the casts to succeed.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.DailyActivity;
import com.gartelio.xtongda.content.DailyDetailyActivity;
import com.gartelio.xtongda.content.DailyNewActivity;
import com.gartelio.xtongda.model.DailyBean;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetWorkAdapter;

import java.util.List;

/**
 *
 * 工作日志
 * 
 */
public class WorkWidget extends ListWidget implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private JSONObject object;

	private WidgetWorkAdapter widgetWorkAdapter;

	public WorkWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		setData(object);
		setData();
	}

	/**
	 * Rebinds from the stored object. A non-empty data_info shows the list with a fresh adapter
	 * and item listener; otherwise the list is hidden and the no-data label is shown. The more and
	 * new handlers are attached in both cases.
	 */
	public void setData() {
		if (object.getJSONArray("data_info") != null
				&& object.getJSONArray("data_info").size() != 0) {
			listView.setVisibility(VISIBLE);
			tvNodata.setVisibility(GONE);
			// The array is read twice: once to test it and once, as a string, to parse it into
			// DailyBean objects.
			List<DailyBean> dailys =JSON.parseArray(object.getString("data_info"), DailyBean.class);
			widgetWorkAdapter = new WidgetWorkAdapter(
					(Activity) getContext(), dailys);
			listView.setAdapter(widgetWorkAdapter);
			listView.setOnItemClickListener(this);
		} else {
			listView.setVisibility(GONE);
			tvNodata.setVisibility(VISIBLE);
		}
        tvMore.setOnClickListener(this);
		// 新建
        tvNew.setVisibility(View.VISIBLE);
		tvNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(getContext(), DailyNewActivity.class);
				i2.putExtra("flag", "1");
				((Activity) getContext()).startActivityForResult(i2, 99);
			}
		});
	}

	@Override
	public void onClick(View paramView) {
		((Activity) getContext()).startActivityForResult(new Intent(
				getContext(), DailyActivity.class), 99);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// The bean comes from the list's own adapter, so the position indexes the parsed entries.
		// Its type and id are passed to the detail screen with type set to mine.
		DailyBean bean = (DailyBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getContext(), DailyDetailyActivity.class);
		intent.putExtra("type", "mine");
		intent.putExtra("whichType", bean.getDiaType());
		intent.putExtra("diaId", bean.getDiaId());
		((Activity) getContext()).startActivityForResult(intent, 99);
	}

}
