/*
 * Lists widgets the user does not yet follow, each with a name, an add icon and a remote preview
 * image. Tapping the add icon moves that widget into the hosting WidgetSetActivity's follow list
 * and removes it from this adapter's list. It then refreshes both of the activity's adapters, so
 * the two lists stay in step.
 */
package com.gartelio.xtongda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.WidgetSetActivity;
import com.gartelio.xtongda.model.WidgetDataBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * widget未关注界面
 */
public class WidgetSetMoreAdapter extends BaseAdapter {
	private WidgetSetActivity context;
	/**
	 * Owned jointly with the activity: items are removed from this list in place when they are
	 * added to the follow list.
	 */
	private List<WidgetDataBean> widgetBeen;
	public WidgetSetMoreAdapter(WidgetSetActivity context,List<WidgetDataBean> widgetBeen) {
		this.widgetBeen=widgetBeen;
		this.context=context;
	}

	@Override
	public int getCount() {
		return widgetBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return widgetBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_widget_setting_minus, null);
			holder.textView=(TextView)convertView.findViewById(R.id.app_name);
			holder.icon=(ImageView)convertView.findViewById(R.id.imgeview);
			holder.app_item_iv2 =(ImageView)convertView.findViewById(R.id.image2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.icon.setImageResource(R.mipmap.widget_add);
		holder.textView.setText(widgetBeen.get(position).getName());
		// The preview URL is the stored "regUrl" prefix (empty if unset) followed by the item's
		// image path.
		UtilsTool.imageload(this.context,holder.app_item_iv2,
				Cfg.loadStr(this.context,"regUrl","")+widgetBeen.get(position).getImg());
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is appended to the follow list before it is removed here, so it is
				// never missing from both lists.
				context.getFollowList().add(widgetBeen.get(position));
				// With one item left the list is cleared outright, and otherwise the tapped
				// position is removed.
				if(widgetBeen.size()==1){
					widgetBeen.clear();
				}else{
					widgetBeen.remove(position);
				}
				// Both adapters are refreshed through the activity's getters, so the change shows
				// in both lists at once.
				context.getNotFollowAdapter().notifyDataSetChanged();
				context.getFollowAdapter().notifyDataSetChanged();
			}
		});
		return convertView;
	}
	 class ViewHolder {
		 TextView textView;
		 ImageView icon;
		 ImageView app_item_iv2;

	}
}
