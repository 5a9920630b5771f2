package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.AttendOutBean;
import com.gartelio.xtongda.utils.DateUtils;

import java.util.List;

/**
 * 外勤签到列表：时间、地点、备注和照片数
 */
public class AttendOutAdapter extends BaseAdapter {
    private Context mContext;
    private List<AttendOutBean> mList;

    public AttendOutAdapter(Context context, List<AttendOutBean> list) {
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
        AttendOutBean bean = mList.get(position);
        // 外勤的 atime 为毫秒时间戳
        holder.time.setText(DateUtils.formatDate(bean.getAtime(), "HH:mm"));
        holder.type.setText(R.string.outSign);
        int photos = bean.getAttachment() == null ? 0 : bean.getAttachment().size();
        holder.state.setText(photos == 0 ? "" : mContext.getString(R.string.attend_photos, photos));
        String address = bean.getAddress() == null ? "" : bean.getAddress();
        String[] parts = address.split(",", 3);
        holder.address.setText(parts.length == 3 ? parts[2] : address);
        holder.remark.setVisibility(bean.getRemark() == null || bean.getRemark().isEmpty() ? View.GONE : View.VISIBLE);
        holder.remark.setText(bean.getRemark());
        return convertView;
    }
}
