package com.jalnelor.chatdemo.ui.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.adapter.ChatAdapter;
import com.jalnelor.chatdemo.ui.view.GifTextView;
import com.jalnelor.chatdemo.utils.SpecialUrlHelp;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;

import java.math.BigDecimal;

/**
 * 聊天接收方消息: text (0), image (2), voice (4), file (8) and location (10) from others. In a
 * group the sender's name shows above the bubble.
 */
public class ChatAcceptViewHolder extends BaseViewHolder<ChatMessageBean> {

    TextView chatItemDate;
    ImageView chatItemHeader;
    TextView chatItemName;
    LinearLayout chatItemLayoutContent;
    GifTextView chatItemContentText;
    ImageView chatItemContentImage;
    ImageView chatItemVoice;
    TextView chatItemVoiceTime;
    ImageView chatItemVoiceUnread;
    RelativeLayout chatItemFileLayout;
    TextView chatItemFileName;
    TextView chatItemFileSize;
    ImageView chatItemFileIcon;
    RelativeLayout chatItemLocationLayout;
    ImageView chatItemLocationImg;
    TextView chatItemLocationText;

    private final ChatAdapter.onItemClickListener onItemClickListener;
    private final ChatAdapter.onItemLongClick longItemClickListener;
    private final Handler handler;
    private final boolean isSingle;

    public ChatAcceptViewHolder(ViewGroup parent, ChatAdapter.onItemClickListener onItemClickListener,
                                ChatAdapter.onItemLongClick longItemClickListener, Handler handler, boolean isSingle) {
        super(parent, R.layout.item_chat_accept);
        ButterKnife.bind(this, itemView);
        this.onItemClickListener = onItemClickListener;
        this.longItemClickListener = longItemClickListener;
        this.handler = handler;
        this.isSingle = isSingle;
    }

