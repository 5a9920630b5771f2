/*
 * Renders one outgoing chat message as a list row: a time label, the current user's avatar, one of
 * several content layouts and a send-state indicator. setData first sets the time label from the
 * time gap to the previous adapter item. It then switches on the message type to show one content
 * layout and hide the rest, and attaches click and long-click listeners that forward to the
 * adapter's callbacks. Finally it shows a progress bar or a failure icon according to the send
 * state. The handler and both callbacks come from the constructor and are reused on every bind of
 * this holder.
 */
package com.jalnelor.chatdemo.ui.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.adapter.ChatAdapter;
import com.jalnelor.chatdemo.ui.view.GifTextView;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.SpecialUrlHelp;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.math.BigDecimal;

/**
 * 聊天发送方消息
 */

public class ChatSendViewHolder extends BaseViewHolder<ChatMessageBean> {

    /**
     * Receives avatar, image, file, location, voice and failure-icon taps; the listeners call it
     * without a null check.
     */
    private ChatAdapter.onItemClickListener onItemClickListener;
    private ChatAdapter.onItemLongClick longItemClickListener;
    /**
     * Passed on to GifTextView.setSpanText when a text message is bound.
     */
    private Handler handler;

    @BindView(R.id.chat_item_date)
    TextView chatItemDate;
    @BindView(R.id.chat_item_header)
    ImageView chatItemHeader;
    @BindView(R.id.chat_item_fail)
    ImageView chatItemFail;
    @BindView(R.id.chat_item_content_text)
    GifTextView chatItemContentText;
    @BindView(R.id.chat_item_content_image)
    ImageView chatItemContentImage;

    @BindView(R.id.chat_item_layout_file)
    RelativeLayout chatItemFileLayout;

    @BindView(R.id.chat_item_file_name)
    TextView chatItemFileName;
    @BindView(R.id.chat_item_file_size)
    TextView chatItemFileSize;
    @BindView(R.id.chat_item_file_icon)
    ImageView chatItemFileIcon;


    @BindView(R.id.chat_item_layout_location)
    RelativeLayout chatItemLocationLayout;

    @BindView(R.id.chat_item_location_image)
    ImageView chatItemLocationImg;
    @BindView(R.id.chat_item_location_text)
    TextView chatItemLocationText;

    @BindView(R.id.chat_item_layout_content)
    LinearLayout chatItemLayoutContent;
    @BindView(R.id.chat_item_voice)
    ImageView chatItemVoice;
    @BindView(R.id.chat_item_voice_time)
    TextView chatItemVoiceTime;

    @BindView(R.id.chat_item_progress)
    ProgressBar chatItemProgress;
    @BindView(R.id.chat_item_progress_file)
    ProgressBar chatItemFileProgress;
    @BindView(R.id.chat_item_progress_location)
    ProgressBar chatItemLocationProgress;


    /**
     * The base class inflates item_chat_send into itemView, then ButterKnife fills every bound
     * field; the stored callbacks are used later by setData.
     */
    public ChatSendViewHolder(ViewGroup parent, ChatAdapter.onItemClickListener onItemClickListener,
                              ChatAdapter.onItemLongClick longItemClickListener, Handler handler) {
        super(parent, R.layout.item_chat_send);
        ButterKnife.bind(this, itemView);

        this.onItemClickListener = onItemClickListener;
        this.longItemClickListener = longItemClickListener;
        this.handler = handler;
    }

