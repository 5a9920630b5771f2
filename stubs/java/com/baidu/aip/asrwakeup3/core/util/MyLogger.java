// Stand-in for the Baidu ASR demo's logger: writes to the Android log.
package com.baidu.aip.asrwakeup3.core.util;

import android.util.Log;

public class MyLogger {
    private static final String TAG = "MyLogger";

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
