/*
 * Adapter that shows vote results, one row per option, with the option name, a vote count label
 * and a coloured progress bar measured against the option's sum. The vote's type string decides
 * how much is shown: types 0 and 1 show the count and the bar, while type 2 hides both and leaves
 * only the name. Bar colours come from a five-entry palette walked by a counter that lives in the
 * adapter and advances on each bound row, so colours follow the order in which rows are bound.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.model.VoteItemBean;
import com.gartelio.xtongda.widget.view.SaundProgressBar;

import java.util.List;

/**
 * 投票结果 adapter
 * 
 */
public class VoteWidgetAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	List<VoteItemBean> voteItemList;
	private Context context;
	VoteBean voteBean2;
	/**
	 * Index into bgColor, shared across all getView calls; the constructor starts it at 0.
	 */
	private int i;
	/**
	 * 进度条颜色数组，按顺序循环使用
	 */
	int[] bgColor = { Color.parseColor("#4edbce"),Color.parseColor("#f7bd00"), Color.parseColor("#ed78a2"),
			Color.parseColor("#59bdf0"), Color.parseColor("#f8846a")};

	public VoteWidgetAdapter2(Context context,
			List<VoteItemBean> voteItemList, VoteBean voteBean2) {
		this.mInflater = LayoutInflater.from(context);
		this.voteItemList = voteItemList;
		this.context = context;
		this.voteBean2 = voteBean2;
		i=0;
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
			convertView = mInflater.inflate(R.layout.widget_vote_item2, parent,
					false);
			holder.count1 = (TextView) convertView.findViewById(R.id.count1);
			holder.regularprogressbar1 = (SaundProgressBar) convertView
					.findViewById(R.id.regularprogressbar1);
			holder.vote_done_text1 = (TextView) convertView
					.findViewById(R.id.vote_done_text1);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relayout1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Types 0 and 1 bind the same fields. Any type other than 0, 1 or 2 sets nothing, so a
		// recycled row keeps what it last showed.
		if (voteBean2.getType().equals("0")) {
			holder.count1.setText(voteItemList.get(position).getVoteCount()
					+ context.getString(R.string.vote_tip6));
			holder.vote_done_text1
					.setText(voteItemList.get(position).getItemName());
			// The bar's maximum is the option's sum and its progress is the option's vote count.
			// For example, sum 20 and count 5 fill a quarter of the bar.
			holder.regularprogressbar1.setMax(Integer
					.valueOf(voteItemList.get(position).getSum()));
			holder.regularprogressbar1.setProgress(Integer
					.valueOf(voteItemList.get(position).getVoteCount()));
			// Uses the current colour, then advances. i runs 0, 1, 2, 3, 4 and resets to 0 after
			// index 4 is used, so the five colours repeat in order across bound rows whatever
			// their positions.
			holder.regularprogressbar1.setProgressColor(bgColor[i]);
			if(i>3){
				i=0;
			}else{
				i++;
			}
			
		} else if (voteBean2.getType().equals("1")) {
			holder.count1.setText(voteItemList.get(position).getVoteCount()
					+ context.getString(R.string.vote_tip6));
			holder.vote_done_text1
					.setText(voteItemList.get(position).getItemName());
			holder.regularprogressbar1.setMax(Integer
					.valueOf(voteItemList.get(position).getSum()));
			holder.regularprogressbar1.setProgress(Integer
					.valueOf(voteItemList.get(position).getVoteCount()));
			holder.regularprogressbar1.setProgressColor(bgColor[i]);
			if(i>3){
				i=0;
			}else{
				i++;
			}
		} else if (voteBean2.getType().equals("2")) {
			holder.count1.setText(voteItemList.get(position).getVoteCount()
					+ context.getString(R.string.vote_tip6));
			holder.vote_done_text1
					.setText(voteItemList.get(position).getItemName());
			holder.regularprogressbar1.setMax(Integer
					.valueOf(voteItemList.get(position).getSum()));
			holder.regularprogressbar1.setProgress(Integer
					.valueOf(voteItemList.get(position).getVoteCount()));
			// The count and bar are filled before being hidden, so the colour counter advances for
			// type 2 rows as well.
			holder.count1.setVisibility(View.GONE);
			holder.regularprogressbar1.setVisibility(View.GONE);
			holder.regularprogressbar1.setProgressColor(bgColor[i]);
			if(i>3){
				i=0;
			}else{
				i++;
			}
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout relativeLayout;
		TextView count1;
		SaundProgressBar regularprogressbar1;
		TextView vote_done_text1;
	}
}
