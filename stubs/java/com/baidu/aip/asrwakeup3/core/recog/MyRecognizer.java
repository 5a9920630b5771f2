// Stand-in for the Baidu speech recogniser: no microphone; start() hands back the text a run or test gave to setNextResult, on the main looper.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {
    /** Error reported when nothing was said (no result was given). */
    public static final int ERROR_NO_MATCH = 7;

    private static String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Every listener registered (constructor and setEventListener) hears each event. */
    private final ChainRecogListener listeners = new ChainRecogListener();
    private boolean released;

    /** The text the next start() recognises; used once. */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    public MyRecognizer(Context context, IRecogListener listener) {
        listeners.addListener(listener);
    }

    public void setEventListener(IRecogListener listener) {
        listeners.addListener(listener);
    }

    public void start(Map<String, Object> params) {
        if (released) {
            return;
        }
        final String text = takeNextResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.onAsrReady();
                listeners.onAsrBegin();
                listeners.onAsrEnd();
                if (text != null) {
                    String[] results = {text};
                    RecogResult result = new RecogResult(results);
                    listeners.onAsrPartialResult(results, result);
                    listeners.onAsrFinalResult(results, result);
                    listeners.onAsrFinish(result);
                } else {
                    listeners.onAsrFinishError(ERROR_NO_MATCH, 7001, "No recognition result match",
                            new RecogResult(null));
                }
                listeners.onAsrExit();
            }
        });
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
