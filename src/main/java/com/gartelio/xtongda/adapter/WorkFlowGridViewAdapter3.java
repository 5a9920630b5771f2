/*
 * Displays department child entries as grid cells using the same cell layout as the workflow type
 * grid. Each cell shows the entry's sort name under an icon whose URL is the "regUrl" prefix
 * followed by a fixed "/img/menu/.png" path, so every cell loads the same image.
 */
package com.gartelio.xtongda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkDeptChildsBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

public class WorkFlowGridViewAdapter3 extends BaseAdapter {
	private List<WorkDeptChildsBean> mList;
	private Context mContext;

	/**
	 * The list is kept by reference, so changes made to it elsewhere appear after the adapter is
	 * notified.
	 */
	public WorkFlowGridViewAdapter3(Context context, List<WorkDeptChildsBean> list) {
		this.mContext = context;
		this.mList = list;

	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkDeptChildsBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.app_item_iv2);
			holder.tv = (TextView) convertView.findViewById(R.id.app_item_tv4);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		UtilsTool.imageload2(mContext, holder.iv, Cfg.loadStr(mContext,
				"regUrl", "")
				+ "/img/menu/" + "" + ".png");/** 工作流默认显示图标 */
		// Only the label differs between cells; the icon request is identical for every position.
		holder.tv.setText(mList.get(position).getSortName());
		return convertView;
	}

	public static class GViewHolder {
		ImageView iv;
		TextView tv;
	}

}
