package com.gartelio.xtongda.widget.AIWidget.model;

/**
 * 节日：日期（农历如“正月初一”，公历为月日相连如“101”）和节日名
 */
public class HelloLunarBean {
    String time;
    String holiday;

    public HelloLunarBean(String time, String holiday) {
        this.time = time;
        this.holiday = holiday;
    }

    public String getTime() {
        return time;
    }

    public String getHoliday() {
        return holiday;
    }
}
