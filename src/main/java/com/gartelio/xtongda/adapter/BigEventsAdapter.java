package com.gartelio.xtongda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.BigEventsBean;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.util.List;

/**
 * 大事记 / 事件列表：标题、类别、开始时间；right 为 "true" 的行可删除，确认后请求 deleteUrl（参数 uuid）
 */
public class BigEventsAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<BigEventsBean> mList;
	private String deleteUrl;

	public BigEventsAdapter(BaseActivity mContext, List<BigEventsBean> mList, String deleteUrl) {
		this.mContext = mContext;
		this.mList = mList;
		this.deleteUrl = deleteUrl;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bigevent, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.bigevent_title);
			holder.type = (TextView) convertView.findViewById(R.id.bigevent_type);
			holder.time = (TextView) convertView.findViewById(R.id.bigevent_time);
			holder.delete = (TextView) convertView.findViewById(R.id.bigevent_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BigEventsBean bean = mList.get(position);
		holder.title.setText(bean.getTitle());
		holder.type.setText(bean.getCodeName());
		holder.time.setText(bean.getStartTime());
		if ("true".equals(bean.getRight())) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialogTool.showCustomDialog(mContext, mContext.getString(R.string.bigevent_delete_tip), new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							delete(bean);
						}

						@Override
						public void setOnCancelListener() {
						}
					});
				}
			});
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void delete(final BigEventsBean bean) {
		RequestParams params = new RequestParams();
		params.put("uuid", bean.getUuid());
		mContext.RequestGet(deleteUrl, params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				JSONObject json = JSON.parseObject(response.toString());
				if ("true".equals(json.getString("flag"))) {
					mList.remove(bean);
					notifyDataSetChanged();
				} else {
					mContext.ShowToast(json.getString("msg"));
				}
			}

			@Override
			public void onFailure(Object response) {
			}
		});
	}

	class ViewHolder {
		TextView title, type, time, delete;
	}
}
