package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 问候语：date 为 "MM-dd" 等日期文字，当天显示 greeting
 */
public class WenHouBean implements Serializable {
    private String date;
    private String greeting;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }
}
