package com.gartelio.xtongda.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 毫秒数文字转为 "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    public static String formatDate(String millis) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException | NullPointerException e) {
            return millis;
        }
    }

    /**
     * 毫秒时间转为日期
     */
    public static Date getGapDate(long millis) {
        return new Date(millis);
    }

    /**
     * 按格式输出日期，如 "yyyy-MM-dd HH:mm"
     */
    public static String getFormatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
