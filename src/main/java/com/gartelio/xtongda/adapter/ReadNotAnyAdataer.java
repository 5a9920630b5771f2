/*
 * Shows workflow entries in a swipe list with name, category, initiator and time. Tapping text5
 * opens ReadInfoActivity with the entry's run, process and flow identifiers and name. The delete
 * button asks for confirmation, sends a GET to delUrl with the run id, and removes the entry only
 * when the reply's flag is "true". The value set through ReadType decides whether swipe, delete
 * and open controls show. mContext must be a BaseActivity, since delete casts it to send the
 * request.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ReadInfoActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ReadToAnythingBean;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNotAnyAdataer extends BaseSwipeAdapter {
	private List<ReadToAnythingBean.DataBean> mList;
	private Activity mContext;
	/**
	 * These view fields are overwritten by each fillValues call, so they refer to the row filled
	 * last; listeners use captured locals instead.
	 */
	private TextView text1, text2, text3, text4, text5, tv_no;
	private LinearLayout layout_del, layout_swipe, notice_layout;
	private String delUrl = "";
	String isRead;

	public ReadNotAnyAdataer(Activity context, List<ReadToAnythingBean.DataBean> mList, String delUrl) {
		this.mList = mList;
		this.mContext = context;
		this.delUrl = delUrl;
	}

	@Override
	public int getCount() {
		// Both branches return the size, so an empty list gives 0.
		return mList.size() == 0 ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Should be set before rows are filled; it is read on each fillValues call.
	 */
	public void ReadType(String isRead) {
		this.isRead = isRead;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = mContext.getLayoutInflater().inflate(R.layout.readnot_item, parent, false);
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Found by R.id.swipe, the same id getSwipeLayoutResourceId gives the base adapter.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
		text1 = convertView.findViewById(R.id.text1);
		text2 = convertView.findViewById(R.id.text2);
		text3 = convertView.findViewById(R.id.text3);
		text4 = convertView.findViewById(R.id.text4);
		text5 = convertView.findViewById(R.id.text5);
		layout_del = (LinearLayout) convertView.findViewById(R.id.layout_del);
		layout_swipe = (LinearLayout) convertView.findViewById(R.id.layout_swipe);
		notice_layout = (LinearLayout) convertView.findViewById(R.id.notice_layout);
		text1.setText(mList.get(position).getRunName());
		text5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReadInfoActivity.class);
				intent.putExtra("runId", mList.get(position).getRunId());
				intent.putExtra("prcsId", mList.get(position).getPrcsId());
				intent.putExtra("flowPrcs", mList.get(position).getFlowPrcs());
				intent.putExtra("runName", mList.get(position).getRunName());
				mContext.startActivity(intent);
			}
		});
		text2.setText("类别：" + mList.get(position).getSortMainType());
		text3.setText("发起人：" + mList.get(position).getUserName());
		text4.setText("时间：" + mList.get(position).getCreateDate());
		// "0" hides swipe, delete and text5; "1" shows all three; any other non-empty value
		// changes nothing; null or empty hides swipe and delete but leaves text5 as last set.
		if (!TextUtils.isEmpty(isRead)) {
			if (isRead.equals("0")) {
				layout_swipe.setVisibility(View.GONE);
				layout_del.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
			} else if (isRead.equals("1")) {
				layout_swipe.setVisibility(View.VISIBLE);
				layout_del.setVisibility(View.VISIBLE);
				text5.setVisibility(View.VISIBLE);

			}
		} else {
			layout_swipe.setVisibility(View.GONE);
			layout_del.setVisibility(View.GONE);
		}


		layout_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming deletes, cancelling just closes the swiped row.
				MyDialogTool.showCustomDialog(mContext, "确定删除该条已阅" + mList.get(position).getSortMainType(), new MyDialogTool.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {
						delete(position, swipeItem);
					}

					@Override
					public void setOnCancelListener() {
						swipeItem.close();
					}
				});
			}
		});
	}

	public void delete(final int position, final ZSwipeItem swipeItem) {
		RequestParams requestParams = new RequestParams();
		// The item is captured now so success removes this entry by identity, even if positions
		// shift before the reply.
		final ReadToAnythingBean.DataBean item = mList.get(position);
		requestParams.put("delStr", item.getRunId());
		((BaseActivity) mContext).RequestGet(delUrl, requestParams, new RequestListener() {


			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// The flag is compared as a string; a reply without it throws JSONException,
					// handled below.
					if (jsonObject.getString("flag").equals("true")) {
						mList.remove(item);
						swipeItem.close();
						// Refreshes the list so the removed entry disappears and positions are
						// rebound.
						notifyDataSetChanged();
					} else {
						swipeItem.close();
						Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that fails to parse is only logged; the row stays open and the entry
					// stays in the list.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object object) {
				// On request failure the row is closed and the entry kept, with no message.
				swipeItem.close();

			}
		});
	}

}
