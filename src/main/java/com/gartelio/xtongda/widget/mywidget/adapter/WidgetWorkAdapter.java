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
import com.gartelio.xtongda.model.DailyBean;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

/**
 * 工作日志适配器
 */
public class WidgetWorkAdapter extends BaseAdapter {
    private Activity mContext;
    private List<DailyBean> dailys;

    public WidgetWorkAdapter(Activity mContext, List<DailyBean> dailys) {
        this.mContext = mContext;
        this.dailys = dailys;
    }

    @Override
    public int getCount() {
        return dailys.size();
    }

    @Override
    public Object getItem(int position) {
        return dailys.get(position);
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
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyBean bean = dailys.get(position);
        holder.from_nameText.setText(TextUtils.isEmpty(bean.getSubject()) ? mContext.getString(R.string.noSubject) : bean.getSubject());
        holder.contentText.setText(bean.getContent() == null ? "" : android.text.Html.fromHtml(bean.getContent()).toString().trim());
        holder.send_timeText.setText(bean.getUserName());
        holder.avatar.setBackgroundResource("1".equals(bean.getDiaType()) ? R.mipmap.daily_work : R.mipmap.daily_self);
        holder.attachView.setVisibility(TextUtils.isEmpty(bean.getAttachmentId()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
    }
}
