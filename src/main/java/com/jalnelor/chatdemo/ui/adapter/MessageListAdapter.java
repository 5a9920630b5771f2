package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: one row per conversation with its latest message. userId holds the
 * shown name, userName the conversation (a group's contains "@"), userHeadIcon "1" marks a pinned
 * one. Unread messages show as a count, or as a dot when the conversation is muted; an unread
 * mention of me is put before the text.
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ChatMessageBean> mList;

    public MessageListAdapter(Context context, ArrayList<ChatMessageBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /** Shows the given list. */
    public void setmList(List<ChatMessageBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChatMessageBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_list, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.chat_list_avatar);
            holder.unread = (ImageView) convertView.findViewById(R.id.chat_list_unread);
            holder.count = (TextView) convertView.findViewById(R.id.chat_list_count);
            holder.name = (TextView) convertView.findViewById(R.id.chat_list_name);
            holder.time = (TextView) convertView.findViewById(R.id.chat_list_time);
            holder.content = (TextView) convertView.findViewById(R.id.chat_list_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessageBean bean = mList.get(position);
        String name = TextUtils.isEmpty(bean.getUserId()) ? bean.getUserName() : bean.getUserId();
        holder.name.setText(name);
        String content = bean.getUserContent() == null ? "" : bean.getUserContent();
        if (bean.isAtMe()) {
            SpannableString text = new SpannableString(mContext.getString(R.string.chat_at_me) + content);
            text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length() - content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(text);
        } else {
            holder.content.setText(content);
        }
        holder.time.setText(bean.getTime() == null ? "" : TimeUtil.getTime(bean.getTime(), null));
        boolean group = bean.getUserName() != null && bean.getUserName().contains("@");
        UtilsTool.imageload_Circle(mContext, holder.avatar, group ? "" : bean.getAvatar(), name, bean.getUserName());
        int unread = bean.getUserName() == null ? 0 : UnReadMessageHelp.getCount(bean.getUserName());
        holder.unread.setVisibility(unread > 0 && bean.isDisturb() ? View.VISIBLE : View.GONE);
        holder.count.setVisibility(unread > 0 && !bean.isDisturb() ? View.VISIBLE : View.GONE);
        holder.count.setText(unread > 99 ? "99+" : String.valueOf(unread));
        convertView.setBackgroundResource("1".equals(bean.getUserHeadIcon()) ? R.color.chat_list_pinned : android.R.color.white);
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        ImageView unread;
        TextView count;
        TextView name;
        TextView time;
        TextView content;
    }
}
