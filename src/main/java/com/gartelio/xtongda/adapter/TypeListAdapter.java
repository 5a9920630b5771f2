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
 * 弹出选择框中的文字列表（单位、类型），一行一个名称
 */
public class TypeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> typeName;

    public TypeListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.typeName = list;
    }

    @Override
    public int getCount() {
        return typeName == null ? 0 : typeName.size();
    }

    @Override
    public Object getItem(int position) {
        return typeName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_list, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(typeName.get(position));
        return convertView;
    }
}
