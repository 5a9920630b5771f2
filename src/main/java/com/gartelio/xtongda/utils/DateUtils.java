package com.gartelio.xtongda.utils;

import android.content.Context;

import com.gartelio.xtongda.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /**
     * 毫秒数文字按格式输出；不是数字时原样返回
     */
    public static String formatDate(String millis, String pattern) {
        try {
            return getFormatDate(new Date(Long.parseLong(millis.trim())), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            return millis;
        }
    }

    /**
     * 当前时间按格式输出
     */
    public static String getNowDate(String pattern) {
        return getFormatDate(new Date(), pattern);
    }

    /**
     * 按格式解析；解析不了时为 null
     */
    public static Date stringToDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 按 from 格式读出的时间改写为 to 格式，如 ("2019-05-01 08:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy") 为 "2019"；
     * 读不出时原样返回
     */
    public static String StringToFormat(String time, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.getDefault()).format(new SimpleDateFormat(from, Locale.getDefault()).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * 今天星期几，如“星期一”
     */
    public static String getDayOfWeek(Context context) {
        int[] days = {R.string.Sunday, R.string.Monday, R.string.Tuesday, R.string.Wednesday,
                R.string.Thursday, R.string.Friday, R.string.Saturday};
        return context.getString(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" 或 "yyyy-MM-dd" 转成时间戳：length 为 13 时是毫秒，否则是秒；
     * 空串或无法识别时为 0
     */
    public static long getStringToDate(String time, int length) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                long millis = format.parse(time.trim()).getTime();
                return length == 13 ? millis : millis / 1000;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
