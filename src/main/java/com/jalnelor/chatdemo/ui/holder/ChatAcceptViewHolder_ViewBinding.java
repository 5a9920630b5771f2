/*
 * Assigns the view fields of a ChatAcceptViewHolder from an inflated chat item, and later releases
 * them. The constructor looks up sixteen views by resource id under the given root, casts each to
 * its field type and stores it in the matching field of the target. unbind sets those same fields
 * to null and drops the target. The constructor runs first, and unbind may run only once per
 * binding.
 */
package com.jalnelor.chatdemo.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.view.GifTextView;

/**
 * T accepts the holder or any subclass of it; target keeps the holder until unbind clears it.
 */
public class ChatAcceptViewHolder_ViewBinding<T extends ChatAcceptViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatAcceptViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description names the field in the error. A layout that lacks any of these ids
    // therefore cannot be bound at all.
    target.chatItemDate = Utils.findRequiredViewAsType(source, R.id.chat_item_date, "field 'chatItemDate'", TextView.class);
    target.chatItemHeader = Utils.findRequiredViewAsType(source, R.id.chat_item_header, "field 'chatItemHeader'", ImageView.class);
    target.chatItemName = Utils.findRequiredViewAsType(source, R.id.chat_item_name, "field 'chatItemName'", TextView.class);
    target.chatItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'", LinearLayout.class);
    target.chatItemContentText = Utils.findRequiredViewAsType(source, R.id.chat_item_content_text, "field 'chatItemContentText'", GifTextView.class);
    target.chatItemContentImage = Utils.findRequiredViewAsType(source, R.id.chat_item_content_image, "field 'chatItemContentImage'", ImageView.class);
    target.chatItemVoice = Utils.findRequiredViewAsType(source, R.id.chat_item_voice, "field 'chatItemVoice'", ImageView.class);
    target.chatItemVoiceTime = Utils.findRequiredViewAsType(source, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'", TextView.class);
    target.chatItemVoiceUnread = Utils.findRequiredViewAsType(source, R.id.chat_item_voice_unread, "field 'chatItemVoiceUnread'", ImageView.class);
    target.chatItemFileLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_file, "field 'chatItemFileLayout'", RelativeLayout.class);
    target.chatItemFileName = Utils.findRequiredViewAsType(source, R.id.chat_item_file_name, "field 'chatItemFileName'", TextView.class);
    target.chatItemFileSize = Utils.findRequiredViewAsType(source, R.id.chat_item_file_size, "field 'chatItemFileSize'", TextView.class);
    target.chatItemFileIcon = Utils.findRequiredViewAsType(source, R.id.chat_item_file_icon, "field 'chatItemFileIcon'", ImageView.class);
    target.chatItemLocationLayout = Utils.findRequiredViewAsType(source, R.id.chat_item_layout_location, "field 'chatItemLocationLayout'", RelativeLayout.class);
    target.chatItemLocationImg = Utils.findRequiredViewAsType(source, R.id.chat_item_location_image, "field 'chatItemLocationImg'", ImageView.class);
    target.chatItemLocationText = Utils.findRequiredViewAsType(source, R.id.chat_item_location_text, "field 'chatItemLocationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatItemDate = null;
    target.chatItemHeader = null;
    target.chatItemName = null;
    target.chatItemLayoutContent = null;
    target.chatItemContentText = null;
    target.chatItemContentImage = null;
    target.chatItemVoice = null;
    target.chatItemVoiceTime = null;
    target.chatItemVoiceUnread = null;
    target.chatItemFileLayout = null;
    target.chatItemFileName = null;
    target.chatItemFileSize = null;
    target.chatItemFileIcon = null;
    target.chatItemLocationLayout = null;
    target.chatItemLocationImg = null;
    target.chatItemLocationText = null;

    // The target is cleared last, so the null check above catches any repeated call. Nulling the
    // fields means the holder no longer keeps references to the old views.
    this.target = null;
  }
}
