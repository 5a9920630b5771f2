package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.OrganizeMore;

import java.util.List;

/**
 * 组织列表：名称，机构（isOrg 为 "1"）显示勾号
 */
public class OrgainzeMoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrganizeMore> mList;

    public OrgainzeMoreAdapter(Context context, List<OrganizeMore> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_row, parent, false);
        }
        OrganizeMore bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(bean.getName());
        boolean checked = "1".equals(bean.getIsOrg());
        convertView.findViewById(R.id.tv_select_mark).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(checked);
        return convertView;
    }
}
