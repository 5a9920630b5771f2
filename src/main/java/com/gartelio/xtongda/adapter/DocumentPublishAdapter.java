/*
 * Lists documents in a plain BaseAdapter, filling each recycled row from one DocumentBean: step
 * and process name, title, creator, print date, a state badge from the prFlag code and a red
 * urgency label. The type string given at construction decides which lists may show the recall
 * button. Confirming the recall dialog calls back through the WorkFlowMineAdapers listener with
 * the position and the whole list, and leaves the request itself to the listener.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.DocumentBean;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.util.List;

public class DocumentPublishAdapter extends BaseAdapter {
	private Activity context;
	private List<DocumentBean> mList;
	private final String type;
	public WorkFlowMineAdapers flowMineAdaper;

	public DocumentPublishAdapter(Activity context, List<DocumentBean> list, String type) {
		this.mList = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size() == 0 ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Receiver of a confirmed recall, set through setFlowMineAdaper. It must be set before any
	 * recall is confirmed, because the dialog calls it directly.
	 */
	public interface WorkFlowMineAdapers {
		void tiaomu(final int postion, List<DocumentBean> mList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_document_mine, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.step = (TextView) convertView.findViewById(R.id.stept);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.shouhui = (TextView) convertView.findViewById(R.id.shouhui);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both the step and the process name must be present. For step "3" and process "Review"
		// the title reads 第3步:Review, and a row missing either one gets an empty title.
		if (mList.get(position).getPrcsName() != null
				&& mList.get(position).getStep() != null) {
			holder.title.setText("第" + mList.get(position).getStep() + "步:"
					+ mList.get(position).getPrcsName());
		} else {
			holder.title.setText("");
		}

		if (!TextUtils.isEmpty(mList.get(position).getTitle())) {
			holder.content.setText(mList.get(position).getTitle());
		} else {
			holder.content.setText(context.getString(R.string.tip5));
		}

		holder.step.setText(context.getString(R.string.out_peo)
				+ mList.get(position).getCreaterName());

		holder.time.setText(mList.get(position).getPrintDate());

		// An unknown flag maps to an empty state, and the badge is then hidden by making its
		// background fully transparent rather than by changing its visibility.
		if (getState(mList.get(position).getPrFlag()).isEmpty()) {
			holder.state.getBackground().setAlpha(0);
			holder.state.setText("");
		} else {
			holder.state.getBackground().setAlpha(230);
			holder.state.setText(getState(mList.get(position).getPrFlag()));
		}

		if (type.equals("outdaiban") || type.equals("receive")) {
			holder.shouhui.setVisibility(View.GONE);
		} else if (type.equals("yishou") || type.equals("yifa")) {
			if (!mList.get(position).getPrFlag().equals("4")
					&& mList.get(position).getBranchCount().equals("0")) {
				holder.shouhui.setVisibility(View.VISIBLE);
			} else {
				holder.shouhui.setVisibility(View.GONE);
			}
			holder.shouhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialogTool.showCustomDialog(context, "是否收回?", false, new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							flowMineAdaper.tiaomu(position, mList);
						}

						@Override
						public void setOnCancelListener() {

						}
					});
				}
			});
		} else if (type.equals("mine") || type.equals("mineReceive")) {
			holder.shouhui.setVisibility(View.GONE);
		}

		// The work level is turned into a string so the same codes as getType apply. Levels "1"
		// and "2" show the red label, and every other level hides it.
		String level = String.valueOf(mList.get(position).getWorkLevel());
		if (level.equals("1") || level.equals("2")) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.type.setVisibility(View.GONE);
		}
		holder.type.setText("[" + getType(level) + "]");

		return convertView;
	}

	/**
	 * Codes other than "1" and "2", including unknown ones, fall back to the default label.
	 */
	public String getType(String str) {
		String result = "普通";
		switch (str) {
			case "0":
				result = "普通";
				break;
			case "1":
				result = "紧急";
				break;
			case "2":
				result = "特急";
				break;
		}
		return result;
	}

	class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView step;
		private TextView time;
		private TextView state;
		private TextView shouhui;
		private TextView type;
	}

	/**
	 * Only flags "1" to "4" map to text. Any other value returns the empty string, which getView
	 * treats as no state.
	 */
	public String getState(String str) {
		String result = "";
		switch (str) {
			case "1":
				result = context.getString(R.string.document_no);
				break;
			case "2":
				result = context.getString(R.string.workFlowState2);
				break;
			case "3":
				result = context.getString(R.string.workFlowState3);
				break;
			case "4":
				result = context.getString(R.string.workFlowState4);
				break;
		}
		return result;
	}

	public void setFlowMineAdaper(WorkFlowMineAdapers flowMineAdaper) {
		this.flowMineAdaper = flowMineAdaper;
	}
}
