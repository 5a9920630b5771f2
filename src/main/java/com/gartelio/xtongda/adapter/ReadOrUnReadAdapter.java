/*
 * Lists who read an item: each row shows a user name and a labelled read time from
 * ReadOrUnReadBean entries, in list order. Rows are recycled through a ViewHolder, and the list is
 * read live, so the owner must call notifyDataSetChanged after changing it.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.ReadOrUnReadBean;

import java.util.List;

public class ReadOrUnReadAdapter extends BaseAdapter {
	Context mContext;
	List<ReadOrUnReadBean.DataBean> mReadList;

	public ReadOrUnReadAdapter(Context context,List<ReadOrUnReadBean.DataBean> list) {
         this.mContext = context;
         this.mReadList = list;
	}

	@Override
	public int getCount() {
		return mReadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mReadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against parent without attaching, so the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_readorunread_layout, parent, false);
			holder.readName = convertView.findViewById(R.id.text_readname);
			holder.readTime = convertView.findViewById(R.id.text_readtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind so a recycled row never shows another reader's values.
		holder.readTime.setText("已读时间：" + mReadList.get(position).getReadDate());
		holder.readName.setText(mReadList.get(position).getUserName());
		return convertView;
	}

	class ViewHolder {
		TextView readTime, readName;
	}
}
