/*
 * Binds child departments to rows with a name and a checkbox, sets each checkbox from the child's
 * deptClick flag, and forwards checkbox taps by position to one listener. The tick state lives on
 * the beans, which callers update; this adapter only reads it. The listener must be set before any
 * tap.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserDeptBeans;

import java.util.List;

public class OrganizeChoosesAdapters extends BaseAdapter {
	public UserInterfacess userInterfaces;
	/**
	 * Child beans shown in order; read live, so changes to their flags show on the next bind.
	 */
	private List<UserDeptBeans.ObjBean.ChildBean> mList;
	private Context context;

	public OrganizeChoosesAdapters(Context context, List<UserDeptBeans.ObjBean.ChildBean> mList) {
		this.mList = mList;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.avtivity_item_choose, null);
			holder.pname = convertView.findViewById(R.id.tv_dept_pname);
			holder.checkBox1 = convertView.findViewById(R.id.checkBox1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on every bind so a recycled row reports the position it now shows.
		holder.checkBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userInterfaces.onItemClicks(position, holder.checkBox1);
			}
		});

		holder.pname.setText(mList.get(position).getDeptName());
		// A re-expanded list shows the ticks its children already carry.
		holder.checkBox1.setChecked(mList.get(position).isDeptClick());
		return convertView;
	}


	/**
	 * postions is the index in this child list, and checkBox1 is the tapped box, already toggled.
	 */
	public interface UserInterfacess {
		void onItemClicks(int postions, CheckBox checkBox1);

	}

	public void setUserInterfacess(UserInterfacess userInterfaces) {
		this.userInterfaces = userInterfaces;
	}

	class ViewHolder {
		ImageView icon;
		TextView pname;
		CheckBox checkBox1;
	}
}
