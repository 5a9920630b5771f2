package com.jalnelor.chatdemo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天的时间。消息时间在本机用毫秒，发给服务器时用秒（三位小数）。
 */
public class TimeUtil {
    /** 两条消息相隔不到 5 分钟时不再显示时间 */
    private static final long SHOW_INTERVAL = 5 * 60 * 1000L;
    /** 发出 2 分钟后不能撤回 */
    private static final long WITHDRAW_LIMIT = 2 * 60 * 1000L;

    public static Long getNormolLongTime() {
        return System.currentTimeMillis();
    }

    /** 毫秒换成秒，例如 1500000000123 为 "1500000000.123" */
    public static String getMyStringTime(long millis) {
        return String.format(Locale.US, "%d.%03d", millis / 1000, millis % 1000);
    }

    /** 毫秒数的文字换成秒；已是秒（带小数点）的原样返回 */
    public static String getMyStringTime(String millis) {
        if (millis == null || millis.contains(".")) {
            return millis;
        }
        try {
            return getMyStringTime(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * 消息上方显示的时间：今天 "HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"。
     * 与上一条（before）相隔不到 5 分钟时返回 null。
     */
    public static String getTime(Long time, Long before) {
        if (time == null) {
            return null;
        }
        if (before != null && Math.abs(time - before) < SHOW_INTERVAL) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 已过了可以撤回的时间 */
    public static boolean isCheHui(Long time) {
        return time == null || System.currentTimeMillis() - time > WITHDRAW_LIMIT;
    }
}
