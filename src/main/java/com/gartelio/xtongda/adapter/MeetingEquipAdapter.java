package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.MeetingEquipBean;

import java.util.List;

/**
 * 会议设备列表：选择时每行带勾选框，管理时只显示名称
 */
public class MeetingEquipAdapter extends BaseAdapter {

    private Context mContext;
    private List<MeetingEquipBean> mList;
    private boolean manage;

    public MeetingEquipAdapter(Context context, List<MeetingEquipBean> list) {
        this(context, list, false);
    }

    public MeetingEquipAdapter(Context context, List<MeetingEquipBean> list, boolean manage) {
        this.mContext = context;
        this.mList = list;
        this.manage = manage;
    }

    public void setList(List<MeetingEquipBean> list) {
        this.mList = list;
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

    class ViewHolder {
        CheckBox checkBox;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.name = (TextView) convertView.findViewById(R.id.company);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeetingEquipBean bean = mList.get(position);
        holder.name.setText(bean.getEquipmentName());
        holder.checkBox.setVisibility(manage ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(bean.getSelect());
        return convertView;
    }
}
