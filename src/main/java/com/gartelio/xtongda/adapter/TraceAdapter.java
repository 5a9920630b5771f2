package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.TraceBean;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 足迹列表：头像、姓名（部门）、日期和地点
 */
public class TraceAdapter extends BaseAdapter {
    private Context mContext;
    private List<TraceBean> mList;

    public TraceAdapter(Context context, List<TraceBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trace, parent, false);
        }
        TraceBean bean = mList.get(position);
        UtilsTool.imageload_Circle(mContext, (ImageView) convertView.findViewById(R.id.trace_item_avatar),
                bean.getAvatar(), bean.getName(), bean.getUid());
        ((TextView) convertView.findViewById(R.id.trace_item_name)).setText(bean.getName() + " (" + bean.getDname() + ")");
        ((TextView) convertView.findViewById(R.id.trace_item_time)).setText(bean.getTime());
        ((TextView) convertView.findViewById(R.id.trace_item_location)).setText(bean.getLocation());
        return convertView;
    }
}
