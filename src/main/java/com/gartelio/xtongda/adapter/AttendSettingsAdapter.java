package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.AttendSettingListBean;

import java.util.List;

/**
 * 考勤组列表：组名；选择模式下当前组打勾
 */
public class AttendSettingsAdapter extends BaseAdapter {
    private Context mContext;
    private List<AttendSettingListBean> mList;

    public AttendSettingsAdapter(Context context, List<AttendSettingListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_check, parent, false);
        }
        AttendSettingListBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.check_item_title)).setText(bean.getTitle());
        convertView.findViewById(R.id.check_item_sub).setVisibility(View.GONE);
        ((ImageView) convertView.findViewById(R.id.check_item_mark)).setVisibility(bean.isType() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
