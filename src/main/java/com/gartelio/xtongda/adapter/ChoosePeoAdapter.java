package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IPeoDataEvent;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 选人列表。userId 为 "type100" 的行是分组标题（最近联系人、部门人员）。
 * 其余行显示头像、姓名、部门和勾选框；传入 "show" 时为单选，不显示勾选框。
 * 设置了 IPeoDataEvent 时，点击人员行交给它处理（onListClick 的 flag 为点击后的勾选状态）；
 * 未设置时行不拦截点击，由 ListView 的 OnItemClickListener 处理。
 */
public class ChoosePeoAdapter extends BaseAdapter {

    private static final String TYPE_100 = "type100";
    private Context mContext;
    private List<UserBean> mList;
    private String show = "";
    private IPeoDataEvent ipeoDataEvent;

    public ChoosePeoAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public ChoosePeoAdapter(Context context, List<UserBean> list, String show) {
        this(context, list);
        this.show = show;
    }

    public void setIpeoDataEvent(IPeoDataEvent ipeoDataEvent) {
        this.ipeoDataEvent = ipeoDataEvent;
    }

    public List<UserBean> getListUserBeans() {
        return mList;
    }

    /**
     * 换成新的数据（如搜索结果）并刷新
     */
    public void UpdataAdapter(List<UserBean> list) {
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
        TextView header, name, dept;
        LinearLayout row;
        ImageView avatar, arrow;
        CheckBox check;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_peo, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.tv_choose_header);
            holder.row = (LinearLayout) convertView.findViewById(R.id.ll_choose_row);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_choose_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_choose_name);
            holder.dept = (TextView) convertView.findViewById(R.id.tv_choose_dept);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_choose_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserBean bean = mList.get(position);
        holder.arrow.setVisibility(View.GONE);
        if (TYPE_100.equals(bean.getUserId())) {
            holder.header.setVisibility(View.VISIBLE);
            holder.row.setVisibility(View.GONE);
            holder.header.setText(bean.getUserName());
            clearRowClick(convertView);
            return convertView;
        }
        holder.header.setVisibility(View.GONE);
        holder.row.setVisibility(View.VISIBLE);
        holder.name.setText(bean.getUserName());
        holder.dept.setText(bean.getDeptName());
        holder.dept.setVisibility(TextUtils.isEmpty(bean.getDeptName()) ? View.GONE : View.VISIBLE);
        UtilsTool.imageload_Circle(mContext, holder.avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());

        final boolean single = "show".equals(show);
        holder.check.setVisibility(single ? View.GONE : View.VISIBLE);
        holder.check.setChecked(bean.isSelectflag());
        holder.check.setEnabled(!bean.isSelectOFF());

        if (ipeoDataEvent != null && !bean.isSelectOFF()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ipeoDataEvent.onListClick(position, single || !bean.isSelectflag());
                    notifyDataSetChanged();
                }
            });
        } else {
            clearRowClick(convertView);
        }
        return convertView;
    }

    /**
     * Leaves the tap to the ListView's own item listener.
     */
    private void clearRowClick(View convertView) {
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
    }
}
