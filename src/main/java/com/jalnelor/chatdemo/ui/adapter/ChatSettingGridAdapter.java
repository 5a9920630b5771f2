package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.List;

/**
 * The member grid of the chat settings: avatar and name of each member. Works on the caller's
 * list, so notifyDataSetChanged shows its changes.
 */
public class ChatSettingGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserBean> mList;

    public ChatSettingGridAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_setting_grid, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.chat_member_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.chat_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean bean = mList.get(position);
        holder.name.setText(bean.getUserName());
        UtilsTool.imageload_Circle(mContext, holder.avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
