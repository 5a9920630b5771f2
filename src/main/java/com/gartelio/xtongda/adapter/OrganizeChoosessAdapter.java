/*
 * Shows JiaoSeBean items as rows of their getPrivName text and a checkbox, with the row icon
 * hidden, and reports each checkbox tap by position to the listener set through
 * setUserInterfacess. It keeps no selection state of its own, so the listener decides what a tap
 * means. The listener must be set before any tap.
 */
package com.gartelio.xtongda.adapter;

import android.annotation.TargetApi;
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
import com.gartelio.xtongda.model.JiaoSeBean;

import java.util.List;

public class OrganizeChoosessAdapter extends BaseAdapter {
	public UserInterfaces userInterfaces;
	private Context mContext;
	/**
	 * Items backing the rows, read live by getCount, getItem and getView.
	 */
	private List<JiaoSeBean> organizeBeen;
	private Boolean isOrganize;
	private int tag = 0;

	public OrganizeChoosessAdapter(Context context, List<JiaoSeBean> organizeBeen) {
		this.organizeBeen = organizeBeen;
		mContext = context;
		this.isOrganize = isOrganize;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		int count = organizeBeen.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object items = organizeBeen.get(position);
		return items;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against parent with attachToRoot false so the parent's layout params apply
			// while the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_organize_listes,
					parent, false);
			holder.icon = convertView.findViewById(R.id.iv_dept_icon);
			holder.pname = convertView.findViewById(R.id.tv_dept_pname);
			holder.checkBox1 = convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The icon is hidden on every bind, including recycled rows.
		holder.icon.setVisibility(View.GONE);
		holder.pname.setText(organizeBeen.get(position).getPrivName());

		// Rebound each bind so a recycled row reports its current position.
		holder.checkBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userInterfaces.onItemClicks(position, holder.checkBox1);
			}
		});
		return convertView;

	}


	private final class ViewHolder {
		ImageView icon;
		TextView pname;
		CheckBox checkBox1;
	}


	public interface UserInterfaces {
		/**
		 * postions indexes organizeBeen, and checkBox1 is the tapped box with its new state.
		 */
		void onItemClicks(int postions, CheckBox checkBox1);

	}

	public void setUserInterfacess(UserInterfaces userInterfaces) {
		this.userInterfaces = userInterfaces;
	}
}
