package com.gartelio.xtongda.widget.AIWidget.baidu_talk.control;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Speaks text through the speech synthesizer, set up from an InitConfig.
 */
public class MySyntherizer {
    protected SpeechSynthesizer mSpeechSynthesizer;
    protected Context context;
    protected Handler mainHandler;

    public MySyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        this(context, mainHandler);
        init(initConfig);
    }

    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * Takes the engine and gives it the listener on the calling thread, so a listener that a screen
     * sets on the engine afterwards is not replaced by a later start-up.
     */
    protected void bind(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
    }

    protected boolean init(InitConfig config) {
        if (mSpeechSynthesizer == null) {
            bind(config);
        }
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        return mSpeechSynthesizer.initTts(config.getTtsMode()) == 0;
    }

    public int speak(String text) {
        return mSpeechSynthesizer.speak(text);
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
    }
}
