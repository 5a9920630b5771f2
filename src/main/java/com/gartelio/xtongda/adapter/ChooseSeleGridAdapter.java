package com.gartelio.xtongda.adapter;

import android.content.Context;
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
 * 选人界面底部已选人员（头像加姓名）。列表由调用方原地更新，getItem 返回 UserBean。
 */
public class ChooseSeleGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> mList;

    public ChooseSeleGridAdapter(Context context, List<UserBean> list) {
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
        ImageView avatar;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_sele_grid, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_sele_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_sele_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean bean = mList.get(position);
        holder.name.setText(bean.getUserName());
        UtilsTool.imageload_Circle(mContext, holder.avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());
        return convertView;
    }
}
