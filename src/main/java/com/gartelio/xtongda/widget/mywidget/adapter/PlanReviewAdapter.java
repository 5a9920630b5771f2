/*
 * Adapter that lists plan review entries in the shared workflow row layout, showing each entry's
 * name, a deadline date and its type name. Rows are recycled through a holder kept in the view
 * tag, and the image area is hidden on every bind.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.PlanRevivewesBean;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 计划评审 adapter，最多显示5条
 * 
 */
public class PlanReviewAdapter extends BaseAdapter {
	private Activity mContext;
	private List<PlanRevivewesBean> workFlows;
	private int type;

	public PlanReviewAdapter(Activity mContext,
			List<PlanRevivewesBean> workFlows, int type) {
		this.mContext = mContext;
		this.workFlows = workFlows;
		this.type=type;
	}

	@Override
	public int getCount() {
		// Caps the list at five rows: eight entries give 5, three give 3 and an empty list gives
		// 0.
		if(workFlows.size()>=5){
			return 5;
		}
		return workFlows.size() == 0 ? 0 : workFlows.size();
	}

	@Override
	public Object getItem(int position) {
		return workFlows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.widget_item_workflow_list, null);
			holder = new ViewHolder();
			holder.from_nameText = (TextView) convertView
					.findViewById(R.id.from_nameText);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.contentText);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.read_flag_imageview = (ImageView) convertView
					.findViewById(R.id.read_flag_imageview);
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.image);
			holder.linear_image = (LinearLayout) convertView
					.findViewById(R.id.linear_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is hidden on every bind, not only at inflation, so a recycled view never shows the
		// image block.
		holder.linear_image.setVisibility(View.GONE);
		holder.from_nameText.setText(workFlows.get(position).getName());
		// A new formatter is built for each row. The send time is wrapped in a Date, printed as
		// year-month-day and shown after the deadline prefix.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String format = formatter.format(new Date(workFlows.get(position).getSendTime()));
		holder.contentText.setText("截止:"+format);

		// The second line shows the entry's type name taken from getTypeNme.
		holder.userName.setText(workFlows.get(position).getTypeNme());
		return convertView;
	}

	class ViewHolder {
		TextView from_nameText;
		TextView tv_no;
		TextView contentText;
		TextView userName;
		ImageView read_flag_imageview;
		CircleImageView image;
		LinearLayout linear_image;
	}
}
