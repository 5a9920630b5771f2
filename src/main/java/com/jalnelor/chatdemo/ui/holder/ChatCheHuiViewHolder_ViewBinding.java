/*
 * Assigns the chat_time and chehuimessage views of an inflated item to a ChatCheHuiViewHolder and
 * releases them again. The constructor throws if either id is missing or has the wrong view type.
 * unbind nulls both fields and throws if it is called a second time.
 */
package com.jalnelor.chatdemo.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelor.chatdemo.R;

public class ChatCheHuiViewHolder_ViewBinding<T extends ChatCheHuiViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatCheHuiViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.chat_time = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'chat_time'", TextView.class);
    target.chehuimessage = Utils.findRequiredViewAsType(source, R.id.chehui_message, "field 'chehuimessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chat_time = null;
    target.chehuimessage = null;

    this.target = null;
  }
}
