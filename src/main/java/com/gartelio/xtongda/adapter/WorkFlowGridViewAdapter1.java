/*
 * Displays workflow types as grid cells, each showing the flow name under an icon. The icon URL is
 * the stored "regUrl" prefix followed by "/img/menu/.png" with no per-item part, so every cell
 * requests the same image. The list can be swapped through setmList.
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
import com.gartelio.xtongda.model.WorkNewType;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

public class WorkFlowGridViewAdapter1 extends BaseAdapter {
	private List<WorkNewType.ObjBean> mList;
	private Context mContext;

	public WorkFlowGridViewAdapter1(Context context, List<WorkNewType.ObjBean> list) {
		this.mContext = context;
		this.mList = list;

	}

	public List<WorkNewType.ObjBean> getmList() {
		return mList;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh for the grid to show the new items.
	 */
	public void setmList(List<WorkNewType.ObjBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkNewType.ObjBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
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
		// The same URL is built for every position; only the text below it varies by item.
		UtilsTool.imageload2(mContext, holder.iv, Cfg.loadStr(mContext,
				"regUrl", "")
				+ "/img/menu/" + "" + ".png");/** 工作流默认显示图标 */
		holder.tv.setText(mList.get(position).getFlowName());
		return convertView;
	}

	public static class GViewHolder {
		ImageView iv;
		TextView tv;
	}

}
