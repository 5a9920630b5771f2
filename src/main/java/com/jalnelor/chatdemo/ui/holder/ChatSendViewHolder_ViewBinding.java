package com.jalnelor.chatdemo.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.view.GifTextView;

/**
 * Binds the view fields of a ChatSendViewHolder to the views of item_chat_send.
 */
public class ChatSendViewHolder_ViewBinding<T extends ChatSendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatSendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.chatItemDate = Utils.findRequiredViewAsType(source, R.id.chat_item_date, "field 'chatItemDate'", TextView.class);
    target.chatItemHeader = Utils.findRequiredViewAsType(source, R.id.chat_item_header, "field 'chatItemHeader'", ImageView.class);
    target.chatItemFail = Utils.findRequiredViewAsType(source, R.id.chat_item_fail, "field 'chatItemFail'", ImageView.class);
    target.chatItemContentText = Utils.findRequiredViewAsType(source, R.id.chat_item_content_text, "field 'chatItemContentText'", GifTextView.class);
    target.chatItemContentImage = Utils.findRequiredViewAsType(source, R.id.chat_item_content_image, "field 'chatItemContentImage'", ImageView.class);
    target.chatItemFileLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_file, "field 'chatItemFileLayout'", RelativeLayout.class);
    target.chatItemFileName = Utils.findRequiredViewAsType(source, R.id.chat_item_file_name, "field 'chatItemFileName'", TextView.class);
    target.chatItemFileSize = Utils.findRequiredViewAsType(source, R.id.chat_item_file_size, "field 'chatItemFileSize'", TextView.class);
    target.chatItemFileIcon = Utils.findRequiredViewAsType(source, R.id.chat_item_file_icon, "field 'chatItemFileIcon'", ImageView.class);
    target.chatItemLocationLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_location, "field 'chatItemLocationLayout'", RelativeLayout.class);
    target.chatItemLocationImg = Utils.findRequiredViewAsType(source, R.id.chat_item_location_image, "field 'chatItemLocationImg'", ImageView.class);
    target.chatItemLocationText = Utils.findRequiredViewAsType(source, R.id.chat_item_location_text, "field 'chatItemLocationText'", TextView.class);
    target.chatItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'", LinearLayout.class);
    target.chatItemVoice = Utils.findRequiredViewAsType(source, R.id.chat_item_voice, "field 'chatItemVoice'", ImageView.class);
    target.chatItemVoiceTime = Utils.findRequiredViewAsType(source, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'", TextView.class);
    target.chatItemProgress = Utils.findRequiredViewAsType(source, R.id.chat_item_progress, "field 'chatItemProgress'", ProgressBar.class);
    target.chatItemFileProgress = Utils.findRequiredViewAsType(source, R.id.chat_item_progress_file, "field 'chatItemFileProgress'", ProgressBar.class);
    target.chatItemLocationProgress = Utils.findRequiredViewAsType(source, R.id.chat_item_progress_location, "field 'chatItemLocationProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatItemDate = null;
    target.chatItemHeader = null;
    target.chatItemFail = null;
    target.chatItemContentText = null;
    target.chatItemContentImage = null;
    target.chatItemFileLayout = null;
    target.chatItemFileName = null;
    target.chatItemFileSize = null;
    target.chatItemFileIcon = null;
    target.chatItemLocationLayout = null;
    target.chatItemLocationImg = null;
    target.chatItemLocationText = null;
    target.chatItemLayoutContent = null;
    target.chatItemVoice = null;
    target.chatItemVoiceTime = null;
    target.chatItemProgress = null;
    target.chatItemFileProgress = null;
    target.chatItemLocationProgress = null;

    this.target = null;
  }
}
