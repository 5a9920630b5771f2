/*
 * Binds each SNSBean of a community feed list to a recycled row that shows the avatar, name, time,
 * text, comment and like counts, a delete icon and a nine-cell image grid. Avatar, comment and row
 * taps start other activities; the comment and row launches go through the host MainTabActivity
 * with request codes 3 and 2, so their results come back to it. Delete and like actions are handed
 * to the DeleteInterface the host passes in: the delete icon calls ShowPop, and a like tap first
 * updates the bean in place and then calls DeleteDeta with flag "2".
 */
package com.gartelio.xtongda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.PersonalDetailActivity;
import com.gartelio.xtongda.content.SNSDetailsActivity;
import com.gartelio.xtongda.content.SNSWriteCommentActivity;
import com.gartelio.xtongda.model.SNSBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.ninegridview.NineGridView;
import com.gartelio.xtongda.widget.ninegridview.NineGridViewAdapter;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.ArrayList;

/**
 * 社区adapter
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class SNSAdapter extends BaseAdapter {
	// Must be a MainTabActivity, because the constructor casts it to tabActivity for
	// startActivityForResult.
	private Context mContext;
	// Kept by reference, so changes the caller makes to this list show up at the next getView.
	private ArrayList<SNSBean> mList;
	private LayoutInflater inflater;
	// Holds only the grid adapter made for the most recently bound row; each bind replaces it.
	private NineGridViewAdapter adapter;
	private DeleteInterface mDetele;
	private MainTabActivity tabActivity;
	// Throws ClassCastException unless mContext is a MainTabActivity.
	public SNSAdapter(Context mContext, ArrayList<SNSBean> mList, DeleteInterface mDetele) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mDetele=mDetele;
		inflater = LayoutInflater.from(mContext);
		tabActivity = (MainTabActivity) mContext;
	}

	// Only swaps the list reference; the caller still has to call notifyDataSetChanged for the
	// ListView to redraw.
	public void setData(ArrayList<SNSBean> mList) {
		this.mList = mList;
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

		// Rows are recycled, so every visible state below (icons, colors, visibility, listeners)
		// is set on each bind, not only on inflation.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sns_list, parent,
					false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SNSBean snsBean = mList.get(position);
		// 头像
		UtilsTool.imageload_Circle(mContext, holder.picture,
				snsBean.getUserAvatar(), snsBean.getUserName(),
				snsBean.getUid());
		// 昵称
		holder.name.setText(snsBean.getUserName());

		// 时间
		holder.time.setText(DateUtils.getTime(snsBean.getTime()));
		// Reset on each bind because a recycled row may hold a color set for another item.
		holder.time.setTextColor(mContext.getResources().getColor(
				R.color.textcolor_gray));

		// 内容

		holder.content.setText(snsBean.getMessage());

		// 头像监听
		holder.picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonalDetailActivity.class);
				intent.putExtra("uid", snsBean.getUid());
				intent.putExtra("flag", "1");
				intent.putExtra("username", snsBean.getUserName());
				mContext.startActivity(intent);
			}
		});

		// 评论
		if (snsBean.getCommentNum() != null
				&& !snsBean.getCommentNum().equals("0")) {
			// A null count or "0" takes the gray " 0 " branch; any other string, for example "3",
			// is shown as is with the layout's original colors.
			Drawable comment_ok = mContext.getResources().getDrawable(
					R.mipmap.sns_comment_ok);
			// 这一步必须要做,否则不会显示.
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(comment_ok,
					null, null, null);

			holder.comment.setText(snsBean.getCommentNum());
			// commentColors was read from the layout when the row was inflated, so this restores
			// the default colors after a gray bind.
			holder.comment.setTextColor(holder.commentColors);

			holder.comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SNSWriteCommentActivity.class);
					intent.putExtra("wid", snsBean.getWid());
					intent.putExtra("flag", 4);
					intent.putExtra("position", position);
					// Goes through tabActivity with request code 3 so MainTabActivity receives the
					// result along with the row position.
					tabActivity.startActivityForResult(intent, 3);
				}
			});
		} else {
			Drawable comment_no = mContext.getResources().getDrawable(
					R.mipmap.sns_comment_no);
			// 这一步必须要做,否则不会显示.
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(comment_no,
					null, null, null);
			holder.comment.setText(" 0 ");
			holder.comment.setTextColor(mContext.getResources().getColor(
					R.color.textcolor_gray));

			holder.comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SNSWriteCommentActivity.class);
					intent.putExtra("wid", snsBean.getWid());
					intent.putExtra("flag", 4);
					intent.putExtra("position", position);
					// Same launch as the non-zero branch; only the icon and text differ.
					tabActivity.startActivityForResult(intent, 3);
				}
			});
		}
		// 删除权限:本人或管理员
		String uid=Cfg.loadStr(mContext, "uid", "");
	    String Priv=Cfg.loadStr(mContext, "userPriv", "");
		
		// Shown when the logged-in uid (stored under "uid") owns the post or the stored "userPriv"
		// is "1"; getUid() must not be null here.
		if(snsBean.getUid().equals(uid)||Priv.equals("1")){
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new OnClickListener() {
										
				@Override
				public void onClick(View v) {								
						// Only reports the position; the host decides what to show and what to
						// delete.
						mDetele.ShowPop(position);					
				}
			});
			
		}else{
			// Hidden in the else branch too, so a recycled row from the user's own post does not
			// keep its icon.
			holder.delete.setVisibility(View.GONE);
		}
		// 点赞
		// 是否点赞
		if (snsBean.getIsLike() != null && !snsBean.getIsLike().equals("0")) {
			Drawable praise_ok = mContext.getResources().getDrawable(
					R.mipmap.sns_praise_ok);
			// 这一步必须要做,否则不会显示.
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(praise_ok,
					null, null, null);
		} else {
			Drawable praise_ok = mContext.getResources().getDrawable(
					R.mipmap.sns_praise_no);
			// 这一步必须要做,否则不会显示.
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(praise_ok,
					null, null, null);
		}
		// 点赞数
		if (snsBean.getLikeNum() == null || snsBean.getLikeNum().equals("0")) {
			// Zero or missing likes show " 0 " in gray; other counts use praiseColors, the
			// layout's original colors.
			holder.praise.setText(" 0 ");
			holder.praise.setTextColor(mContext.getResources().getColor(
					R.color.textcolor_gray));
		} else {
			holder.praise.setText(snsBean.getLikeNum());
			holder.praise.setTextColor(holder.praiseColors);
		}

		// 点赞事件监听
		holder.praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 根据当前图标判断是否已点赞:未点赞则点赞并加1,已点赞则取消并减1

				Drawable d_no = mContext.getResources().getDrawable(
						R.mipmap.sns_praise_no);

				// The liked state is read from the icon on screen: the left drawable's
				// ConstantState is compared with a freshly loaded sns_praise_no.
				Drawable.ConstantState d_no_state = d_no.getConstantState();

				// The listener is attached to holder.praise, so v is that TextView.
				TextView tv_p = (TextView) v;

				Drawable drawable[] = tv_p.getCompoundDrawables();

				// A null getLikeNum() counts as 0, as getView shows it; otherwise it must hold a
				// decimal integer string, because parseInt throws on other text.
				int data = snsBean.getLikeNum() == null ? 0 : Integer.parseInt(snsBean.getLikeNum());

				// Not liked: the icon turns to sns_praise_ok and the count goes up, for example
				// "5" becomes "6" with isLike "1". Liked: it goes back, "5" becomes "4" with
				// isLike "0".
				if (drawable[0].getCurrent().getConstantState()
						.equals(d_no_state)) {// 未点赞

					tv_p.setCompoundDrawablesWithIntrinsicBounds(
							mContext.getResources().getDrawable(
									R.mipmap.sns_praise_ok), null, null, null);

					data++;

					// 设置数据
					snsBean.setLikeNum(data + "");
					snsBean.setIsLike("1");

				} else { // 已点赞

					tv_p.setCompoundDrawablesWithIntrinsicBounds(
							mContext.getResources().getDrawable(
									R.mipmap.sns_praise_no), null, null, null);

					data--;
					snsBean.setLikeNum(data + "");
					snsBean.setIsLike("0");

				}
				// A count that reaches "0" shows blank text, not the " 0 " that getView uses; the
				// text color is left as it was.
				if (snsBean.getLikeNum().equals("0")) {
					tv_p.setText("  ");
				} else {
					tv_p.setText(snsBean.getLikeNum());
				}

				// Called after the bean is updated, so the host reads the new likeNum and isLike
				// at this position.
				mDetele.DeleteDeta(position, "2");
			}
		});

		// 图片
		if (snsBean.getAttachment().size() != 0) {
			// getAttachment() must not be null; a new grid adapter is built on each bind with this
			// post's attachments.
			holder.mGridView.setVisibility(View.VISIBLE);
			adapter = new NineGridViewAdapter(mContext,
					snsBean.getAttachment());
			holder.mGridView.setAdapter(adapter);
		} else {
			// Hidden for posts with no attachments so a recycled row does not show the previous
			// post's images.
			holder.mGridView.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SNSDetailsActivity.class);
				intent.putExtra("data", snsBean);
				intent.putExtra("position", position);
				// Request code 2 lets MainTabActivity match the details result to this position.
				tabActivity.startActivityForResult(intent, 2);
			}
		});

		return convertView;

	}

	// Built once per inflated row and stored as the row's tag, so later binds skip the
	// findViewById lookups.
	class ViewHolder {

		private CircleImageView picture;
		private TextView name;
		private TextView time;
		private TextView content;
		private NineGridView mGridView;
		private ImageView delete;
		private TextView comment;
		private TextView praise;
		private LinearLayout lL_content;
		private ColorStateList commentColors;
		private ColorStateList praiseColors;

		public ViewHolder(View convertView) {
			super();
			picture = (CircleImageView) convertView
					.findViewById(R.id.sns_item_picture);
			name = (TextView) convertView.findViewById(R.id.sns_item_name);
			content = (TextView) convertView.findViewById(R.id.sns_item_content);
			time = (TextView) convertView.findViewById(R.id.sns_item_time);
			comment = (TextView) convertView.findViewById(R.id.sns_item_comment);
			praise = (TextView) convertView.findViewById(R.id.sns_item_praise);
			// Read before any bind changes them, so these hold the layout's own color lists used
			// for non-zero counts.
			commentColors = comment.getTextColors();
			praiseColors = praise.getTextColors();
			delete = (ImageView) convertView.findViewById(R.id.sns_item_del);
			mGridView = (NineGridView) convertView
					.findViewById(R.id.sns_item_gridView);

			lL_content = (LinearLayout) convertView
					.findViewById(R.id.sns_item_ll_content);
			// getView reads this tag back when convertView is reused.
			convertView.setTag(this);

		}

	}

	/**
	 * 删除监听接口
	 */
	public interface DeleteInterface {

		/**
		 * Called by the like tap with the row position and flag "2", after the bean has been
		 * updated.
		 */
		void DeleteDeta(int position,String flag);

		/**
		 * Called when the delete icon is tapped on a row the user may delete.
		 */
		void ShowPop(int position);
		
	}

}
