package com.gartelio.xtongda.widget.AIWidget.model;

/**
 * 请假时间：显示的文字和选中标记（"1" 选中）
 */
public class LeaveTimeModel {
    String time;
    String timeCode;

    public LeaveTimeModel(String time, String timeCode) {
        this.time = time;
        this.timeCode = timeCode;
    }

    public String getTime() {
        return time;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }
}
