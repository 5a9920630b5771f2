/*
 * Backs a swipeable list of daily entries: generateView inflates each row, fillValues binds one
 * DailyBean to it and wires the row's delete panel, and delete asks the server, through the
 * hosting activity, to remove the entry. The bean list passed in is shared with the caller and is
 * changed in place when a delete succeeds, after which notifyDataSetChanged redraws the list. The
 * activity must be a BaseActivity, because delete casts to it to send the request.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DailyBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAdapter extends BaseSwipeAdapter {
	/**
	 * These view fields are reassigned on every fillValues call, so outside that call they point
	 * only at the most recently bound row.
	 */
	private TextView title, name, content;
	private ImageView icon, read_flag_imageview, attachView;
	private List<DailyBean> dailyBeen;
	private Activity mContext;
	private LinearLayout ll_email_del;
	/**
	 * Only the value "mine" shows the delete panel on each row; any other value hides it.
	 */
	private String mtype;

	public DailyAdapter(Activity context, List<DailyBean> beens, String type) {
		mContext = context;
		dailyBeen = beens;
		mtype = type;
	}

	@Override
	public int getCount() {
		return dailyBeen.size() == 0 ? 0 : dailyBeen.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getSwipeLayoutResourceId(int i) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int i, ViewGroup viewGroup) {
		View v = mContext.getLayoutInflater().inflate(R.layout.item_daily_list, viewGroup, false);
		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		// The swipe item is held in a final local rather than a field, so each row's click
		// listener closes its own row.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
		title = (TextView) convertView.findViewById(R.id.title);
		name = (TextView) convertView.findViewById(R.id.names);
		content = (TextView) convertView.findViewById(R.id.content);
		icon = (ImageView) convertView.findViewById(R.id.icon);
		attachView = (ImageView) convertView.findViewById(R.id.attachView);
		read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
		ll_email_del = (LinearLayout) convertView.findViewById(R.id.ll_email_del);
		name.setText(dailyBeen.get(position).getUserName());
        /*头像加载*/
		try {
			// A failure while loading the avatar is only logged, and the rest of the row is still
			// bound.
			String uid = dailyBeen.get(position).getUid();
			UtilsTool.imageload_Circle(mContext, icon, dailyBeen.get(position).getAvatar(),
					dailyBeen.get(position).getUserName(), uid);
		} catch (Exception e) {
			LogUtil.e("hpp", "数据出错了");
		}
		if (mtype.equals("mine")) {
			ll_email_del.setVisibility(View.VISIBLE);
		} else {
			ll_email_del.setVisibility(View.GONE);
		}
		if (dailyBeen.get(position).getAttachmentId() == null) {
			attachView.setVisibility(View.GONE);
		} else {
			attachView.setVisibility(View.VISIBLE);
		}
		if (dailyBeen.get(position).getSubject().isEmpty()) {
			title.setText(mContext.getString(R.string.noSubject));
		} else {
			title.setText(dailyBeen.get(position).getSubject());
		}
		// Tags are stripped and the HTML is rendered before the emptiness check, so content whose
		// rendered text is empty shows the no-content text.
		if (Html.fromHtml(
				OutHtml.delHTMLTag(dailyBeen.get(position).getContent())).toString().isEmpty()) {
			content.setText(mContext.getString(R.string.noContent));
		} else {
			content.setText(Html.fromHtml(
					OutHtml.delHTMLTag(dailyBeen.get(position).getContent())));
		}
		ll_email_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position, swipeItem);
			}
		});

	}


	public void delete(final int positions, final ZSwipeItem swipeItem) {
		RequestParams params = new RequestParams();
		// The bean is captured before the request, so the reply removes that object rather than
		// whatever sits at the index when the reply arrives.
		final DailyBean bean = dailyBeen.get(positions);
		params.put("diaId", bean.getDiaId());
		((BaseActivity) mContext).RequestGet(Info.DailyDel, params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				JSONObject dataJson = null;
				try {
					dataJson = new JSONObject(object.toString());
					String flag = dataJson.getString("flag");
					// Only the string flag "true" counts as success and removes the row. Any other
					// flag keeps the row and shows the delete-failed message.
					if (flag.equals("true")) {
						dailyBeen.remove(bean);
						swipeItem.close();
						notifyDataSetChanged();
					} else {
						swipeItem.close();
						Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					// A reply that is not JSON closes the swipe item and shows the failure message.
					// The row stays.
					e.printStackTrace();
					swipeItem.close();
					Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object object) {
				// A failed request only closes the swipe item, with no message and no change to
				// the list.
				swipeItem.close();
			}
		});
	}

}
