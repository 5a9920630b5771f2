/*
 * Backs a grid of eight fixed widget background tiles and lets the user pick one. Each tile's
 * checkbox is driven by the shared booleanList, which must hold at least eight entries before the
 * grid is drawn. A tap on a tile rebuilds that list so only the tapped index is true, stores the
 * choice under "bg_count" and redraws the grid.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.LogUtil;

import java.util.List;

public class WidgetSetGridviewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Boolean> booleanList;
	/**
	 * Tile drawables in display order; the array length (eight) fixes the grid size, and a tile's
	 * index plus one is the value saved as "bg_count".
	 */
	private int[] bg={
			R.mipmap.widget_tab_bg1,R.mipmap.widget_tab_bg2,R.mipmap.widget_tab_bg3,R.mipmap.widget_tab_bg4,
			R.mipmap.widget_tab_bg5,R.mipmap.widget_tab_bg6,R.mipmap.widget_tab_bg7,R.mipmap.widget_tab_bg8};
	public WidgetSetGridviewAdapter(Context context,List<Boolean> booleanList) {
		this.mContext = context;
		this.booleanList=booleanList;
	}

	@Override
	public int getCount() {
		return bg.length;
	}

	@Override
	public Object getItem(int position) {
		return bg[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item layout's own root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_widget_setting_gridview, null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.bg_image);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
			holder.tv1=(TextView)convertView.findViewById(R.id.tv_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only tiles 0 and 4 carry a label; every other tile is set to empty text so a recycled
		// view does not keep a label from an earlier position.
		if(position==0){
			holder.tv1.setText(R.string.ChangeColor);
		}else if(position==4){
			holder.tv1.setText(R.string.onColor);
		}else{
			holder.tv1.setText(""); }
		try {
			holder.imageView.setBackgroundResource(bg[position]);
		} catch (Exception e) {
			LogUtil.e("hpp", "数据异常");
		}
		// The listener is set again on each bind so a recycled view always acts on its current
		// position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is refilled with eight entries, true only at the tapped index. For
				// example, tapping the third tile (position 2) saves "3" and leaves only index 2
				// checked after the redraw.
				booleanList.clear();
				for (int i=0;i<8;i++){
					if(position==i){
						booleanList.add(true);
					}else{
						booleanList.add(false);
					}
				}
				Cfg.saveStr(mContext,"bg_count",String.valueOf(position+1));
				notifyDataSetChanged();
			}
		});
		// Reads the selection list by position, so a list shorter than eight entries throws here.
		holder.checkBox.setChecked(booleanList.get(position));
		return convertView;
	}
	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
		TextView tv1;
	}

}
