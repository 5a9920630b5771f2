package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.LanguageBean;

import java.util.List;

/**
 * 语言列表，当前选中的语言显示勾选标记
 */
public class LanAdapter extends BaseAdapter {

    private Context mContext;
    private List<LanguageBean> mList;

    public LanAdapter(Context context, List<LanguageBean> list) {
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

    class ViewHolder {
        TextView name, mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_row, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_select_name);
            holder.mark = (TextView) convertView.findViewById(R.id.tv_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LanguageBean bean = mList.get(position);
        holder.name.setText(bean.getName());
        boolean selected = bean.getSelect();
        holder.mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(selected);
        return convertView;
    }
}
