/*
 * Adapter for the official document flow list. It fills the shared workflow row layout with each
 * document's title, a day label from its processing or creation time, the creator name, an urgency
 * tag and a circular avatar. Rows are recycled through a holder kept in the view tag, so every
 * field that can vary is set on each bind. Avatar loading runs inside a try block that logs any
 * exception, so an entry whose image data fails still returns its row.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.DocumentBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/**
 * 公文流转 adapter
 * 
 */
public class WidgetDocumentAdapter extends BaseAdapter {
	private Activity mContext;
	private List<DocumentBean> workFlows;

	public WidgetDocumentAdapter(Activity mContext,
			List<DocumentBean> workFlows) {
		this.mContext = mContext;
		this.workFlows = workFlows;
	}

	@Override
	public int getCount() {
		// Returns the list size; an empty list gives zero rows.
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
			holder.urgent = (TextView) convertView.findViewById(R.id.urgent);
			holder.read_flag_imageview = (ImageView) convertView
					.findViewById(R.id.read_flag_imageview);
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.from_nameText.setText(workFlows.get(position).getTitle());
		// Prefers the processing time and falls back to the creation time when it is null or
		// empty. Either string is passed to DateUtils.getWhichDay together with the activity to
		// get the label.
		if (!TextUtils.isEmpty(workFlows.get(position).getPrcsTime())) {
			holder.contentText.setText(DateUtils.getWhichDay(workFlows.get(position).getPrcsTime(),mContext));
		}else {
			holder.contentText.setText(DateUtils.getWhichDay(workFlows.get(position).getCreateTime(),mContext));
		}
		holder.userName.setText(workFlows.get(position).getCreaterName());
		// The run number is written as NO. plus the run id, and then the view is hidden.
		holder.tv_no.setText("NO." + workFlows.get(position).getRunId());
		holder.tv_no.setVisibility(View.GONE);

			// Work level 0 hides the urgency tag, 1 shows 紧急 and 2 shows 特急. Any other level
			// leaves the tag as the recycled row had it.
			if (workFlows.get(position).getWorkLevel() == 0) {
				holder.urgent.setVisibility(View.GONE);
			}
			if (workFlows.get(position).getWorkLevel() == 1) {
				holder.urgent.setVisibility(View.VISIBLE);
				holder.urgent.setText("紧急");
			}
			if (workFlows.get(position).getWorkLevel() == 2) {
				holder.urgent.setVisibility(View.VISIBLE);
				holder.urgent.setText("特急");
			}

			// 图片加载
			try {
				String name = workFlows.get(position).getCreaterName();
				String imageGroup = workFlows.get(position).getAvatar();
				String uid = workFlows.get(position).getUid();
				// The creator name, avatar and uid are passed together to the circular image
				// loader.
				UtilsTool.imageload_Circle(mContext, holder.image,imageGroup,name,uid);
			} catch (Exception e) {
				LogUtil.e("hpp", "数据出错了");
			}

		
		return convertView;
	}

	class ViewHolder {
		TextView from_nameText;
		TextView tv_no;
		TextView contentText;
		TextView userName;
		ImageView read_flag_imageview;
		CircleImageView image;
		TextView urgent;
	}
}
