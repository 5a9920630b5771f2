/*
 * Adapter for a grid of favourite menu entries, where each cell shows an icon fetched from the
 * server and the entry's name. Cells reuse inflated views through a holder stored as the view tag.
 * The flag string decides whether the grid is capped at four cells. setListData changes the flag
 * and setmList replaces the list, and both ask the grid to redraw.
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
public class AppHubFavGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<FavorBean> mList;
	private String flag;

	public AppHubFavGridAdapter(Context mContext,
			List<FavorBean> mList, String flag) {
		this.mContext = mContext;
		this.mList = mList;
		this.flag = flag;
	}

	public List<FavorBean> getmList() {
		return mList;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show up on the next
	 * redraw.
	 */
	public void setmList(List<FavorBean> mList1) {
		this.mList = mList1;
		notifyDataSetChanged();
	}

	public void setListData(String flag) {
		this.flag = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A non-empty flag caps the count at four. With seven items and flag "1" the grid shows 4;
		// with flag "" it shows all 7. Fewer than four items are shown as they are either way.
		if(!flag.isEmpty()){
			if(mList.size()>=4){
				return 4;
			}else {
				return mList.size();
			}
		}else {
			return mList.size();
		}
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

		// The icon URL is the saved regUrl setting, then /img/menu/, then name1 with every space
		// removed, then .png. For example, name1 "Work Log" gives regUrl/img/menu/WorkLog.png.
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
