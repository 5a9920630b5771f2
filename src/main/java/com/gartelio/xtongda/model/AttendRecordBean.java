package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤→一条签到记录（时间、上下班、状态、地点、备注）
 */
public class AttendRecordBean implements Serializable {
    private String atime;
    private String atimestate;
    private String commute;
    private String address;
    private String remark;

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAtimestate() {
        return atimestate;
    }

    public void setAtimestate(String atimestate) {
        this.atimestate = atimestate;
    }

    public String getCommute() {
        return commute;
    }

    public void setCommute(String commute) {
        this.commute = commute;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
