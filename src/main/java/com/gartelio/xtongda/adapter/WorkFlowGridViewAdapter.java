package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * Grid of the flows of one category: each cell shows the flow name under the default flow icon.
 */
public class WorkFlowGridViewAdapter extends BaseAdapter {
	private List<WorkFlowBean> mList;
	private Context mContext;

	public WorkFlowGridViewAdapter(Context context, List<WorkFlowBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkFlowBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav_grid, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.app_item_iv2);
		TextView tv = (TextView) convertView.findViewById(R.id.app_item_tv4);
		UtilsTool.imageload2(mContext, iv, Cfg.loadStr(mContext, "regUrl", "") + "/img/menu/" + ".png");
		tv.setText(mList.get(position).getFlowName());
		return convertView;
	}
}
