package com.gartelio.xtongda.utils;

import java.util.Calendar;

/**
 * 二十四节气：按 21 世纪的节气公式（日 = [Y×0.2422+C] − [Y/4]，Y 为年份后两位；
 * 小寒、大寒、立春、雨水用 [(Y−1)/4]）算出当天是不是节气
 */
public class SolarTermsUtil {
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
            "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    private static final double[] C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
            7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    private final Calendar calendar;

    public SolarTermsUtil(Calendar calendar) {
        this.calendar = calendar;
    }

    /** 当天的节气名，不是节气时为 "" */
    public String getSolartermsMsg() {
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int y = calendar.get(Calendar.YEAR) % 100;
        for (int i = month * 2; i < month * 2 + 2; i++) {
            int leap = i < 4 ? (y - 1) / 4 : y / 4;
            if ((int) (y * 0.2422 + C[i]) - leap == day) {
                return TERMS[i];
            }
        }
        return "";
    }
}
