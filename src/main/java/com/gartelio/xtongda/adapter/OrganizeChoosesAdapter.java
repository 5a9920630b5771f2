/*
 * Shows top-level departments as rows, each with a checkbox and, for departments with a child
 * list, an expand icon that opens an inline nested list of child departments. Ticking a child adds
 * its name and id to two shared lists, unticking removes them, and both full lists go to the outer
 * listener after each change. The nested list is sized to the sum of its rows so it shows fully
 * inside the outer row. userInterfaces must be set before any checkbox is tapped, since both row
 * and child taps end in a call on it.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserDeptBeans;

import java.util.ArrayList;
import java.util.List;

public class OrganizeChoosesAdapter extends BaseAdapter implements OrganizeChoosesAdapters.UserInterfacess {
	/**
	 * Names of ticked child departments across every row of this adapter, appended on tick and
	 * removed by value on untick.
	 */
	List<String> list = new ArrayList<>();
	/**
	 * Ids of ticked child departments as strings, added and removed in step with list.
	 */
	List<String> lists = new ArrayList<>();
	/**
	 * Children of the row whose nested list was last clicked or expanded. It is set before each
	 * onItemClicks call, and onItemClicks indexes into it.
	 */
	private List<UserDeptBeans.ObjBean.ChildBean> childBeans;
	private Context context;
	public UserInterfaces userInterfaces;
	/**
	 * Top-level departments backing the rows; its size is the row count.
	 */
	private List<UserDeptBeans.ObjBean> mList;
	private ListView listView;

	public OrganizeChoosesAdapter(Context context, List<UserDeptBeans.ObjBean> mList, ListView listView) {
		this.mList = mList;
		this.context = context;
		this.listView = listView;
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
			convertView = View.inflate(context, R.layout.item_organize_lists, null);
			holder.icon = convertView.findViewById(R.id.iv_dept_icon);
			holder.pname = convertView.findViewById(R.id.tv_dept_pname);
			holder.checkBox1 = convertView.findViewById(R.id.checkBox1);
			holder.icon2 = convertView.findViewById(R.id.iv_dept_icon2);
			holder.listviews = convertView.findViewById(R.id.listviews);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind starts collapsed, because a recycled row may still show the nested list it
		// had for another position.
		holder.listviews.setVisibility(View.GONE);
		holder.icon2.setVisibility(View.GONE);

		// Only a null child list hides the expand icon; an empty but non-null list still shows it.
		if (mList.get(position).getChild() != null) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.icon2.setVisibility(View.VISIBLE);
					holder.icon.setVisibility(View.GONE);
					holder.listviews.setVisibility(View.VISIBLE);
					UserDeptBeans.ObjBean objBean = mList.get(position);
					childBeans = objBean.getChild();
					// Captured per expand so later taps in this row's nested list act on its own
					// children, even after another row is expanded and overwrites childBeans.
					final List<UserDeptBeans.ObjBean.ChildBean> rowChildren = childBeans;
					// A new nested adapter is built on each expand, over the same child beans, so
					// ticks stored on the beans survive.
					OrganizeChoosesAdapters organizeChoosesAdapter = new OrganizeChoosesAdapters(context, childBeans);
					holder.listviews.setAdapter(organizeChoosesAdapter);
					organizeChoosesAdapter.setUserInterfacess(new OrganizeChoosesAdapters.UserInterfacess() {
						@Override
						public void onItemClicks(int postions, CheckBox checkBox) {
							// Restored before delegating because onItemClicks reads the shared
							// childBeans field, not the captured list.
							childBeans = rowChildren;
							OrganizeChoosesAdapter.this.onItemClicks(postions, checkBox);
						}
					});
					// Must follow setAdapter, since the height is measured from the adapter just
					// attached.
					setListViewHeight(holder.listviews);
					organizeChoosesAdapter.notifyDataSetChanged();
				}
			});
			// Collapsing only hides the nested list; list, lists and the children's deptClick
			// flags are left as they are.
			holder.icon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon2.setVisibility(View.GONE);
					holder.listviews.setVisibility(View.GONE);
				}
			});
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		holder.pname.setText(mList.get(position).getDeptName());
		holder.checkBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A top-level checkbox goes straight to the outer listener with the row position
				// and does not touch list or lists.
				userInterfaces.onItemClicks(position, holder.checkBox1);
			}
		});


		return convertView;
	}


	@Override
	public void onItemClicks(int postions, CheckBox checkBox) {
		// The click has already toggled the box, so isChecked is the new state. For example,
		// ticking a child named "Sales" with id 7 adds "Sales" to list and "7" to lists; unticking
		// it removes the first equal entry from each.
		if (!checkBox.isChecked()) {
			checkBox.setChecked(false);
			childBeans.get(postions).setDeptClick(false);
			String name = childBeans.get(postions).getDeptName();
			String id = childBeans.get(postions).getDeptId() + "";
			childBeans.get(postions).setDeptClick(false);
			list.remove(name);
			lists.remove(id);
		} else {
			checkBox.setChecked(true);
			childBeans.get(postions).setDeptClick(true);
			String name = childBeans.get(postions).getDeptName();
			String id = childBeans.get(postions).getDeptId() + "";
			list.add(name);
			lists.add(id);
		}
		// Both cumulative lists are passed after every tick or untick, not only the change.
		userInterfaces.onItemClickses(list, lists);
	}

	class ViewHolder {
		transient ListView listviews;
		transient ImageView icon, icon2;
		transient TextView pname, pname2;
		transient CheckBox checkBox1, checkBox2;

	}

	/**
	 * onItemClicks reports a top-level checkbox tap; onItemClickses receives all ticked child
	 * names and ids.
	 */
	public interface UserInterfaces {
		void onItemClicks(int position, CheckBox checkBox2);

		void onItemClickses(List<String> list, List<String> lists);
	}

	public void setUserInterfaces(UserInterfaces userInterfaces) {
		this.userInterfaces = userInterfaces;
	}

	/**
	 * The cast means the list must be backed by OrganizeChoosesAdapters, or a ClassCastException
	 * follows.
	 */
	public void setListViewHeight(ListView listView) {
		// 根据子项高度修改ListView的高度以完整显示
		// 获取listView对应的adapter
		OrganizeChoosesAdapters listAdapter = (OrganizeChoosesAdapters) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) asks for each row's natural height with no size limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// For example, 3 rows of 48 px with a 2 px divider give 48*3 + 2*(3-1) = 148 px.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
