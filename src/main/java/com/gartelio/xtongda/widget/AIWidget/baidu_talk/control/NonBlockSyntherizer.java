package com.gartelio.xtongda.widget.AIWidget.baidu_talk.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A synthesizer that starts and speaks on its own thread, so the screen never waits for it.
 */
public class NonBlockSyntherizer extends MySyntherizer {
    private final Handler worker;

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        bind(initConfig);
        HandlerThread thread = new HandlerThread("NonBlockSyntherizer");
        thread.start();
        worker = new Handler(thread.getLooper());
        worker.post(new Runnable() {
            @Override
            public void run() {
                init(initConfig);
            }
        });
    }

    @Override
    public int speak(final String text) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.speak(text);
            }
        });
        return 0;
    }

    @Override
    public void release() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                NonBlockSyntherizer.super.release();
                worker.getLooper().quit();
            }
        });
    }
}
