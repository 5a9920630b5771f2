package com.gartelio.xtongda.adapter;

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
 * 下级菜单的九宫格：图标（regUrl/img/menu/图标名.png）和名称
 */
public class AppGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<FavorBean> mList;

	public AppGridViewAdapter(Context context, List<FavorBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FavorBean getItem(int position) {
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
		String icon = mList.get(position).getName1() == null ? "" : mList.get(position).getName1().replace(" ", "");
		UtilsTool.imageload(mContext, iv, Cfg.loadStr(mContext, "regUrl", "") + "/img/menu/" + icon + ".png");
		tv.setText(mList.get(position).getName());
		return convertView;
	}
}
