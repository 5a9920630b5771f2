package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.BusinessBean;
import com.gartelio.xtongda.model.LeaveBean;
import com.gartelio.xtongda.model.OutBean;

import java.util.List;

/**
 * 请假（leave）、外出（out）、出差（business）申请列表：申请人（部门）、当前步骤、申请时间
 */
public class AttendPublicAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;
    private String type;

    public AttendPublicAdapter(Context context, List<T> list, String type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_apply, parent, false);
        }
        Object bean = mList.get(position);
        String name = "", dept = "", step = "", time = "";
        if ("leave".equals(type)) {
            LeaveBean b = (LeaveBean) bean;
            name = b.getCreaterName();
            dept = b.getDeptName();
            step = b.getPrcsName();
            time = b.getRecordTime();
        } else if ("out".equals(type)) {
            OutBean b = (OutBean) bean;
            name = b.getCreaterName();
            dept = b.getDeptName();
            step = b.getPrcsName();
            time = b.getSubmitTime();
        } else if ("business".equals(type)) {
            BusinessBean b = (BusinessBean) bean;
            name = b.getCreaterName();
            dept = b.getDeptName();
            step = b.getPrcsName();
            time = b.getRecordTime();
        }
        ((TextView) convertView.findViewById(R.id.apply_item_name)).setText(name + " (" + dept + ")");
        ((TextView) convertView.findViewById(R.id.apply_item_step)).setText(step);
        ((TextView) convertView.findViewById(R.id.apply_item_time)).setText(time);
        return convertView;
    }
}
