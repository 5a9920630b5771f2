package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.MessageCenterBean;

import java.util.List;

/**
 * 消息中心没有提醒时的快捷入口（请假、加班、写邮件、新建日程、写日志、便签）
 */
public class MessageCenterFastPagerAdapter extends BaseAdapter {
    private static final String[] CODES = {"qingjia", "jiaban", "email", "calendar", "diary", "notes"};
    private static final int[] NAMES = {R.string.fast_leave, R.string.fast_overtime, R.string.fast_email,
            R.string.fast_calendar, R.string.fast_diary, R.string.fast_notes};
    private final Context context;
    private final List<MessageCenterBean> list;

    public MessageCenterFastPagerAdapter(Context context, List<MessageCenterBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_fast, parent, false);
        }
        String code = list.get(position).getCode();
        TextView name = (TextView) convertView.findViewById(R.id.fast_name);
        name.setText(code);
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                name.setText(NAMES[i]);
            }
        }
        ((ImageView) convertView.findViewById(R.id.fast_icon)).setImageResource(R.mipmap.widget_add);
        return convertView;
    }
}
