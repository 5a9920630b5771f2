package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.fragment.ScheduleListFragment.Item;

import java.util.List;

/**
 * 日程列表：日期行（SECTION）后跟当天的日程行（ITEM）；没有日程的日子是一条空的日程行
 */
public class ScheduleAdapter extends BaseAdapter {
    private Context mContext;
    private List<Item> mList;

    public ScheduleAdapter(Context context, List<Item> list) {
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

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type == Item.SECTION ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return mList.get(position).type == Item.ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = mList.get(position);
        if (item.type == Item.SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_sche_section)).setText(item.title);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false);
        }
        ScheduleSearcheAdapter.fill(convertView, item.message);
        return convertView;
    }
}
