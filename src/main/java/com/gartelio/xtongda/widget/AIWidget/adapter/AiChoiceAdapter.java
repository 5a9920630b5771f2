package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;

import java.util.List;

/**
 * 小卓AI的选项列表：每行一个选项，选中（标记为 "1"）的一行高亮
 */
public abstract class AiChoiceAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;

    AiChoiceAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    abstract String text(T item);

    abstract String code(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_ai_choice, parent, false));
        T item = list.get(position);
        row.setText(text(item));
        row.setSelected("1".equals(code(item)));
        return row;
    }
}
