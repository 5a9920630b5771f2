package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.MettingBean;

import java.util.List;

/**
 * 会议列表：名称、状态、时间、会议室和申请人
 */
public class MeetingAdapter extends BaseAdapter {

    private Context mContext;
    private List<MettingBean> mList;

    public MeetingAdapter(Context context, List<MettingBean> list) {
        this.mContext = context;
        this.mList = list;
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

    class ViewHolder {
        TextView name, status, time, room, applicant;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_metting, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_meeting_name);
            holder.status = (TextView) convertView.findViewById(R.id.item_meeting_status);
            holder.time = (TextView) convertView.findViewById(R.id.item_meeting_time);
            holder.room = (TextView) convertView.findViewById(R.id.item_meeting_room);
            holder.applicant = (TextView) convertView.findViewById(R.id.item_meeting_applicant);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MettingBean bean = mList.get(position);
        holder.name.setText(bean.getMeetName());
        holder.status.setText(bean.getStatusName());
        holder.time.setText(bean.getStartTime() + " ~ " + bean.getEndTime());
        holder.room.setText(bean.getMeetRoomName());
        holder.applicant.setText(bean.getUserName());
        return convertView;
    }
}
