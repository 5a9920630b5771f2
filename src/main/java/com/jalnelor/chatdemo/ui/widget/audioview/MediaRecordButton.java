package com.jalnelor.chatdemo.ui.widget.audioview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.utils.FileUtil;

import java.math.BigDecimal;

/**
 * "Hold to talk": pressing records a voice message, releasing sends it, sliding off the button
 * cancels it. After 60 seconds the recording is sent on its own.
 */
public class MediaRecordButton extends Button implements MediaRecordManager.AudioStageListener {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    private static final int MSG_OVERTIME_SEND = 0x113;

    private static final int OVERTIME = 60;
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final int REQUEST_RECORD_AUDIO = 300;

    private float mTime = 0;
    private boolean mReady;
    private boolean isTouch;
    private volatile boolean isRecording;
    private int mCurrentState = STATE_NORMAL;

    private final DialogManager mDialogManager;
    private final MediaRecordManager mAudioManager;
    private AudioFinishRecorderListener mListener;

    public MediaRecordButton(Context context) {
        this(context, null);
    }

    public MediaRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new DialogManager(context);
        mAudioManager = MediaRecordManager.getInstance();
        setText(R.string.chat_record_normal);
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);

        void onStart();
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MediaRecordManager.MSG_RECORD_FAIL:
                    Toast.makeText(getContext(), R.string.voice_no_power, Toast.LENGTH_SHORT).show();
                    mDialogManager.dimissDialog();
                    mAudioManager.cancel();
                    reset();
                    break;
                case MSG_AUDIO_PREPARED:
                    if (isTouch) {
                        mTime = 0;
                        isRecording = true;
                        mDialogManager.showRecordingDialog();
                        new Thread(mTimeRunnable).start();
                    } else {
                        mAudioManager.cancel();
                        reset();
                    }
                    break;
                case MSG_VOICE_CHANGE:
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(3));
                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
                case MSG_OVERTIME_SEND:
                    mDialogManager.tooLong();
                    sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                    mAudioManager.release();
                    finish(mTime);
                    reset();
                    break;
            }
        }
    };

    private final Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                mTime += 0.1f;
                mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                if (mTime >= OVERTIME) {
                    mTime = OVERTIME;
                    isRecording = false;
                    mHandler.sendEmptyMessage(MSG_OVERTIME_SEND);
                }
            }
        }
    };

    @Override
    public void wellPrepared() {
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    private boolean hasPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasPermission()) {
                    return true;
                }
                isTouch = true;
                changeState(STATE_RECORDING);
                if (mListener != null) {
                    mListener.onStart();
                }
                mReady = true;
                mAudioManager.setOnAudioStageListener(this);
                mAudioManager.setHandle(mHandler);
                mAudioManager.prepareAudio();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                if (!mReady) {
                    reset();
                    break;
                }
                if (!isRecording || mTime < 0.6f) {
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                } else if (mCurrentState == STATE_RECORDING) {
                    mDialogManager.dimissDialog();
                    mAudioManager.release();
                    finish(new BigDecimal(mTime).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                } else {
                    mAudioManager.cancel();
                    mDialogManager.dimissDialog();
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                if (isRecording) {
                    mAudioManager.cancel();
                    mDialogManager.dimissDialog();
                }
                reset();
                break;
        }
        return true;
    }

    private void finish(float seconds) {
        String path = mAudioManager.getCurrentFilePath();
        if (mListener != null) {
            if (FileUtil.chackfile(path)) {
                mListener.onFinished(seconds, path);
            } else {
                mHandler.sendEmptyMessage(MediaRecordManager.MSG_RECORD_FAIL);
            }
        }
    }

    private void reset() {
        isRecording = false;
        mReady = false;
        mTime = 0;
        changeState(STATE_NORMAL);
    }

    private boolean wantToCancel(int x, int y) {
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void changeState(int state) {
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case STATE_NORMAL:
                setText(R.string.chat_record_normal);
                break;
            case STATE_RECORDING:
                setText(R.string.chat_record_recording);
                if (isRecording) {
                    mDialogManager.recording();
                }
                break;
            case STATE_WANT_TO_CANCEL:
                setText(R.string.chat_record_release_cancel);
                mDialogManager.wantToCancel();
                break;
        }
    }
}