    @Override
    public void setData(final ChatMessageBean data) {
        setTiemView(data);
        // The avatar always comes from ChatConst, the current user's values, and never from the
        // message itself.
        UtilsTool.imageload_Circle(getContext(), chatItemHeader, ChatConst.avatar,
                ChatConst.username, ChatConst.uid);

        //点击头像
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onHeaderClick(ChatConst.uid, ChatConst.username);
            }
        });

        // 文本
        if (data.getType() == 1) {
            chatItemContentText.setSpanText(handler, data.getUserContent(), false);
            chatItemVoice.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemContentText.setVisibility(View.VISIBLE);
            chatItemContentImage.setVisibility(View.GONE);
            chatItemFileLayout.setVisibility(View.GONE);
            chatItemLocationLayout.setVisibility(View.GONE);

            chatItemContentText
                    .setOnLongClickListener(new onItemLongClickListener(data));


            // 图片
        } else if (data.getType() == 3) {
            chatItemVoice.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.VISIBLE);
            chatItemFileLayout.setVisibility(View.GONE);
            chatItemLocationLayout.setVisibility(View.GONE);

            // A null local path becomes an empty string so that TextUtils.isEmpty can skip it. The
            // thumbnail URL is preferred, and the full URL is used when no thumbnail is stored.
            String localPath = data.getImageLocal() == null ? "" : data.getImageLocal();
            String imageurl = data.getImageIconUrl() == null ? data.getImageUrl() : data.getImageIconUrl();
            // URLs of the AID= form are rewritten by SpecialUrlHelp.changeMyFileUrl, using
            // ChatConst.myflag, before they are loaded.
            if (!TextUtils.isEmpty(imageurl) && imageurl.startsWith("AID=")) {
                imageurl = SpecialUrlHelp.changeMyFileUrl(getContext(), ChatConst.myflag, imageurl);
            }

            // A local file that exists on disk is loaded instead of the remote URL. The drawable
            // is cleared first so the previous item's picture is not left in place while the new
            // one loads.
            if (!TextUtils.isEmpty(localPath) && FileUtil.chackfile(localPath)) {
                chatItemContentImage.setImageDrawable(null);
                UtilsTool.imageload(getContext(), chatItemContentImage, localPath,
                        R.drawable.rc_ic_bubble_right_file);
            } else {
                UtilsTool.imageload(getContext(), chatItemContentImage, imageurl,
                        R.drawable.rc_ic_bubble_right_file);
            }
            chatItemContentImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the tap happens, not at bind time, so the
                            // callback gets the position the holder has at that moment.
                            onItemClickListener
                                    .onImageClick(chatItemContentImage, getDataPosition());
                        }
                    });
            chatItemContentImage.setOnLongClickListener(new onItemLongClickListener(data));


            // 文件
        } else if (data.getType() == 9) {
            // Any exception in this branch switches the row to a placeholder: a fixed name, a
            // 0.00B size and the generic icon. The tap listener is removed but long click is kept.
            // A null file URL making lastIndexOf throw is one such case.
            try {
                chatItemVoice.setVisibility(View.GONE);
                chatItemVoiceTime.setVisibility(View.GONE);
                chatItemLayoutContent.setVisibility(View.GONE);
                chatItemContentText.setVisibility(View.GONE);
                chatItemContentImage.setVisibility(View.GONE);
                chatItemFileLayout.setVisibility(View.VISIBLE);

                chatItemLocationLayout.setVisibility(View.GONE);

                final String fileUrl = data.getImageUrl();
                int dot = fileUrl.lastIndexOf(".");
                // The extension is everything after the last dot. For "docs/report.pdf", dot is 11
                // and fileType is "pdf". With no dot, dot is -1 and the whole URL becomes the
                // type.
                final String fileType = fileUrl.substring(dot + 1, fileUrl.length());

                chatItemFileName.setText(fileUrl);
                // For file messages the icon URL field carries the size, which UtilsTool.KbtoMB
                // formats for display.
                chatItemFileSize.setText(UtilsTool.KbtoMB(data.getImageIconUrl())); //文件大小
                chatItemFileIcon.setBackgroundResource(UtilsTool.setfileicon(fileType));

                // Captured at bind time, so the click listener uses the local path the message had
                // when it was bound.
                final String finalUrl = data.getImageLocal() == null ? "" : data.getImageLocal();
                chatItemFileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a local copy the callback still fires, with four empty strings.
                        // With a local copy it receives the local path, the remote URL, the
                        // extension and the send time as text.
                        if (!TextUtils.isEmpty(finalUrl)) {
                            onItemClickListener.onFileClick(finalUrl, data.getImageUrl(), fileType, data.getTime() + "");
                        } else {
                            onItemClickListener.onFileClick("", "", "", "");
                        }
                    }
                });
                chatItemFileLayout.setOnLongClickListener(new onItemLongClickListener(data));
            } catch (Exception e) {
                chatItemFileName.setText("错误的文件");
                chatItemFileSize.setText("0.00B");
                chatItemFileIcon.setBackgroundResource(UtilsTool.setfileicon("other"));
                chatItemFileLayout.setOnClickListener(null);
                chatItemFileLayout.setOnLongClickListener(new onItemLongClickListener(data));
            }


            // 地图
        } else if (data.getType() == 11) {
            chatItemVoice.setVisibility(View.GONE);
            chatItemVoiceTime.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.GONE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemContentImage.setVisibility(View.GONE);
            chatItemFileLayout.setVisibility(View.GONE);

            chatItemLocationLayout.setVisibility(View.VISIBLE);
            chatItemLocationText.setText(data.getImageLocal());
            // 高德静态地图
            final String url =
                    "http://restapi.amap.com/v3/staticmap?" + "location=" + data.getImageIconUrl() + "," + data
                            .getImageUrl() + "&zoom=16&scale=2" + "&size=740*440&markers=mid,,A:" + data
                            .getImageIconUrl() + "," + data.getImageUrl() + "&key=" + ChatConst.AMAP_STATIC_MAP;

            // A saved snapshot, whose path is stored in the voice-path field, is loaded when that
            // file exists; otherwise the image is fetched from the static-map request.
            if (data.getUserVoicePath() != null && FileUtil.chackfile(data.getUserVoicePath())) {
                UtilsTool.imageload(getContext(), chatItemLocationImg, data.getUserVoicePath(),
                        R.drawable.rc_ic_bubble_right_file);
            } else {
                UtilsTool.imageload(getContext(), chatItemLocationImg, url,
                        R.drawable.rc_ic_bubble_right_file);
            }
            chatItemLocationImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onLocationClick(data.getImageIconUrl(), data.getImageUrl());
                }
            });
            chatItemLocationImg.setOnLongClickListener(new onItemLongClickListener(data));


            // 语音
        } else if (data.getType() == 5) {
            chatItemVoice.setVisibility(View.VISIBLE);
            chatItemVoiceTime.setVisibility(View.VISIBLE);
            chatItemContentText.setVisibility(View.GONE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemContentImage.setVisibility(View.GONE);
            chatItemFileLayout.setVisibility(View.GONE);
            chatItemLocationLayout.setVisibility(View.GONE);

            // The duration is rounded half-up to one decimal, then truncated by the int cast. So
            // 3.96 becomes 4.0 and shows 4", while 3.94 becomes 3.9 and shows 3".
            BigDecimal bigDecimal = new BigDecimal(data.getUserVoiceTime());
            float time = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            chatItemVoiceTime.setText(((int) time) + "\"");

            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands over the voice icon view together with the position it has at tap
                    // time.
                    onItemClickListener.onVoiceClick(chatItemVoice, getDataPosition());
                }
            });
            chatItemLayoutContent
                    .setOnLongClickListener(new onItemLongClickListener(data));
        }

        // 消息状态
        switch (data.getSendState()) {
            case 0: // 发送中
                if (data.getType() == 9) {
                    chatItemFileProgress.setVisibility(View.VISIBLE);
                } else if (data.getType() == 11) {
                    chatItemLocationProgress.setVisibility(View.VISIBLE);
                } else {
                    chatItemProgress.setVisibility(View.VISIBLE);
                }
                chatItemFail.setVisibility(View.GONE);
                break;
            // States 2, 3 and 5 all fall through to the same failure display.
            case 2:
            case 3:
            case 5: // 发送失败
                if (data.getType() == 9) {
                    chatItemFileProgress.setVisibility(View.GONE);
                } else if (data.getType() == 11) {
                    chatItemLocationProgress.setVisibility(View.GONE);
                } else {
                    chatItemProgress.setVisibility(View.GONE);
                }
                chatItemFail.setVisibility(View.VISIBLE);
                break;
            case 1: // 已发送
                if (data.getType() == 9) {
                    chatItemFileProgress.setVisibility(View.GONE);
                } else if (data.getType() == 11) {
                    chatItemLocationProgress.setVisibility(View.GONE);
                } else {
                    chatItemProgress.setVisibility(View.GONE);
                }
                chatItemFail.setVisibility(View.GONE);
                break;
        }
        // Registered in every state, so a tap on the icon reports the message uuid whenever the
        // icon is visible.
        chatItemFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onFailClick(data.getUuid());
            }
        });
    }

    private void setTiemView(ChatMessageBean messageBean) {
        // At position 0, or without an owning adapter, the time is formatted with null. Otherwise
        // the previous item's time is passed so that TimeUtil.getTime can produce the label for
        // the gap between the two messages.
        RecyclerArrayAdapter<ChatMessageBean> listener = (RecyclerArrayAdapter<ChatMessageBean>) getOwnerAdapter();
        ChatMessageBean beforeMessgebean = null;
        if (getDataPosition() != 0 && listener != null) {
            beforeMessgebean = listener.getAllData().get(getDataPosition() - 1);
        }

        if (getDataPosition() == 0 || beforeMessgebean == null) { //第一条
            chatItemDate.setVisibility(View.VISIBLE);
            chatItemDate.setText(TimeUtil.getTime(messageBean.getTime(), null));
        } else {
            String dateString = TimeUtil.getTime(messageBean.getTime(),
                    beforeMessgebean.getTime());

            // Both null and an empty string hide the label. GONE is set explicitly because a
            // recycled holder may still show an earlier label.
            if (!TextUtils.isEmpty(dateString)) {
                chatItemDate.setVisibility(View.VISIBLE);
                chatItemDate.setText(dateString);
            } else {
                chatItemDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the message it was created with, so the long-press callback receives the item bound
     * when the listener was attached.
     */
    private class onItemLongClickListener implements View.OnLongClickListener {
        ChatMessageBean messageBean;

        public onItemLongClickListener(ChatMessageBean messageBean) {
            this.messageBean = messageBean;
        }

        @Override
        public boolean onLongClick(View view) {
            longItemClickListener.onItemLongClickListener(messageBean);
            // Returning true consumes the long press, so the view's click listener does not also
            // fire when the finger lifts.
            return true;
        }
    }

}
