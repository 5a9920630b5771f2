/*
 * Lazily builds one text-to-speech synthesizer and releases it on request. The synthesizer is held
 * in a static field, so every instance shares it. initAi wires a Handler into a UiMessageListener
 * and an InitConfig, then wraps both in a NonBlockSyntherizer. The InitConfig holds the app
 * credentials, the online TTS mode and the map from getParams. getParams fixes the speaker,
 * volume, speed, pitch and mix mode, and adds the offline text and speech model paths only when an
 * OfflineResource can be built. getSynthesizer returns the same object from any instance until
 * destorySyntherizer clears it.
 */
package com.gartelio.xtongda.widget.AIWidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.gartelio.xtongda.widget.AIWidget.baidu_talk.control.InitConfig;
import com.gartelio.xtongda.widget.AIWidget.baidu_talk.control.MySyntherizer;
import com.gartelio.xtongda.widget.AIWidget.baidu_talk.control.NonBlockSyntherizer;
import com.gartelio.xtongda.widget.AIWidget.baidu_talk.listener.UiMessageListener;
import com.gartelio.xtongda.widget.AIWidget.baidu_talk.util.OfflineResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduAiConfig {
    /**
     * Static, so it is shared by every BaiduAiConfig: the first getSynthesizer call creates it and
     * later calls reuse it until destorySyntherizer sets it back to null.
     */
    protected static MySyntherizer synthesizer;
    Context context;

    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";

    protected TtsMode ttsMode = TtsMode.ONLINE;
    protected String offlineVoice = "Y";
    protected Handler mainHandler;

    public BaiduAiConfig(Context context){
        this.context = context;
    }

    public MySyntherizer getSynthesizer(){
        if (synthesizer==null) {
            initAi();
        }
        return synthesizer;
    }

    public void initAi(){
        // The no-argument Handler binds to the Looper of the calling thread, so initAi must run on
        // a thread that has one, such as the UI thread; handleMessage only delegates to the
        // superclass.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        UiMessageListener listener = new UiMessageListener(mainHandler);
        Map<String, String> params = getParams();
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);

        // getSynthesizer reaches this line only while the static field is null.
        synthesizer = new NonBlockSyntherizer(context, initConfig, mainHandler);

    }

    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // 发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


        // 离线资源文件
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        // createOfflineResource returns null when the OfflineResource constructor throws
        // IOException; the model paths are then left out and the map holds only the five voice
        // settings.
        if (offlineResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        return params;
    }

    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineResource;
    }

    /**
     * Releases and clears the shared instance, so the next getSynthesizer call builds a new one; a
     * second call in a row does nothing.
     */
    public void destorySyntherizer(){
        if(synthesizer!=null){
            synthesizer.release();
            synthesizer = null;
        }
    }
}
