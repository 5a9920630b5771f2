package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.persenter.UserSign;

import java.util.List;

/**
 * 工作状态网格：图标和文字
 */
public class UserSignGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserSign> mList;

    public UserSignGridAdapter(Context context, List<UserSign> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_usersign_grid, parent, false);
        }
        UserSign sign = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_usersign)).setImageResource(sign.getCode());
        ((TextView) convertView.findViewById(R.id.tv_usersign)).setText(sign.getSignName());
        return convertView;
    }
}
