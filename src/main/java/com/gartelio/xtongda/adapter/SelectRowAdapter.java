package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;

import java.util.List;

/**
 * 选择列表：每行一个名称，勾选的行显示勾号（部门、岗位、角色）。
 */
public abstract class SelectRowAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;

    protected SelectRowAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    protected abstract String name(T item);

    protected abstract boolean checked(T item);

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_row, parent, false);
        }
        T bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(name(bean));
        boolean checked = checked(bean);
        convertView.findViewById(R.id.tv_select_mark).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(checked);
        return convertView;
    }
}
