package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.VoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中的投票：标题、发起人、截止日期，未投的标“未投票”；点一行交给 VoteClick（have 为 "false" 时去投票）
 */
public class VoteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private VoteClick voteClick;
	private List<VoteBean> voteList = new ArrayList<VoteBean>();

	public VoteAdapter(Context context, VoteClick voteClick) {
		this.inflater = LayoutInflater.from(context);
		this.voteClick = voteClick;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vote, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VoteBean bean = voteList.get(position);
		holder.bind(bean);
		boolean voted = !"false".equals(bean.getHave());
		holder.state.setText(voted ? R.string.vote_done : R.string.vote_not);
		holder.state.setSelected(!voted);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voteClick.getData(bean.getHave() == null ? "" : bean.getHave(), bean.getVoteId());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView subject, user, date, state;

		ViewHolder(View view) {
			subject = (TextView) view.findViewById(R.id.vote_item_subject);
			user = (TextView) view.findViewById(R.id.vote_item_user);
			date = (TextView) view.findViewById(R.id.vote_item_date);
			state = (TextView) view.findViewById(R.id.vote_item_state);
			view.setTag(this);
		}

		void bind(VoteBean bean) {
			subject.setText(bean.getSubject());
			user.setText(bean.getUserName());
			date.setText(bean.getEndDate());
		}
	}

	public interface VoteClick {
		/**
		 * @param temp   该投票的 have："false" 为本人还没投
		 * @param voteId 投票 id
		 */
		void getData(String temp, String voteId);
	}
}
