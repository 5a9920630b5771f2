/*
 * Shows EventInfoBean items in the same row layout that the email list uses. Each row puts the
 * code name in the title line and the creator name, with tags stripped, in the content line. It
 * also shows the date string, always removes the attachment icon and loads an avatar keyed only by
 * the creator name.
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.EventInfoBean;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/**
 * 会议资源适配器
 */
public class WidgetEventAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference; getItem returns the bean at the given position from this list.
     */
    private List<EventInfoBean> eventInfoBeen;

    public WidgetEventAdapter(Activity mContext, List<EventInfoBean> eventInfoBeen) {
        this.mContext = mContext;
        this.eventInfoBeen = eventInfoBeen;
    }

    @Override
    public int getCount() {
        return eventInfoBeen.size() == 0 ? 0 : eventInfoBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return eventInfoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Reuses the email row layout, so the holder's fields match those in the email adapter
            // even though the read marker is never set here.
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
        // 设置标题
        if (!TextUtils.isEmpty(eventInfoBeen.get(position).getCodeName())) {
            // TextUtils.isEmpty treats null as empty, so a null code name falls through to the
            // no-subject string.
            holder.from_nameText.setText(eventInfoBeen.get(position).getCodeName());
        } else {
            holder.from_nameText.setText(R.string.noSubject);
        }
        // 设置内容
        if (!TextUtils.isEmpty(eventInfoBeen.get(position).getCreaterName())) {
            // OutHtml.delHTMLTag runs first, then Html.fromHtml renders any entities or markup
            // that remain, so the result is styled text, not raw tags.
            holder.contentText.setText(Html.fromHtml(OutHtml.delHTMLTag(eventInfoBeen.get(position).getCreaterName())));
        } else {
            holder.contentText.setText(R.string.noContent);
        }
        // 设置时间
        holder.send_timeText.setText(eventInfoBeen.get(position).getDateTime());
        // 会议资源没有附件,因此附件隐藏
        holder.attachView.setVisibility(View.GONE);
        // The attachment icon is hidden with GONE, which removes its space, unlike the INVISIBLE
        // used by the other adapters. The avatar is requested with empty avatar and uid strings,
        // so only the creator name is given to the loader.
        UtilsTool.imageload_Circle(mContext,holder.avatar,"", eventInfoBeen.get(position).getCreaterName(),"");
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
