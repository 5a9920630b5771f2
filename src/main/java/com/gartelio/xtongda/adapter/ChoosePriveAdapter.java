package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserActorBean;

import java.util.List;

/**
 * 角色选择列表：角色名称，勾选的行显示勾号
 */
public class ChoosePriveAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserActorBean> mList;

    public ChoosePriveAdapter(Context context, List<UserActorBean> list) {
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
        UserActorBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(bean.getPrivName());
        boolean checked = Boolean.TRUE.equals(bean.getMclick());
        convertView.findViewById(R.id.tv_select_mark).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(checked);
        return convertView;
    }
}
