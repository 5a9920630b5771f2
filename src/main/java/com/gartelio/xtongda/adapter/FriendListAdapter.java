package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 好友列表：头像、姓名，下面一行为部门（好友申请列表里为申请附言）。
 */
public class FriendListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserBean> mList;

    public FriendListAdapter(Context context, List<UserBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_peo, parent, false);
            convertView.findViewById(R.id.tv_choose_header).setVisibility(View.GONE);
            convertView.findViewById(R.id.cb_choose).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_choose_arrow).setVisibility(View.GONE);
        }
        UserBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText(bean.getUserName());
        TextView second = (TextView) convertView.findViewById(R.id.tv_choose_dept);
        second.setText(bean.getDeptName());
        second.setVisibility(TextUtils.isEmpty(bean.getDeptName()) ? View.GONE : View.VISIBLE);
        UtilsTool.imageload_Circle(mContext, (ImageView) convertView.findViewById(R.id.iv_choose_avatar),
                bean.getAvatar(), bean.getUserName(), bean.getUid());
        return convertView;
    }
}
