package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.AttendWIFIBean;

import java.util.List;

/**
 * 考勤 WiFi 选择：名称与 MAC，选中的打勾，已连接的标注“已连接”
 */
public class AttendWIFIAdapter extends BaseAdapter {
    private List<AttendWIFIBean> mList;
    private Context mContext;
    private String netMac;

    public AttendWIFIAdapter(List<AttendWIFIBean> list, Context context, String netMac) {
        this.mList = list;
        this.mContext = context;
        this.netMac = netMac;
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
        AttendWIFIBean bean = mList.get(position);
        String name = bean.getWifi_name();
        if (bean.getRoute_Mac() != null && bean.getRoute_Mac().equals(netMac)) {
            name = name + mContext.getString(R.string.attend_wifi_connected);
        }
        ((TextView) convertView.findViewById(R.id.check_item_title)).setText(name);
        TextView sub = (TextView) convertView.findViewById(R.id.check_item_sub);
        sub.setVisibility(View.VISIBLE);
        sub.setText(bean.getRoute_Mac());
        convertView.findViewById(R.id.check_item_mark).setVisibility(bean.isBl_isCheak() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
