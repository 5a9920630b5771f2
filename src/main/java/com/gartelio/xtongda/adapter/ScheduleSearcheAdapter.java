package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.ScheMegBean;

import java.util.List;

/**
 * 月历下面选中那天的日程：起止时间和内容
 */
public class ScheduleSearcheAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScheMegBean> mList;

    public ScheduleSearcheAdapter(Context context, List<ScheMegBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false);
        }
        fill(convertView, mList.get(position));
        return convertView;
    }

    /** 日程行：stim、etim 为 "yyyy-MM-dd HH:mm"，同一天只显示时分；没有内容的是“暂无日程” */
    static void fill(View row, ScheMegBean bean) {
        TextView time = (TextView) row.findViewById(R.id.tv_sche_time);
        TextView content = (TextView) row.findViewById(R.id.tv_sche_content);
        if (bean == null || bean.getContent() == null) {
            time.setText("");
            content.setText(R.string.no_schedule);
            return;
        }
        String stim = bean.getStim() == null ? "" : bean.getStim();
        String etim = bean.getEtim() == null ? "" : bean.getEtim();
        boolean sameDay = stim.length() > 11 && etim.length() > 11 && stim.substring(0, 10).equals(etim.substring(0, 10));
        time.setText(sameDay ? stim.substring(11) + " - " + etim.substring(11) : stim + " - " + etim);
        content.setText(bean.getContent());
    }
}
