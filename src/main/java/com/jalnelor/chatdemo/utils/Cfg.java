package com.jalnelor.chatdemo.utils;

import android.content.Context;

/**
 * 聊天的配置，与 OA 的 Cfg 存在同一处（uid、regUrl 等两边共用）。
 */
public class Cfg {
    /** 首次登录的时间（毫秒），退出登录时清空 */
    public static final String LOGIN_TIME = "im_login_time";
    /** 最近一次启动聊天连接的时间（毫秒） */
    public static final String IM_CONNECTION = "im_connection";

    public static String loadStr(Context context, String key, String defValue) {
        return com.gartelio.xtongda.utils.Cfg.loadStr(context, key, defValue);
    }

    public static void saveStr(Context context, String key, String value) {
        com.gartelio.xtongda.utils.Cfg.saveStr(context, key, value);
    }
}
