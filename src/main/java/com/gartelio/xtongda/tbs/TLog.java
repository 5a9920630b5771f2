package com.gartelio.xtongda.tbs;

import android.text.TextUtils;
import android.util.Log;

public final class TLog {

    private static final String LOG_TAG = "superFileLog";
    /**
     * Turning this off silences every method in this class.
     */
    private static boolean DEBUG = true;

    /**
     * The class holds static helpers only and cannot be instantiated from outside.
     */
    private TLog() {

    }

    public static void d(String tag, String msg) {
        // A null or empty tag or message is dropped without logging.
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg))
            Log.d(tag, msg);
    }

    /**
     * Single-argument overloads log under LOG_TAG instead of a caller tag.
     */
    public static void d(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg)) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg))
            Log.e(tag, msg);
    }

    public static void e(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg)) {
            Log.e(LOG_TAG, "" + msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg)) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }
}
