/*
 * Adapter that lists the options of a vote. Each row has a radio button whose checked state
 * mirrors the option's vote-selected flag, next to the option name. Rows are recycled through a
 * holder in the view tag. UpdataAdapter swaps in a new option list and triggers a redraw so the
 * radio states follow the data.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.model.VoteItemBean;

import java.util.List;

/**
 * 投票选项 adapter
 * 
 */
public class VoteWidgetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	VoteBean voteBean;
	List<VoteItemBean> voteItemList;
	private Context context;

	public VoteWidgetAdapter(Context context,
			List<VoteItemBean> voteItemList) {
		this.mInflater = LayoutInflater.from(context);
		this.voteItemList = voteItemList;
		this.context = context;
	}

	/**
	 * Replaces the list reference rather than copying it, so selection changes made on the new
	 * list appear on the next redraw.
	 */
	public void UpdataAdapter(List<VoteItemBean> voteItemList) {
		this.voteItemList = voteItemList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return voteItemList.get(position);
	}

	@Override
	public int getCount() {
		return voteItemList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching lets the row keep the layout
			// parameters from its XML.
			convertView = mInflater.inflate(R.layout.widget_vote_item, parent,
					false);
			holder.radiobutton = (RadioButton) convertView
					.findViewById(R.id.radiobutton);
			holder.choose_tv = (TextView) convertView
					.findViewById(R.id.choose_tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checked state is set on every bind; otherwise a recycled row would keep the previous
		// option's state.
		holder.radiobutton.setChecked(voteItemList.get(position)
				.isVoteSelect());
		holder.choose_tv.setText(voteItemList.get(position).getItemName());
		return convertView;
	}

	class ViewHolder {
		RadioButton radiobutton;
		TextView choose_tv;
		EditText ed_text;
	}
}
