package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤→考勤组列表的一项；type 为选择模式下是否为当前组
 */
public class AttendSettingListBean implements Serializable {
    private String sid;
    private String title;
    private boolean type;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
