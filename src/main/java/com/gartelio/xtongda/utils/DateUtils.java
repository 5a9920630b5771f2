package com.gartelio.xtongda.utils;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.os.Build;

import com.gartelio.xtongda.MyApplication;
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

    /** 今天星期几，按应用的语言 */
    public static String getDayOfWeek() {
        return getDayOfWeek(MyApplication.getInstance());
    }

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
            "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 今天的农历月，如“正月”（闰月前加“闰”）；系统没有农历（Android 7 以前）时为 "" */
    public static String getLunarMouth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar lunar = new ChineseCalendar(new Date());
        return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
    }

    /** 今天的农历日，如“初一”“十五”“廿三”；系统没有农历时为 "" */
    public static String getLunarDay() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        int day = new ChineseCalendar(new Date()).get(ChineseCalendar.DAY_OF_MONTH);
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return LUNAR_TENS[day / 10] + LUNAR_DIGITS[day % 10];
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

    /** 当前时间 "yyyy-MM-dd HH:mm:ss" */
    public static String getSystemDate() {
        return getNowDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 只比日期（各取开头的 "yyyy-MM-dd"）：first 那天不早于 second 那天时为 true；读不出日期时为 false
     */
    public static boolean dateCompare(String first, String second) {
        Date a = stringToDate(first == null ? null : first.trim(), "yyyy-MM-dd");
        Date b = stringToDate(second == null ? null : second.trim(), "yyyy-MM-dd");
        return a != null && b != null && !a.before(b);
    }

    /**
     * 动态、评论的时间：秒（或毫秒）数转为“刚刚”“n分钟前”“n小时前”，更早的为 "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    public static String getTime(String time) {
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return time;
        }
        if (millis < 100000000000L) {
            millis *= 1000;
        }
        long gap = (System.currentTimeMillis() - millis) / 60000;
        if (gap < 1) {
            return "刚刚";
        } else if (gap < 60) {
            return gap + "分钟前";
        } else if (gap < 24 * 60) {
            return gap / 60 + "小时前";
        }
        return getFormatDate(new Date(millis), "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" 转为 今天/昨天/明天 HH:mm，其余日子 MM-dd HH:mm；解析不了原样返回
     */
    public static String getWhichDay(String time, Context context) {
        Date date = time == null ? null : stringToDate(time.trim(), time.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
        if (date == null) {
            return time == null ? "" : time;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        String hm = getFormatDate(date, "HH:mm");
        int diff = (int) ((stringToDate(getFormatDate(date, "yyyy-MM-dd"), "yyyy-MM-dd").getTime()
                - stringToDate(getFormatDate(today.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime()) / 86400000L);
        if (diff == 0) {
            return context.getString(R.string.today_today) + " " + hm;
        } else if (diff == -1) {
            return context.getString(R.string.today_yesterday) + " " + hm;
        } else if (diff == 1) {
            return context.getString(R.string.today_tomorrow) + " " + hm;
        }
        return getFormatDate(date, day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd");
    }
}
