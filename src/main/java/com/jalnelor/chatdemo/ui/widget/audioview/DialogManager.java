package com.jalnelor.chatdemo.ui.widget.audioview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;

/**
 * The small window shown while a voice message is recorded: the loudness and what releasing the
 * finger will do.
 */
public class DialogManager {

    private final Context mContext;
    private Dialog mDialog;
    private ProgressBar mLevel;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_chat_voice_record);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.setCancelable(false);
            mLevel = (ProgressBar) mDialog.findViewById(R.id.chat_record_level);
            mLabel = (TextView) mDialog.findViewById(R.id.chat_record_label);
        }
        mDialog.show();
        recording();
    }

    /** Recording; sliding up will cancel. */
    public void recording() {
        if (isShowing()) {
            mLevel.setVisibility(ProgressBar.VISIBLE);
            mLabel.setText(R.string.chat_record_up_cancel);
            mLabel.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** The finger is outside the button; releasing cancels. */
    public void wantToCancel() {
        if (isShowing()) {
            mLevel.setVisibility(ProgressBar.INVISIBLE);
            mLabel.setText(R.string.chat_record_release_cancel);
            mLabel.setBackgroundColor(Color.parseColor("#ED4014"));
        }
    }

    public void tooShort() {
        if (isShowing()) {
            mLevel.setVisibility(ProgressBar.INVISIBLE);
            mLabel.setText(R.string.chat_record_too_short);
            mLabel.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void tooLong() {
        if (isShowing()) {
            mLevel.setVisibility(ProgressBar.INVISIBLE);
            mLabel.setText(R.string.chat_record_too_long);
            mLabel.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** level runs from 1 up to the maximum asked of MediaRecordManager.getVoiceLevel. */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            mLevel.setProgress(level);
        }
    }

    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
