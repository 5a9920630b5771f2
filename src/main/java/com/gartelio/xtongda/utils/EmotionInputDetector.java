package com.gartelio.xtongda.utils;

import android.app.Activity;

/**
 * The countersign popup's input helper: it hands a finished voice note (MediaRecordLay) to the
 * screen and stops any playing voice when a recording starts. The screen answers through the
 * same SendMessage calls as the chat's input bar.
 */
public class EmotionInputDetector {

    public interface SendMessage extends com.jalnelor.chatdemo.ui.view.EmotionInputDetector.SendMessage {
    }

    private final SendMessage mSendMessage;

    private EmotionInputDetector(SendMessage sendMessage) {
        mSendMessage = sendMessage;
    }

    public static EmotionInputDetector with(Activity activity, SendMessage sendMessage) {
        return new EmotionInputDetector(sendMessage);
    }

    public EmotionInputDetector bindToVoiceText(MediaRecordLay voiceText) {
        voiceText.setAudioFinishRecorderListener(new MediaRecordLay.AudioFinishRecorderListener() {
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
        return this;
    }
}
