package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.BigEventsBean;

import java.util.List;

/**
 * 大事记时间轴：compareYear 不为空的项是年份标题，其余为事件（时间、标题、内容）
 */
public class BigEventTimeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BigEventsBean> mList;

	public BigEventTimeAdapter(Context context, List<BigEventsBean> mList) {
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bigevent_time, parent, false);
		}
		BigEventsBean bean = mList.get(position);
		TextView year = (TextView) convertView.findViewById(R.id.bigevent_time_year);
		View event = convertView.findViewById(R.id.bigevent_time_event);
		boolean isYear = !TextUtils.isEmpty(bean.getCompareYear());
		year.setVisibility(isYear ? View.VISIBLE : View.GONE);
		event.setVisibility(isYear ? View.GONE : View.VISIBLE);
		if (isYear) {
			year.setText(bean.getCompareYear());
		} else {
			((TextView) convertView.findViewById(R.id.bigevent_time_date)).setText(bean.getStartTime());
			((TextView) convertView.findViewById(R.id.bigevent_time_title)).setText(bean.getTitle());
			((TextView) convertView.findViewById(R.id.bigevent_time_content)).setText(bean.getContent());
		}
		return convertView;
	}
}
