/*
 * Shows NewsBean items in the email row layout. Each row has a type-prefixed subject, the provider
 * name, a date from DateUtils.getWhichDay and an avatar loaded from the users JSON with the
 * provider name. An attachment icon appears when an attachment id is present. A read marker
 * appears when getRead is "0".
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
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻公告适配器
 */
public class WidgetNewsAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference; every position lookup reads the caller's list directly.
     */
    private List<NewsBean> newsBeen;

    public WidgetNewsAdapter(Activity mContext, List<NewsBean> newsBeen) {
        this.mContext = mContext;
        this.newsBeen = newsBeen;
    }

    @Override
    public int getCount() {
        return newsBeen.size() == 0 ? 0 : newsBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return newsBeen.get(position);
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
            // A recycled row keeps its old values until each setter below overwrites them.
            holder = (ViewHolder) convertView.getTag();
        }
        //设置标题
        String typeName = newsBeen.get(position).getTypeName();
        // trim is called on the raw value, so a null type name throws. A blank one such as "  " is
        // replaced by the notype string.
        if (TextUtils.isEmpty(typeName.trim())) {
            typeName = mContext.getString(R.string.notype);
        }
        // Used twice below: as the content text and as the name given to the avatar loader.
        String providerName = newsBeen.get(position).getProviderName();
        // A type "Notice" with the subject "Holiday" gives the title "Notice:Holiday". A blank
        // type gives the notype string, a colon, then the subject.
        holder.from_nameText.setText(typeName + ":" + newsBeen.get(position).getSubject());
        //设置内容
        holder.contentText.setText(providerName);
        // 设置时间
        holder.send_timeText.setText(DateUtils.getWhichDay(newsBeen.get(position).getNewsDateTime(), mContext));
        //设置用户信息
        try {
            // Only avatar and uid are read from users. If either key is missing, the error is
            // logged and the avatar keeps what the recycled row last showed.
            JSONObject jsonObject = new JSONObject(newsBeen.get(position).getUsers().toString());
            String avatar = jsonObject.getString("avatar");
            String uid = jsonObject.getString("uid");
            UtilsTool.imageload_Circle(mContext, holder.avatar, avatar, providerName, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("hpp", e.getMessage());
        }
        //过滤附件
        if (newsBeen.get(position).getAttachmentId().isEmpty()) {
            // Reached when the attachment id is empty; a null id throws on isEmpty. The read check
            // after this block also calls equals directly, so a null read value throws too.
            holder.attachView.setVisibility(View.INVISIBLE);
        } else {
            //附件图标
            holder.attachView.setVisibility(View.VISIBLE);
        }
        // 是否已读过
        if (newsBeen.get(position).getRead().equals("0")) {
            // 未读
            holder.read_flag_imageview.setVisibility(View.VISIBLE);
        } else {
            // 已读
            holder.read_flag_imageview.setVisibility(View.INVISIBLE);
        }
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
