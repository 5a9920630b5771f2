package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

/**
 * 从全部人员中选人。userId 为 "type100" 的行是分组标题；其余行显示头像、姓名、部门，
 * 勾选框跟随 selectflag，selectOFF 的人（已在群里）不可选。点击由 ListView 的 OnItemClickListener 处理。
 */
public class ChooseSinglePeoAdapter extends BaseAdapter {
    private static final String TYPE_100 = "type100";
    private Context mContext;
    private List<UserBean> mList;

    public ChooseSinglePeoAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        this.mList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_peo, parent, false);
            convertView.findViewById(R.id.iv_choose_arrow).setVisibility(View.GONE);
        }
        UserBean bean = mList.get(position);
        TextView header = (TextView) convertView.findViewById(R.id.tv_choose_header);
        View row = convertView.findViewById(R.id.ll_choose_row);
        if (TYPE_100.equals(bean.getUserId())) {
            header.setVisibility(View.VISIBLE);
            row.setVisibility(View.GONE);
            header.setText(bean.getUserName());
            return convertView;
        }
        header.setVisibility(View.GONE);
        row.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText(bean.getUserName());
        TextView dept = (TextView) convertView.findViewById(R.id.tv_choose_dept);
        dept.setText(bean.getDeptName());
        dept.setVisibility(TextUtils.isEmpty(bean.getDeptName()) ? View.GONE : View.VISIBLE);
        UtilsTool.imageload_Circle(mContext, (android.widget.ImageView) convertView.findViewById(R.id.iv_choose_avatar),
                bean.getAvatar(), bean.getUserName(), bean.getUid());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_choose);
        check.setChecked(bean.getSelectflag());
        check.setEnabled(!bean.isSelectOFF());
        return convertView;
    }
}
