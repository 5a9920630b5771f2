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
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IPeoDataEvent;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 按部门选人。type 为 "dep" 的行是下级部门（图标、名称、箭头），点击交给 ListView 进入该部门；
 * 其余行是人员，显示头像、姓名和勾选框，传入 "show" 时为单选，不显示勾选框。
 * 设置了 IPeoDataEvent 时，点击人员行交给它处理（onListClick 的 flag 为点击后的勾选状态）。
 */
public class OrganizeChooseAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> mList;
    private String show = "";
    private IPeoDataEvent ipeoDataEvent;

    public OrganizeChooseAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public OrganizeChooseAdapter(Context context, List<UserBean> list, String show) {
        this(context, list);
        this.show = show;
    }

    public void setIpeoDataEvent(IPeoDataEvent ipeoDataEvent) {
        this.ipeoDataEvent = ipeoDataEvent;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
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
        final UserBean bean = mList.get(position);
        if ("dep".equals(bean.getType())) {
            holder.avatar.setImageResource(R.mipmap.icon_dept);
            holder.name.setText(bean.getDeptName());
            holder.dept.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            return convertView;
        }
        holder.arrow.setVisibility(View.GONE);
        holder.name.setText(bean.getUserName());
        holder.dept.setText(bean.getUserPrivName());
        holder.dept.setVisibility(TextUtils.isEmpty(bean.getUserPrivName()) ? View.GONE : View.VISIBLE);
        UtilsTool.imageload_Circle(mContext, holder.avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());

        final boolean single = "show".equals(show);
        holder.check.setVisibility(single ? View.GONE : View.VISIBLE);
        holder.check.setChecked(bean.isSelectflag());

        if (ipeoDataEvent != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ipeoDataEvent.onListClick(position, single || !bean.isSelectflag());
                    notifyDataSetChanged();
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
