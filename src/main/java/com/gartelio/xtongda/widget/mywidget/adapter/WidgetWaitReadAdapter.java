/*
 * Shows WaitReadBean.DataInfoBean entries in the workflow row layout. Unlike the flow adapter, it
 * takes the run name, run id and creation date straight from the bean's getters instead of parsing
 * JSON. The urgency badge and the run number are always hidden. The avatar is loaded with the
 * fixed avatar value "0", the bean's user name and the uid.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WaitReadBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/**
 * 待阅工作流适配器
 */
public class WidgetWaitReadAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference; getItem returns the DataInfoBean at the given position from this list.
     */
    private List<WaitReadBean.DataInfoBean> workFlows;

    public WidgetWaitReadAdapter(Activity mContext, List<WaitReadBean.DataInfoBean> workFlows) {
        this.mContext = mContext;
        this.workFlows = workFlows;
    }

    @Override
    public int getCount() {
        return workFlows.size() == 0 ? 0 : workFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return workFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_workflow_list, null);
            holder = new ViewHolder();
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.urgent = (TextView) convertView.findViewById(R.id.urgent);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its earlier values until the setters below replace them.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.from_nameText.setText(workFlows.get(position).getRunName());
        //设置workFlows.get(position).getCreateDate()，时间转化成，今天，明天，昨天
        holder.contentText.setText(DateUtils.getWhichDay(workFlows.get(position).getCreateDate(), mContext));
        // The date above goes through DateUtils.getWhichDay with the Activity, like the receipt
        // time in the flow adapter.
        holder.userName.setText(workFlows.get(position).getUserName());
        //设置流程No
        holder.tv_no.setText("NO." + workFlows.get(position).getRunId());
        // A run id of 7 is set as "NO.7" and then hidden at once, so the text never shows.
        holder.tv_no.setVisibility(View.GONE);
        // 隐藏紧急程度
        holder.urgent.setVisibility(View.GONE);

		/*设置用户头像
		* 倒数第二个是avatar
		* 最后一个是uid
		* */
        try {
            String userName = workFlows.get(position).getUserName();
            String uid = workFlows.get(position).getUid();
            // The avatar argument is the literal "0" instead of a bean field, so only the user
            // name and uid differ from row to row.
            UtilsTool.imageload_Circle(mContext, holder.image, "0", userName, uid);
        } catch (Exception e) {
            // Any exception from the getters or the loader is logged here and not rethrown, so the
            // row is still returned with its avatar as it was.
            LogUtil.e("hpp", "数据出错了");
        }
        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView tv_no;
        TextView contentText;
        TextView userName;
        ImageView read_flag_imageview;
        TextView urgent;
        /**
         * read_flag_imageview is looked up but never changed in getView.
         */
        CircleImageView image;
    }
}
