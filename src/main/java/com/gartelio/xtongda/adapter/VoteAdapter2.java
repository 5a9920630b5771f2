package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.VoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已结束的投票：标题、发起人、截止日期和投票人数；点一行交给 VoteClicks 看结果
 */
public class VoteAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private VoteClicks voteClicks;
	private List<VoteBean> voteList = new ArrayList<VoteBean>();

	public VoteAdapter2(Context context, VoteClicks voteClicks) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.voteClicks = voteClicks;
	}

	public void setVoteList(List<VoteBean> voteList) {
		this.voteList = voteList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return voteList.size();
	}

	@Override
	public Object getItem(int position) {
		return voteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vote, parent, false);
			holder = new VoteAdapter.ViewHolder(convertView);
		} else {
			holder = (VoteAdapter.ViewHolder) convertView.getTag();
		}
		final VoteBean bean = voteList.get(position);
		holder.bind(bean);
		holder.state.setText(context.getString(R.string.vote_sum, bean.getSum() == null ? "0" : bean.getSum()));
		holder.state.setSelected(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voteClicks.getDatas(bean.getHave() == null ? "" : bean.getHave(), bean.getVoteId());
			}
		});
		return convertView;
	}

	public interface VoteClicks {
		void getDatas(String temp, String voteId);
	}
}