    @Override
    public void setData(final ChatMessageBean data) {
        setTimeView(data);
        // One-to-one rows are keyed by the other user; group rows carry the sender separately.
        final String senderId = isSingle ? data.getUserName() : data.getGUserID();
        final String senderName = isSingle ? data.getUserId() : data.getGUserName();
        UtilsTool.imageload_Circle(getContext(), chatItemHeader, data.getAvatar(), senderName, senderId);
        chatItemName.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        chatItemName.setText(senderName == null ? "" : senderName);
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onHeaderClick(senderId == null ? "" : senderId, senderName);
            }
        });
        chatItemHeader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isSingle && !TextUtils.isEmpty(senderName)) {
                    longItemClickListener.onHeaderLongClickListener(senderName);
                }
                return true;
            }
        });

        chatItemLayoutContent.setVisibility(View.GONE);
        chatItemContentText.setVisibility(View.GONE);
        chatItemVoice.setVisibility(View.GONE);
        chatItemVoiceTime.setVisibility(View.GONE);
        chatItemVoiceUnread.setVisibility(View.GONE);
        chatItemContentImage.setVisibility(View.GONE);
        chatItemFileLayout.setVisibility(View.GONE);
        chatItemLocationLayout.setVisibility(View.GONE);

        switch (data.getType()) {
            case 0: // 文本
                chatItemLayoutContent.setVisibility(View.VISIBLE);
                chatItemContentText.setVisibility(View.VISIBLE);
                chatItemContentText.setSpanText(handler, data.getUserContent(), true);
                chatItemContentText.setOnLongClickListener(new onItemLongClickListener(data));
                break;
            case 2: // 图片
                chatItemContentImage.setVisibility(View.VISIBLE);
                String imageUrl = TextUtils.isEmpty(data.getImageIconUrl()) ? data.getImageUrl() : data.getImageIconUrl();
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("AID=")) {
                    imageUrl = SpecialUrlHelp.changeMyFileUrl(getContext(), ChatConst.myflag, imageUrl);
                }
                UtilsTool.imageload(getContext(), chatItemContentImage, imageUrl, R.drawable.rc_ic_bubble_right_file);
                chatItemContentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onImageClick(chatItemContentImage, getDataPosition());
                    }
                });
                chatItemContentImage.setOnLongClickListener(new onItemLongClickListener(data));
                break;
            case 4: // 语音
                chatItemLayoutContent.setVisibility(View.VISIBLE);
                chatItemVoice.setVisibility(View.VISIBLE);
                chatItemVoiceTime.setVisibility(View.VISIBLE);
                float time = new BigDecimal(data.getUserVoiceTime()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                chatItemVoiceTime.setText(((int) time) + "\"");
                chatItemVoiceUnread.setVisibility(UnReadMessageHelp.getOneData(data) ? View.VISIBLE : View.GONE);
                chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                    }
                });
                chatItemLayoutContent.setOnLongClickListener(new onItemLongClickListener(data));
                break;
            case 8: // 文件: imageUrl is the name, imageIconUrl the size, imageLocal the address
                chatItemFileLayout.setVisibility(View.VISIBLE);
                final String fileName = data.getImageUrl() == null ? "" : data.getImageUrl();
                final String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                chatItemFileName.setText(fileName);
                chatItemFileSize.setText(fileSize(data.getImageIconUrl()));
                chatItemFileIcon.setBackgroundResource(UtilsTool.setfileicon(fileType));
                final String fileUrl = data.getImageLocal() == null ? "" : data.getImageLocal();
                chatItemFileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onFileClick(fileUrl, fileName, fileType, senderId);
                    }
                });
                chatItemFileLayout.setOnLongClickListener(new onItemLongClickListener(data));
                break;
            case 10: // 位置: imageUrl and imageIconUrl are the coordinates, imageLocal the place
                chatItemLocationLayout.setVisibility(View.VISIBLE);
                chatItemLocationText.setText(data.getImageLocal());
                String url = "http://restapi.amap.com/v3/staticmap?location=" + data.getImageIconUrl() + ","
                        + data.getImageUrl() + "&zoom=16&scale=2&size=740*440&markers=mid,,A:"
                        + data.getImageIconUrl() + "," + data.getImageUrl() + "&key=" + ChatConst.AMAP_STATIC_MAP;
                UtilsTool.imageload(getContext(), chatItemLocationImg, url, R.drawable.rc_ic_bubble_right_file);
                chatItemLocationImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onLocationClick(data.getImageIconUrl(), data.getImageUrl());
                    }
                });
                chatItemLocationImg.setOnLongClickListener(new onItemLongClickListener(data));
                break;
            default:
                break;
        }
    }

    /** A plain number is a size in bytes; anything else is already formatted. */
    private static String fileSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "";
        }
        try {
            Double.parseDouble(size);
            return UtilsTool.KbtoMB(size);
        } catch (NumberFormatException e) {
            return size;
        }
    }

    private void setTimeView(ChatMessageBean messageBean) {
        RecyclerArrayAdapter<ChatMessageBean> adapter = (RecyclerArrayAdapter<ChatMessageBean>) getOwnerAdapter();
        ChatMessageBean before = null;
        if (getDataPosition() != 0 && adapter != null) {
            before = adapter.getAllData().get(getDataPosition() - 1);
        }
        String date = before == null ? TimeUtil.getTime(messageBean.getTime(), null)
                : TimeUtil.getTime(messageBean.getTime(), before.getTime());
        if (!TextUtils.isEmpty(date)) {
            chatItemDate.setVisibility(View.VISIBLE);
            chatItemDate.setText(date);
        } else {
            chatItemDate.setVisibility(View.GONE);
        }
    }

    private class onItemLongClickListener implements View.OnLongClickListener {
        final ChatMessageBean messageBean;

        onItemLongClickListener(ChatMessageBean messageBean) {
            this.messageBean = messageBean;
        }

        @Override
        public boolean onLongClick(View view) {
            longItemClickListener.onItemLongClickListener(messageBean);
            return true;
        }
    }
}
