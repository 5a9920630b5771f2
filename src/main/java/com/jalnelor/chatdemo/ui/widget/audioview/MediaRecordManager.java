package com.jalnelor.chatdemo.ui.widget.audioview;

import android.media.MediaRecorder;
import android.os.Handler;

import com.jalnelor.chatdemo.app.ChatConst;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message at a time with MediaRecorder into an .aac file under
 * ChatConst.voice_dir. When recording cannot start, -4 is sent to the handler given by setHandle.
 */
public class MediaRecordManager {

    /** Sent to the handler when the recorder could not be started (e.g. no microphone permission). */
    public static final int MSG_RECORD_FAIL = -4;

    private static MediaRecordManager mInstance;

    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStageListener mListener;
    private Handler mHandler;

    private MediaRecordManager() {
    }

    public static synchronized MediaRecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaRecordManager();
        }
        return mInstance;
    }

    /** Told once the recorder runs. */
    public interface AudioStageListener {
        void wellPrepared();
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    /** Starts a new recording; the previous one, if still open, is dropped. */
    public void prepareAudio() {
        if (mMediaRecorder != null) {
            cancel();
        }
        try {
            File dir = new File(ChatConst.voice_dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, UUID.randomUUID().toString() + ".aac");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            isPrepared = false;
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_RECORD_FAIL);
            }
        }
    }

    /**
     * The loudness of the input as 1..maxLevel.
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared && mMediaRecorder != null) {
            try {
                return Math.min(maxLevel, maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1);
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    /** Ends the recording and keeps the file. */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                // stop right after start throws; the file is then not usable
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isPrepared = false;
    }

    /** Ends the recording and deletes its file. */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
