package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.RoomBean;

import java.util.List;

/**
 * 会议室列表：名称、地点和容纳人数
 */
public class MeetingRoomListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RoomBean> mList;

    public MeetingRoomListAdapter(Context context, List<RoomBean> list) {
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
        TextView name, place, capacity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_room, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_room_name);
            holder.place = (TextView) convertView.findViewById(R.id.item_room_place);
            holder.capacity = (TextView) convertView.findViewById(R.id.item_room_capacity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomBean bean = mList.get(position);
        holder.name.setText(bean.getMrName());
        holder.place.setText(bean.getMrPlace());
        holder.capacity.setText(bean.getMrCapacity());
        return convertView;
    }
}
