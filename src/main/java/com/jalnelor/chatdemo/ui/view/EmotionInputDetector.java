package com.jalnelor.chatdemo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordButton;

/**
 * Runs the input bar of a chat: switches between the soft keyboard, the emotion page (page 0 of
 * the pager), the function page (page 1) and "hold to talk", and hands what the user sends to
 * the screen through SendMessage. Built with with(...).bind...(...).build().
 */
public class EmotionInputDetector {

    /** What the screen does with the input. */
    public interface SendMessage {
        /** The text changed: count characters were put in at start ("@" opens the member list). */
        void sendatName(String text, int start, int count);

        /** The keyboard or a panel opened: show the latest message. */
        void intent_last();

        void sendText(String text);

        void sendVoice(float seconds, String filePath);

        /** Recording starts: stop any voice that is playing. */
        void stop_voice();
    }

    private static final int PAGE_EMOTION = 0;
    private static final int PAGE_FUNCTION = 1;

    private final Activity mActivity;
    private final SendMessage mSendMessage;
    private final InputMethodManager mInputManager;

    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private View mVoiceText;

    private EmotionInputDetector(Activity activity, SendMessage sendMessage) {
        mActivity = activity;
        mSendMessage = sendMessage;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionInputDetector with(Activity activity, SendMessage sendMessage) {
        return new EmotionInputDetector(activity, sendMessage);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /** The message list above the bar; its height is held while a panel replaces the keyboard. */
    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /** The chat's text box: the send button shows while it has text, and "@" is reported. */
    public EmotionInputDetector bindToEditText(EditText editText) {
        bindToEditTexts(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSendMessage.sendatName(s.toString(), start, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSendButton(s.toString().trim().length() > 0);
            }
        });
        return this;
    }

    /** A plain text box: touching it closes the panel and brings up the keyboard. */
    public EmotionInputDetector bindToEditTexts(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                mSendMessage.intent_last();
                return false;
            }
        });
        return this;
    }

    /** The emotion button of the chat bar: opens page 0, or goes back to the keyboard. */
    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(PAGE_EMOTION);
            }
        });
        return this;
    }

    /** The emotion button of a plain text box (a screen with the emotion page only). */
    public EmotionInputDetector bindToEmotionButtons(View emotionButton) {
        return bindToEmotionButton(emotionButton);
    }

    /** The "+" button: opens the function page (picture, camera, file, location). */
    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(PAGE_FUNCTION);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                mEditText.setText("");
                mSendMessage.sendText(text);
            }
        });
        return this;
    }

    /** The microphone icon: switches between the text box and "hold to talk". */
    public EmotionInputDetector bindToVoiceIcon(View voiceIcon) {
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVoiceText == null) {
                    return;
                }
                if (mVoiceText.getVisibility() == View.VISIBLE) {
                    mVoiceText.setVisibility(View.GONE);
                    mEditText.setVisibility(View.VISIBLE);
                    showSendButton(mEditText.getText().toString().trim().length() > 0);
                    showSoftInput();
                } else {
                    hideEmotionLayout(false);
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mVoiceText.setVisibility(View.VISIBLE);
                    showSendButton(false);
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(MediaRecordButton voiceText) {
        mVoiceText = voiceText;
        voiceText.setAudioFinishRecorderListener(new MediaRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                mSendMessage.sendVoice(seconds, filePath);
            }

            @Override
            public void onStart() {
                mSendMessage.stop_voice();
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        hideSoftInput();
        return this;
    }

    /** Back closes an open panel first; true when it did. */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        if (isEmotionShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        View target = mEditText != null ? mEditText : mActivity.getWindow().getDecorView();
        mInputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private void togglePage(int page) {
        if (mEmotionLayout == null) {
            return;
        }
        if (mVoiceText != null && mVoiceText.getVisibility() == View.VISIBLE) {
            mVoiceText.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            showSendButton(mEditText.getText().toString().trim().length() > 0);
        }
        if (isEmotionShown()) {
            if (mViewPager != null && mViewPager.getCurrentItem() != page) {
                mViewPager.setCurrentItem(page);
                return;
            }
            lockContentHeight();
            hideEmotionLayout(true);
            unlockContentHeightDelayed();
        } else {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(page);
            }
            if (isSoftInputShown()) {
                lockContentHeight();
                showEmotionLayout();
                unlockContentHeightDelayed();
            } else {
                showEmotionLayout();
            }
        }
    }

    private void showEmotionLayout() {
        hideSoftInput();
        if (mEditText != null) {
            mEditText.requestFocus();
        }
        mEmotionLayout.setVisibility(View.VISIBLE);
        mSendMessage.intent_last();
    }

    private boolean isEmotionShown() {
        return mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    private void showSendButton(boolean show) {
        if (mSendButton == null || mAddButton == null) {
            return;
        }
        mSendButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mAddButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
        mSendMessage.intent_last();
    }

    /** True when the keyboard covers part of the window. */
    private boolean isSoftInputShown() {
        View decor = mActivity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int screenHeight = decor.getRootView().getHeight();
        return screenHeight - r.bottom > screenHeight / 5;
    }

    /** Keeps the list at its height while the keyboard and a panel swap places. */
    private void lockContentHeight() {
        if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = mContentView.getHeight();
            params.weight = 0.0F;
            mContentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeightDelayed() {
        if (mEditText == null || mContentView == null) {
            return;
        }
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    params.height = 0;
                    params.weight = 1.0F;
                    mContentView.setLayoutParams(params);
                }
            }
        }, 200L);
    }
}
