/*
 * Shows the pictures chosen for a new post as square cells, with a delete badge on each picture
 * and a trailing add-photo cell while fewer than 9 pictures are chosen. Tapping a badge removes
 * that picture from the list shared with the caller and then calls MySendItemClick.DelitemClick.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 社区图片adapter
 * 
 */
public class SNSImgAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<String> mList;
	private MySendItemClick itemClick;
	/**
	 * Side length of each square cell: the screen width minus 35dp, split four ways. For example,
	 * on a 1080 px screen where 35dp is 105 px, (1080 - 105) / 4 = 243 by integer division.
	 */
	private int widthPixels;
	public SNSImgAdapter(Activity mContext, List<String> mList,
			MySendItemClick itemClick) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.itemClick = itemClick;
		mInflater = LayoutInflater.from(mContext);
		widthPixels = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil
				.dip2px(mContext, 35)) / 4;

	}

	@Override
	public int getCount() {
		// Adds one cell for the add button unless the 9-picture limit is reached; 3 pictures give
		// 4 cells, with the add cell at position 3.
		return mList.size() == 9 ? mList.size() : (mList.size() + 1);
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_newsay_picture,
					parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.newsay_picture_iv);
			holder.iv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels,
					widthPixels));
			holder.del = (ImageView) convertView
					.findViewById(R.id.newsay_picture_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each position below mList.size() is a picture; at 9 pictures there is no add cell, so
		// every position is a picture.
		if ((mList.size() == 9) || position != mList.size()) {
			UtilsTool.imageload(mContext, holder.iv, mList.get(position));
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changes the caller's list; the adapter does not refresh itself, so
					// DelitemClick has to trigger the redraw.
					mList.remove(position);
					itemClick.DelitemClick();
				}
			});
		} else {
			// 最后一项显示添加图片按钮
			holder.del.setVisibility(View.GONE);

			Glide.with(mContext).load(R.mipmap.add_photo_icon_perss)
					.into(holder.iv);
		}
		return convertView;

	}

	class ViewHolder {
		private ImageView iv;
		private ImageView del;

	}

}
