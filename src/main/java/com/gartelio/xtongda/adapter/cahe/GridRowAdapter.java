package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 网格模块列表的一行：标题、内容、时间（子类给出三段文字）
 */
public abstract class GridRowAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public GridRowAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    /** 标题、内容、时间 */
    protected abstract String[] texts(T item);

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_row, parent, false);
        }
        String[] t = texts(mList.get(position));
        ((TextView) convertView.findViewById(R.id.grid_row_title)).setText(t[0]);
        ((TextView) convertView.findViewById(R.id.grid_row_info)).setText(t[1]);
        ((TextView) convertView.findViewById(R.id.grid_row_time)).setText(t[2]);
        return convertView;
    }

    /** 毫秒时间显示为 yyyy-MM-dd HH:mm:ss，其他原样 */
    protected static String millis(String time) {
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)));
    }

    /** 空值显示为空串 */
    protected static String s(String text) {
        return text == null ? "" : text;
    }
}
