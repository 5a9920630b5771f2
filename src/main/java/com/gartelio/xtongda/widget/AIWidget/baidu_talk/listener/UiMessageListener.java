package com.gartelio.xtongda.widget.AIWidget.baidu_talk.listener;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Hands the synthesizer's events to the screen's handler: what is the event, obj the utterance.
 */
public class UiMessageListener implements SpeechSynthesizerListener {
    public static final int SPEECH_START = 1;
    public static final int SPEECH_FINISH = 2;
    public static final int SPEECH_ERROR = 3;
    private final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        mainHandler.obtainMessage(SPEECH_START, utteranceId).sendToTarget();
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        mainHandler.obtainMessage(SPEECH_FINISH, utteranceId).sendToTarget();
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        mainHandler.obtainMessage(SPEECH_ERROR, utteranceId).sendToTarget();
    }
}
