package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.AttendRecordBean;
import com.gartelio.xtongda.utils.DateUtils;

import java.util.List;

/**
 * 签到记录列表：时间、上/下班、状态（正常/迟到/早退）、地点和备注
 */
public class AttendAdapter extends BaseAdapter {
    protected Context mContext;
    private List<AttendRecordBean> mList;

    public AttendAdapter(Context context, List<AttendRecordBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView time, type, state, address, remark;
    }

    /** 记录的类别：commute 为 1 是上班，其余是下班 */
    protected String typeName(AttendRecordBean bean) {
        return mContext.getString("1".equals(bean.getCommute()) ? R.string.upWork : R.string.afterWork);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_record, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.attend_record_time);
            holder.type = (TextView) convertView.findViewById(R.id.attend_record_type);
            holder.state = (TextView) convertView.findViewById(R.id.attend_record_state);
            holder.address = (TextView) convertView.findViewById(R.id.attend_record_address);
            holder.remark = (TextView) convertView.findViewById(R.id.attend_record_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendRecordBean bean = mList.get(position);
        // atime 为秒级时间戳
        holder.time.setText(DateUtils.formatDate(bean.getAtime() + "000", "HH:mm"));
        holder.type.setText(typeName(bean));
        if ("1".equals(bean.getAtimestate())) {
            holder.state.setText(R.string.attend_late);
            holder.state.setTextColor(Color.RED);
        } else if ("2".equals(bean.getAtimestate())) {
            holder.state.setText(R.string.attend_early);
            holder.state.setTextColor(Color.RED);
        } else {
            holder.state.setText(R.string.attend_normal);
            holder.state.setTextColor(Color.GRAY);
        }
        // 地点形如 "经度,纬度,地点名"，只显示地点名
        String address = bean.getAddress() == null ? "" : bean.getAddress();
        String[] parts = address.split(",", 3);
        holder.address.setText(parts.length == 3 ? parts[2] : address);
        holder.remark.setVisibility(TextUtils.isEmpty(bean.getRemark()) ? View.GONE : View.VISIBLE);
        holder.remark.setText(bean.getRemark());
        return convertView;
    }
}
