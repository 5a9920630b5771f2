// Stand-in for the HTTP client bundled with the Baidu TTS SDK; only its static log is used, which writes to the Android log.
package com.baidu.tts.loopj;

import android.util.Log;

public class AsyncHttpClient {
    public static final LogHandler log = new LogHandler();

    public static class LogHandler {
        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
