/*
 * Adapter for a grid of favourite menu entries that shows every item in its list, each cell with a
 * server-loaded icon and the entry's name. Cells reuse their inflated views through a holder kept
 * in the view tag. setmList swaps in a new list and asks the grid to redraw.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 常用菜单的Adapter
 * 
 */
public class AppHubFavGridAdapteres extends BaseAdapter {
	private Context mContext;
	private List<FavorBean> mList;

	public AppHubFavGridAdapteres(Context mContext,
			List<FavorBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public List<FavorBean> getmList() {
		return mList;
	}

	/**
	 * Keeps the passed list itself rather than a copy, so edits made to it later appear on the
	 * next redraw.
	 */
	public void setmList(List<FavorBean> mList1) {
		this.mList = mList1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no cap: the count is always the full list size.
		return mList.size();
	}

	@Override
	public FavorBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.app_item_iv2);
			holder.tv = (TextView) convertView.findViewById(R.id.app_item_tv4);
			convertView.setTag(holder);
		}else {
			holder = (GViewHolder) convertView.getTag();
		}

		// Spaces are stripped from name1 before it becomes the icon file name under
		// regUrl/img/menu/, so "Daily Report" loads DailyReport.png.
		String value = mList.get(position).getName1();
		//去掉value的空格，不然图片现实不出来
		if(value!=null && value.contains(" ")){
			value = value.replace(" ", "");
		}
		//加载网络图片,在convertView布局中
		UtilsTool.imageload(mContext,holder.iv, Cfg.loadStr(mContext, "regUrl", "")+"/img/menu/"+value+".png");
		holder.tv.setText(mList.get(position).getName());
		return convertView;
	}

	class GViewHolder {
		ImageView iv;
		TextView tv;
	}

}
