/*
 * Shows a one-line status notice with an optional time label in a chat list; the class comment
 * names withdrawn and join messages. setData first decides whether to show the time label by
 * comparing this message's time with the time of the previous item in the owning adapter. It then
 * picks the notice text from the chat type given at construction, the single-chat flag and the
 * sender id. ChatType and isSingle are fixed for each holder, so the holder must be created with
 * the values that match the items it will bind.
 */
package com.jalnelor.chatdemo.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.utils.TimeUtil;

/**
 * 描述:撤回和加入群聊消息的滴一个显示
 *
 */
public class ChatCheHuiViewHolder extends BaseViewHolder<ChatMessageBean> {

    @BindView(R.id.chehui_message)
    TextView chehuimessage;

    @BindView(R.id.chat_time)
    TextView chat_time;

    private boolean isSingle;
    private int ChatType;

    public ChatCheHuiViewHolder(ViewGroup parent, int ChatType, boolean isSingle) {
        super(parent, R.layout.item_chat_chehui);
        // Fills chehuimessage and chat_time through the generated
        // ChatCheHuiViewHolder_ViewBinding; this must run before setData touches either field.
        ButterKnife.bind(this, itemView);
        this.isSingle = isSingle;
        this.ChatType = ChatType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(final ChatMessageBean data) {
        setTiemView(data);

        // Branch order matters. Type 12 shows the message's own content as it is, and type 7
        // always shows the self-withdraw text; both are checked before the single-chat and sender
        // checks. A type 6 single chat shows the other side's text. Otherwise the sender id is
        // compared with ChatConst.uid to choose between the self text and the sender's name
        // followed by the withdraw suffix.
        if (ChatType == 12) {
            chehuimessage.setText(data.getUserContent());
        } else if (ChatType == 7) {
            chehuimessage.setText(R.string.you_withdraw_a_message); // 你撤回了一个消息""
        } else if (isSingle && ChatType == 6) { // 不是你撤回的消息，是单聊，对方撤回了
            chehuimessage.setText(R.string.towithdraw_a_message);
        } else if (data.getGUserID().equals(ChatConst.uid)) { // 你撤回了消息，不是单聊
            chehuimessage.setText(R.string.you_withdraw_a_message);
        } else { // 其他人撤回了""
            chehuimessage.setText(
                    data.getGUserName() + getContext().getString(R.string.withdraw_a_message));
        }
    }

    private void setTiemView(ChatMessageBean messageBean) {
        // With no owning adapter, or at position 0, there is no previous item to compare against,
        // so the time is formatted with null.
        RecyclerArrayAdapter<ChatMessageBean> listener = (RecyclerArrayAdapter<ChatMessageBean>) getOwnerAdapter();
        ChatMessageBean beforeMessgebean = null;
        if (getDataPosition() != 0 && listener != null) {
            beforeMessgebean = listener.getAllData().get(getDataPosition() - 1);
        }

        if (getDataPosition() == 0 || beforeMessgebean == null) { //第一条
            chat_time.setVisibility(View.VISIBLE);
            chat_time.setText(TimeUtil.getTime(messageBean.getTime(), null));
        } else {
            String dateString = TimeUtil.getTime(messageBean.getTime(),
                    beforeMessgebean.getTime());
            // A null result hides the label, while any other value, even an empty string, is
            // shown. GONE is set explicitly because a recycled holder may still show the label of
            // an earlier item.
            if (dateString != null) {
                chat_time.setVisibility(View.VISIBLE);
                chat_time.setText(dateString);
            } else {
                chat_time.setVisibility(View.GONE);
            }
        }
    }
}
