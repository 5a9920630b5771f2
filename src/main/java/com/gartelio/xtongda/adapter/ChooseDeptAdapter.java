package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserDeptBean;

import java.util.List;

/**
 * 部门选择列表：部门名称，勾选的行显示勾号
 */
public class ChooseDeptAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserDeptBean> mList;

    public ChooseDeptAdapter(Context context, List<UserDeptBean> list) {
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
        UserDeptBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(bean.getDeptName());
        boolean checked = bean.getMclick();
        convertView.findViewById(R.id.tv_select_mark).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(checked);
        return convertView;
    }
}
