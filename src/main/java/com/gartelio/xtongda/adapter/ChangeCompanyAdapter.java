package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.CompanyBean;

import java.util.List;

/**
 * 单位列表，当前选中的单位显示勾选标记
 */
public class ChangeCompanyAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyBean> mList;

    public ChangeCompanyAdapter(Context context, List<CompanyBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 更换数据并刷新，选中标记随之更新
     */
    public void setList(List<CompanyBean> list) {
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
        CompanyBean bean = mList.get(position);
        holder.name.setText(bean.getName());
        // isSelect starts as null, which counts as not selected.
        boolean selected = Boolean.TRUE.equals(bean.getSelect());
        holder.mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(selected);
        return convertView;
    }
}
