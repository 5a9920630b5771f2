/*
 * Shows WorkFlowBean items as rows of the widget_item_workflow_list layout. For each row, the
 * bean's flowRun string is parsed with fastjson to get the run name, run id and work level. The
 * receipt time goes through DateUtils.getWhichDay, and the avatar is loaded from the bean's user
 * name, avatar and uid. Recycled rows keep a ViewHolder as their tag, so the child-view lookups
 * happen only when a row is first inflated.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/*
* 工作流适配器
* */
public class WidgetFlowAdapter extends BaseAdapter {
    /**
     * Not read or written anywhere in this adapter; getView parses into local objects instead.
     */
    private JSONObject object;
    private Activity mContext;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<WorkFlowBean> workFlows;

    public WidgetFlowAdapter(Activity mContext, List<WorkFlowBean> workFlows) {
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
            holder.urgent = (TextView) convertView.findViewById(R.id.urgent);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // flowRun is parsed again at each use: here, for the run id and for the work level. No
        // parse here is caught, so a null or malformed flowRun stops getView with an exception.
        holder.from_nameText.setText(JSON.parseObject(workFlows.get(position).getFlowRun()).getString("runName"));
        //设置workFlows.get(position).getReceiptTime()，时间转化成，今天，明天，昨天
        holder.contentText.setText(DateUtils.getWhichDay(workFlows.get(position).getReceiptTime(), mContext));
        holder.userName.setText(workFlows.get(position).getUserName());
        //设置流程No
        holder.tv_no.setText("NO." + JSON.parseObject(workFlows.get(position).getFlowRun()).getString("runId"));
        holder.tv_no.setVisibility(View.GONE);
        // 设置紧急程度，workLevel紧急程度
        JSONObject jsonObject = JSON.parseObject(workFlows.get(position).getFlowRun().toString());
        // "0" hides the badge, "1" shows it with the urgent label and "2" with the very-urgent
        // label. Any other value leaves the badge as the recycled row last set it, and a missing
        // workLevel throws on equals.
        if (jsonObject.getString("workLevel").equals("0")) {
            holder.urgent.setVisibility(View.GONE);
        } else if (jsonObject.getString("workLevel").equals("1")) {
            holder.urgent.setVisibility(View.VISIBLE);
            holder.urgent.setText("紧急");
        } else if (jsonObject.getString("workLevel").equals("2")) {
            holder.urgent.setVisibility(View.VISIBLE);
            holder.urgent.setText("特急");
        }

		/*设置用户头像
		* 倒数第二个是avatar
		* 最后一个是uid
		* */
        try {
            // Any exception from these getters or from the loader is logged and swallowed, so the
            // avatar then keeps whatever the recycled row showed before.
            String userName = workFlows.get(position).getUserName();
            String avatar = workFlows.get(position).getAvatar();
            String uid = workFlows.get(position).getUid();
            UtilsTool.imageload_Circle(mContext, holder.image, avatar, userName, uid);
        } catch (Exception e) {
            LogUtil.e("hpp", "数据出错了");
        }
        return convertView;
    }

    /**
     * read_flag_imageview is looked up when a row is created but never changed in getView.
     */
    class ViewHolder {
        TextView from_nameText;
        TextView tv_no;
        TextView contentText;
        TextView userName;
        ImageView read_flag_imageview;
        TextView urgent;
        CircleImageView image;
    }
}
