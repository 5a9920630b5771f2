/*
 * Shows the replies under a community post: each ReplyBean gets avatar, name, time and text, where
 * replies addressed to someone start with "回复@name:". The delete control appears only on the
 * user's own entries; a tap sends a POST through the host BaseActivity and drops the entry from
 * the shared list after the server answers. Tapping a row opens SNSWriteCommentActivity with the
 * tapped ReplyBean and flag 6.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.SNSDetailsActivity;
import com.gartelio.xtongda.content.SNSWriteCommentActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ReplyBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.ArrayList;

/**
 * 社区详情 回复内容 adapter
 */
public class SNSDetailsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared with the caller; deleteData removes entries from this same list.
	 */
	private ArrayList<ReplyBean> mList;
	private LayoutInflater inflater;

	public SNSDetailsAdapter(Context mContext, ArrayList<ReplyBean> mList) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_sns_details, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyBean replyBean = mList.get(position);
		// 头像
		UtilsTool.imageload_Circle(mContext, holder.picture,
				replyBean.getUserAvatar(), replyBean.getUserName(),
				replyBean.getUid());
		// 昵称
		holder.name.setText(replyBean.getUserName());

		// 时间
		holder.time.setText(DateUtils.getTime(replyBean.getTime()));

		// 内容

		String message = replyBean.getMessage();
		// An empty toName marks a top-level comment, so getToName() must not be null. For example,
		// toName "A" with message "ok" shows "回复@A:ok".
		if (replyBean.getToName().equals("")) {
			holder.content.setText(message);
		} else {
			holder.content.setText("回复@" + replyBean.getToName() + ":"
					+ message);
		}
		// 删除
		if (replyBean.getUid().equals(Cfg.loadStr(mContext, "uid", ""))) {
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 先判断回复的是评论还是回复
					if (replyBean.getToName().equals("")) {
						// 删除评论
						deleteData("8", replyBean.getCid(), "", position);

					} else {
						// 删除回复
						deleteData("9", "", replyBean.getRid(), position);
					}

				}
			});

		} else {
			holder.del.setVisibility(View.GONE);

		}
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SNSWriteCommentActivity.class);
				intent.putExtra("data", replyBean);
				intent.putExtra("flag", 6);
				// Started with startActivity, so no result returns to this adapter.
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 删除数据
	 * 
	 * @param flag
	 *            =8是删除评论,=9是删除回复
	 * @param cid
	 * @param rid
	 */
	private void deleteData(final String flag, String cid, String rid,
			final int position) {

		// Only one id is sent: cid for flag "8", rid for any other flag.
		RequestParams params = new RequestParams();
		// 判断
		String url = "";
		if (flag.equals("8")) {
			params.put("cid", cid);
			url = "/weChatComment/deleteByPrimaryKey";
		} else {
			url = "/weChatCommentReply/deleteByPrimaryKey";
			params.put("rid", rid);
		}

		// The bean is captured before the request, so the success callback removes this exact
		// object even if positions shift while the request is pending.
		final ReplyBean target = mList.get(position);
		((BaseActivity) mContext).RequestPost_Host(url, params, new RequestListener() {
					
					@Override
					public void onSuccess(Object response) {
						// Runs only after the server answers with success; on failure the list
						// stays unchanged and nothing is shown.
						mList.remove(target);
						notifyDataSetChanged();
						// Only comment deletes call upDateNum, which requires mContext to be a
						// SNSDetailsActivity.
						if (flag.equals("8")) {
							((SNSDetailsActivity) mContext).upDateNum();
						}
					}

					@Override
					public void onFailure(Object response) {
					}
				});

	}

	/**
	 * Stored as the row's tag so getView reuses the looked-up views on recycled rows.
	 */
	class ViewHolder {

		private CircleImageView picture;
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView del;

		public ViewHolder(View convertView) {

			picture = (CircleImageView) convertView
					.findViewById(R.id.sns_details_item_picture);
			name = (TextView) convertView
					.findViewById(R.id.sns_details_item_name);
			content = (TextView) convertView
					.findViewById(R.id.sns_details_item_content);
			time = (TextView) convertView
					.findViewById(R.id.sns_details_item_time);
			del = (TextView) convertView
					.findViewById(R.id.sns_details_item_del);
			convertView.setTag(this);
		}

	}

}
