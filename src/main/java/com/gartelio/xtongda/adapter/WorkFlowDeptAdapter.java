/*
 * Shows a list of department entries where at most one is highlighted as selected. Selection state
 * lives on each WorkDeptChildsBean's click flag rather than in the adapter. changeState rewrites
 * those flags for a chosen position, and getView styles each row from its flag: a visible marker,
 * a blue-tinted background and blue text for the selected row, and plain black on white otherwise.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkDeptChildsBean;

import java.util.List;

public class WorkFlowDeptAdapter extends BaseAdapter{
	private List<WorkDeptChildsBean> deptBeen;
	private Context mContext;
	public WorkFlowDeptAdapter(Context context,List<WorkDeptChildsBean> deptBeen) {
		this.deptBeen = deptBeen;
		this.mContext=context;
	}
	/**
	 * Sets the click flag true at position and false on every other entry. An empty list or a
	 * position at or past the end leaves all flags unchanged, but the list is still redrawn.
	 */
	public void changeState(int position){
		if (deptBeen!=null && deptBeen.size()>0 && deptBeen.size()>position){
			for (int i = 0; i < deptBeen.size(); i++) {
				if (i==position){
					deptBeen.get(i).setClick(true);
				}else{
					deptBeen.get(i).setClick(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	public int getCount() {
		return deptBeen.size();
	}

	public Object getItem(int position) {
		return deptBeen.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the row layout's root layout
			// parameters are applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workflow_dept, parent,false);
			holder.img = (ImageView) convertView.findViewById(R.id.org_img);
			holder.name = (TextView) convertView.findViewById(R.id.org_tv);
			holder.org_rl=(RelativeLayout) convertView.findViewById(R.id.org_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(deptBeen.get(position).getSortName());
		// Both branches set visibility and both colours, so a recycled row never keeps the styling
		// of its previous item.
		if (deptBeen.get(position).isClick()){
			holder.img.setVisibility(View.VISIBLE);
			holder.org_rl.setBackgroundColor(mContext.getResources().getColor(R.color.write_blue));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.color_3594e6));
		}else{
			holder.img.setVisibility(View.GONE);
			holder.org_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * Holds only the holder from the most recent getView call. Each call reassigns it before use,
	 * so no row reads another row's views.
	 */
	ViewHolder holder;
	class ViewHolder {
		RelativeLayout org_rl;
		TextView name;
		ImageView img;
	}

}
