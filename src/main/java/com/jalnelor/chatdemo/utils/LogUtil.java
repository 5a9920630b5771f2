package com.jalnelor.chatdemo.utils;

/**
 * 日志，交给 OA 的 LogUtil。
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        com.gartelio.xtongda.utils.LogUtil.e(tag, msg);
    }
}
