package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行一个标题的列表（知识门户的文件柜、搜索结果、制度）。
 */
public abstract class TitleListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    TitleListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    abstract String title(T item);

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
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(title(mList.get(position)));
        return convertView;
    }
}
