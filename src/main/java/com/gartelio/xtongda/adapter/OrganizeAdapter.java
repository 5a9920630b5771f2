package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 组织通讯录一级列表：type 为 "dep" 的行是部门，其余是人员（头像、姓名、角色）。
 * 点击由 ListView 的 OnItemClickListener 处理。isChoose 为 true 时人员行按 selectflag 显示勾选框；
 * type 为 1 时部门行显示进入箭头。
 */
public class OrganizeAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> mList;
    private boolean isChoose;
    private int type;

    public OrganizeAdapter(Context context, List<UserBean> list, boolean isChoose, int type) {
        this.mContext = context;
        this.mList = list;
        this.isChoose = isChoose;
        this.type = type;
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
        TextView name, dept;
        ImageView avatar, arrow;
        CheckBox check;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_peo, parent, false);
            convertView.findViewById(R.id.tv_choose_header).setVisibility(View.GONE);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_choose_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_choose_name);
            holder.dept = (TextView) convertView.findViewById(R.id.tv_choose_dept);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_choose_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean bean = mList.get(position);
        if ("dep".equals(bean.getType())) {
            holder.avatar.setImageResource(R.mipmap.icon_dept);
            holder.name.setText(bean.getDeptName());
            holder.dept.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.arrow.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.name.setText(bean.getUserName());
            holder.dept.setText(bean.getUserPrivName());
            holder.dept.setVisibility(TextUtils.isEmpty(bean.getUserPrivName()) ? View.GONE : View.VISIBLE);
            UtilsTool.imageload_Circle(mContext, holder.avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());
            holder.arrow.setVisibility(View.GONE);
            holder.check.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            holder.check.setChecked(bean.isSelectflag());
        }
        return convertView;
    }
}
