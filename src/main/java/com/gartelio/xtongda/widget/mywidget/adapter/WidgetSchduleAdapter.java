/*
 * Shows ScheMegBean schedule entries in the email row layout. The title is the content or a
 * no-subject string. The avatar background depends on calType: "1" gives the work image, anything
 * else the personal one. The content line shows a start-to-end range built from the start and end
 * times. The attachment icon is always hidden, and the time and read views are left as the layout
 * or recycled row has them.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/**
 * 日程安排适配器
 */
public class WidgetSchduleAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<ScheMegBean> scheMegBeen;

    public WidgetSchduleAdapter(Activity mContext, List<ScheMegBean> scheMegBeen) {
        this.mContext = mContext;
        this.scheMegBeen = scheMegBeen;
    }

    @Override
    public int getCount() {
        return scheMegBeen.size() == 0 ? 0 : scheMegBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return scheMegBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_email_list, null);
            holder = new ViewHolder();
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
            holder.attachView = (ImageView) convertView.findViewById(R.id.attachView);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置标题
        if (TextUtils.isEmpty(scheMegBeen.get(position).getContent())) {
            // TextUtils.isEmpty treats null content as empty, so it also shows the no-subject
            // string.
            holder.from_nameText.setText(mContext.getString(R.string.noSubject));
        } else {
            // After the title, a calType of "1" picks the work background and any other value the
            // personal one; a null calType throws on equals. For the range, the start and end
            // times get ":00" appended before DateUtils.getWhichDay, so "2024-05-01 09:30" becomes
            // "2024-05-01 09:30:00".
            holder.from_nameText.setText(scheMegBeen.get(position).getContent());
        }

        //工作日程(1)和其他日程,设置两种头像
        if (scheMegBeen.get(position).getCalType().equals("1")) {
            //工作头像
            holder.avatar.setBackgroundResource(R.mipmap.daily_work);
        } else {
            //个人头像
            holder.avatar.setBackgroundResource(R.mipmap.daily_self);
        }
        //设置内容
        holder.contentText.setText(DateUtils.getWhichDay((scheMegBeen.get(position).getStim() + ":00"), mContext) + " 至 " + DateUtils.getWhichDay((scheMegBeen.get(position).getEtim() + ":00"), mContext));
        //附件
        holder.attachView.setVisibility(View.INVISIBLE);

        // send_timeText and read_flag_imageview are never set here, so a recycled row keeps their
        // earlier state.
        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        ImageView read_flag_imageview;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
    }
}
