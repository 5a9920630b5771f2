package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.Attend_Statistic_DataBean;

import java.util.List;

/**
 * 单位汇总的表格：每格为一种考勤情况的人数与名称
 */
public class StatisticAdapter extends BaseAdapter {
    private Context mContext;
    private int userAll;
    private List<Attend_Statistic_DataBean> mList;

    public StatisticAdapter(Context context) {
        this.mContext = context;
    }

    public void setDate(int userAll, List<Attend_Statistic_DataBean> list) {
        this.userAll = userAll;
        this.mList = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistic_grid, parent, false);
        }
        Attend_Statistic_DataBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.statistic_grid_num)).setText(bean.getNum() + "/" + userAll);
        ((TextView) convertView.findViewById(R.id.statistic_grid_name)).setText(bean.getSname());
        return convertView;
    }
}
