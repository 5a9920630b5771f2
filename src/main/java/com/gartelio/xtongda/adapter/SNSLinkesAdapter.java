package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.LikesBean;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.ArrayList;

/**
 * 社区详情 点赞人 adapter
 */
public class SNSLinkesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LikesBean> mList;
	private LayoutInflater inflater;

	public SNSLinkesAdapter(Context mContext, ArrayList<LikesBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sns_like, parent, false);
			holder = new ViewHolder();
			holder.picture = (CircleImageView) convertView.findViewById(R.id.sns_like_picture);
			holder.name = (TextView) convertView.findViewById(R.id.sns_like_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LikesBean bean = mList.get(position);
		UtilsTool.imageload_Circle(mContext, holder.picture, bean.getLikeUserrAvatar(), bean.getLikeUserName(), bean.getLikeUId());
		holder.name.setText(bean.getLikeUserName());
		return convertView;
	}

	class ViewHolder {
		private CircleImageView picture;
		private TextView name;
	}
}
