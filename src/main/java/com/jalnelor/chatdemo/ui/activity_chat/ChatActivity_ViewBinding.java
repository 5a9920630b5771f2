package com.jalnelor.chatdemo.ui.activity_chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.view.NoScrollViewPager;
import com.jalnelor.chatdemo.ui.view.StateButton;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordButton;

/**
 * Binds ChatActivity's @BindView fields and its two title clicks (back, settings).
 */
public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  private View backClick;

  private View rightClick;

  @UiThread
  public ChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.emotionVoice = Utils.findRequiredViewAsType(source, R.id.emotion_voice, "field 'emotionVoice'", ImageView.class);
    target.voiceBtn = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceBtn'", MediaRecordButton.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.emotion_button, "field 'emotionButton'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", LinearLayout.class);
    target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", RecyclerView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'back' and method 'onBack'");
    target.back = Utils.castView(view, R.id.title_back, "field 'back'", ImageView.class);
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right, "field 'right' and method 'onSetting'");
    target.right = Utils.castView(view, R.id.title_right, "field 'right'", TextView.class);
    rightClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetting();
      }
    });
    target.rle2 = Utils.findRequiredViewAsType(source, R.id.rle, "field 'rle2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emotionVoice = null;
    target.voiceBtn = null;
    target.editText = null;
    target.emotionButton = null;
    target.viewpager = null;
    target.emotionAdd = null;
    target.emotionLayout = null;
    target.emotionSend = null;
    target.refreshLayout = null;
    target.chatList = null;
    target.titleName = null;
    target.back = null;
    target.right = null;
    target.rle2 = null;

    backClick.setOnClickListener(null);
    backClick = null;
    rightClick.setOnClickListener(null);
    rightClick = null;

    this.target = null;
  }
}
