package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;

import java.util.HashMap;

/**
 * 出勤日选择：星期一到星期日，选中的打勾（isSelected 的键 1..7 对应第 0..6 行）
 */
public class AttendWeekAdapter extends BaseAdapter {
    private Context mContext;
    private String[] weekDays;
    private HashMap<Integer, Boolean> isSelected;

    public AttendWeekAdapter(Context context, String[] weekDays, HashMap<Integer, Boolean> isSelected) {
        this.mContext = context;
        this.weekDays = weekDays;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return weekDays.length;
    }

    @Override
    public Object getItem(int position) {
        return weekDays[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_check, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.check_item_title)).setText(weekDays[position]);
        convertView.findViewById(R.id.check_item_sub).setVisibility(View.GONE);
        Boolean on = isSelected.get(position + 1);
        convertView.findViewById(R.id.check_item_mark).setVisibility(on != null && on ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
