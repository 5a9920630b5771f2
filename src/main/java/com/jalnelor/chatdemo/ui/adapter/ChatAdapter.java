package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.holder.ChatAcceptViewHolder;
import com.jalnelor.chatdemo.ui.holder.ChatCheHuiViewHolder;
import com.jalnelor.chatdemo.ui.holder.ChatSendViewHolder;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * The messages of one conversation. Message types: 1, 3, 5, 9, 11 are sent text, image, voice,
 * file, location; 0, 2, 4, 8, 10 the same received; 6, 7, 12 are one-line notices (withdrawn by
 * the other side, withdrawn by you, group notice).
 */
public class ChatAdapter extends RecyclerArrayAdapter<ChatMessageBean> {

    private static final int TYPE_SEND = 1;
    private static final int TYPE_ACCEPT = 0;

    /** Given to the rows; cleared by the screen when the list scrolls. */
    public Handler handler = new Handler();

    private onItemClickListener onItemClickListener;
    private onItemLongClick onItemLongClick;
    private boolean isSingle;

    public ChatAdapter(Context context) {
        super(context);
    }

    public interface onItemClickListener {
        void onHeaderClick(String userId, String name);

        void onImageClick(View view, int position);

        void onFileClick(String path, String file_name, String mime, String userId);

        void onLocationClick(String lan, String lon);

        void onVoiceClick(ImageView imageView, int position);

        void onFailClick(String uuid);
    }

    public interface onItemLongClick {
        void onItemLongClickListener(ChatMessageBean messageBean);

        void onHeaderLongClickListener(String userId);
    }

    public void addItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItemLongClickListener(onItemLongClick listener) {
        this.onItemLongClick = listener;
    }

    /** true for a one-to-one chat, false for a group (received rows then show the sender's name). */
    public void setSingle(boolean single) {
        this.isSingle = single;
    }

    @Override
    public int getViewType(int position) {
        int type = getItem(position).getType();
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 9:
            case 11:
                return TYPE_SEND;
            case 0:
            case 2:
            case 4:
            case 8:
            case 10:
                return TYPE_ACCEPT;
            case 6:
            case 7:
                return type;
            default:
                return 12;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SEND:
                return new ChatSendViewHolder(parent, onItemClickListener, onItemLongClick, handler);
            case TYPE_ACCEPT:
                return new ChatAcceptViewHolder(parent, onItemClickListener, onItemLongClick, handler, isSingle);
            default:
                return new ChatCheHuiViewHolder(parent, viewType, isSingle);
        }
    }
}
