package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤统计》企业统计：排行中的一人
 */
public class Attend_Statistic_RankBean implements Serializable {
    private String uid;
    private String sname;
    private String atime;
    private String ava;// 头像

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }
}
