/*
 * Renders the user's workflow records, reading each row's fields from two JSON strings on
 * WorkFlowBean: flowRun and flowProcess. The current type picks which timestamps, status text and
 * recall button appear. Changing the type or the list redraws every row. The recall button opens a
 * confirm dialog, and on confirm it hands the row position and the list to the WorkFlowMineAdaper
 * callback. That callback must be registered through setFlowMineAdaper before a recall is
 * confirmed.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.util.List;

public class WorkFlowMineAdapter extends BaseAdapter {
	/**
	 * The callback the hosting screen implements to carry out a recall for the given row of the
	 * given list.
	 */
	public interface WorkFlowMineAdaper{
		void tiaomu(int position,List<WorkFlowBean> list);
	}
	private List<WorkFlowBean> mList;
	private int type=1;//1 待办 2经办 3办结
	public WorkFlowMineAdaper flowMineAdaper;
	/**
	 * Kept as a field and overwritten on every bind, so it holds the step name for the row being
	 * drawn at that moment.
	 */
	String pracName="";
	private Activity context;
	public WorkFlowMineAdapter(Activity context,List<WorkFlowBean> list) {
		this.mList = list;
		this.context=context;
	}

	/**
	 * Replaces the backing list and redraws at once.
	 */
	public void UpdataAdapter(List<WorkFlowBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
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
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_workflow_mine, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.step = (TextView) convertView.findViewById(R.id.stept);
			holder.fromName = (TextView) convertView
					.findViewById(R.id.fromName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.receiveTime = (TextView) convertView
					.findViewById(R.id.receiveTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
			holder.shouhui = (TextView) convertView.findViewById(R.id.shouhui);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject process = 
				JSON.parseObject(mList.get(position).getFlowProcess());
		String runName = JSON
				.parseObject(mList.get(position).getFlowRun()).getString("runName");

		holder.content.setText(runName);
		String userName = JSON.parseObject(mList.get(position).getFlowRun()).getString("userName");
		holder.step.setText(context.getString(R.string.receive_peo)+userName);
		String work_level = JSON.parseObject(mList.get(position).getFlowRun()).getString("workLevel");
		// Only level "1" shows the tag, in red, and the tag text still comes from getType for
		// every row.
		if (work_level.equals("1")) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.type.setVisibility(View.GONE);
		}
		holder.type.setText("["+getType(work_level)+"]");
		holder.number.setText("NO."
				+ JSON.parseObject(mList.get(position).getFlowRun()).getString("runId"));

		// A failure to read prcsName, such as process being null after parsing, leaves the step
		// name empty instead of stopping the bind.
		try {
			pracName=process.getString("prcsName");
		} catch (Exception e) {
			pracName="";
		}
		holder.time.setVisibility(View.VISIBLE);
		// Any type other than 1 or 2 falls to the last branch.
		if (type == 1) {
			holder.title.setText(context
					.getString(R.string.flow_msg6)
					+ mList.get(position).getPrcsId()
					+context
							.getString(R.string.flow_msg7)
					+(pracName)
					);
			holder.endTime.setVisibility(View.GONE);
			holder.time.setText(setTime(context
					.getString(R.string.flow_msg1), mList.get(position)
					.getCreateTime(),context.getResources()
					.getString(R.string.type1))); // 开始时间

			holder.receiveTime.setText(setTime(context
					.getString(R.string.flow_msg2), mList.get(position)
					.getReceive(),context.getResources()
					.getString(R.string.type2))); // 接收时间

			// The status text comes from BaseActivity.getState, so the context passed in must be a
			// BaseActivity.
			holder.state.setText(((BaseActivity)context).getState(mList.get(position)
					.getPrcsFlag())); // 状态

			holder.shouhui.setVisibility(View.GONE);
			// The recall listener is set on every bind even while the button is hidden, so a
			// recycled row acts on its current position.
			holder.shouhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialogTool.showCustomDialog(context, "是否收回?", false, new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							flowMineAdaper.tiaomu(position,mList);
						}

						@Override
						public void setOnCancelListener() {

						}
					});
				}
			});
		} else if (type == 2) {			
			holder.title.setText(context
					.getString(R.string.flow_msg6)
					+ mList.get(position).getPrcsId()
					+ context
							.getString(R.string.flow_msg7)
					+ (pracName)
					);
			
			holder.endTime.setVisibility(View.VISIBLE);
			holder.receiveTime.setText(setTime(context
					.getString(R.string.flow_msg2), mList.get(position)
					.getPrcsTime(),context.getResources()
					.getString(R.string.type2))); //本次办理时间
			
			holder.time.setText(setTime(context
					.getString(R.string.flow_msg1), mList.get(position)
					.getCreateTime(),context.getResources()
					.getString(R.string.type1))); //开始时间
			
			holder.endTime.setText(setTime(context
					.getString(R.string.flow_msg3), mList.get(position)
					.getDeliverTime(),context.getResources()
					.getString(R.string.type3))); //交出时间
			
			holder.state.setText(mList.get(position).getState());  //状态
			
			// The recall button is shown only when prcsFlag is not "4" and prcsId is "1".
			if (!mList.get(position).getPrcsFlag().equals("4")&&mList.get(position).getPrcsId().equals("1")) {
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
							flowMineAdaper.tiaomu(position,mList);
						}

						@Override
						public void setOnCancelListener() {

						}
					});
				}
			});
		} else {
			holder.endTime.setVisibility(View.GONE);
			holder.title.setText(context
					.getString(R.string.flow_msg6)
					+ mList.get(position).getPrcsId()
					+ context
							.getString(R.string.flow_msg7)
					+ (pracName)
					);
				
			holder.time.setVisibility(View.GONE);
			
			holder.state.setText(mList.get(position).getState());
			
			// Here the receive-time field shows a label plus the state text mapped from prcsFlag,
			// not a timestamp.
			holder.receiveTime.setText(context
					.getString(R.string.flow_msg5)+((BaseActivity)context).getState(mList.get(position).getPrcsFlag())); 
			
			holder.shouhui.setVisibility(View.GONE);
			holder.shouhui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialogTool.showCustomDialog(context, "是否收回?", false, new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							flowMineAdaper.tiaomu(position,mList);
						}

						@Override
						public void setOnCancelListener() {

						}
					});
				}
			});
		}
		// 状态的背景颜色
		holder.state.getBackground().setAlpha(220);// 0~255透明度值
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView step;
		private TextView content;
		private TextView fromName;
		private TextView time;
		private TextView state;
		private TextView number;
		private TextView type;
		private TextView receiveTime;
		private TextView endTime;
		private TextView shouhui;
		private RelativeLayout tiaomu;
	}

	/**
	 * Maps level "1" to the urgent label. "0" and any other value give the normal label, so an
	 * unknown level still displays.
	 */
	public String getType(String work_level) {
		String status = "普通";
		switch (work_level) {
		case "0":
			status = "普通";
			break;
		case "1":
			status = "紧急";
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Returns three when two is null or empty, otherwise one followed by two with a trailing ".0"
	 * removed. For example, "12:30:00.0" becomes "12:30:00", prefixed by the label in one.
	 */
	public String setTime(String one,String two,String three) {
		String t2="";
		if(!TextUtils.isEmpty(two)&&two.endsWith(".0")){
			t2=two.substring(0,two.length()-2);
		}else{
			t2=two;
		}
		return TextUtils.isEmpty(two) ? three : one + t2;
	}
	public void setFlowMineAdaper(WorkFlowMineAdaper flowMineAdaper){
		this.flowMineAdaper=flowMineAdaper;
	}
}
