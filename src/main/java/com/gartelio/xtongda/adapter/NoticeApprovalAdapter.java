package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.NoticeApprovalBean;

import java.util.List;

/**
 * One row per user. The radio button mirrors each bean's getSelect value.
 */
public class NoticeApprovalAdapter extends BaseAdapter {
    private Context mContext;
    private List<NoticeApprovalBean.ObjBean> beanList;

    public NoticeApprovalAdapter(Context context, List<NoticeApprovalBean.ObjBean> list) {
        this.beanList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_langu, null);
            holder.lan_tv = (TextView) view.findViewById(R.id.lan_tv);
            holder.lan_button = (RadioButton) view.findViewById(R.id.lan_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.lan_tv.setText(beanList.get(index).getUserName());
        // An unselected button is made non-clickable, so touches on it go to the list row instead
        // of toggling the button.
        if (beanList.get(index).getSelect()) {
            holder.lan_button.setClickable(true);
            holder.lan_button.setChecked(true);
        } else {
            holder.lan_button.setClickable(false);
            holder.lan_button.setChecked(false);
        }

        return view;
    }

    class ViewHolder {
        TextView lan_tv;
        RadioButton lan_button;
    }
}
