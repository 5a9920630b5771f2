package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤→某天的签到数据：正常、外勤、值班、加班记录
 */
public class AttendBean implements Serializable {
    private List<AttendRecordBean> attendList;
    private List<AttendOutBean> legwork;
    private List<AttendRecordBean> dutyWork;
    private List<AttendRecordBean> overTimeWork1;

    public List<AttendRecordBean> getAttendList() {
        return attendList;
    }

    public void setAttendList(List<AttendRecordBean> attendList) {
        this.attendList = attendList;
    }

    public List<AttendOutBean> getLegwork() {
        return legwork;
    }

    public void setLegwork(List<AttendOutBean> legwork) {
        this.legwork = legwork;
    }

    public List<AttendRecordBean> getDutyWork() {
        return dutyWork;
    }

    public void setDutyWork(List<AttendRecordBean> dutyWork) {
        this.dutyWork = dutyWork;
    }

    public List<AttendRecordBean> getOverTimeWork1() {
        return overTimeWork1;
    }

    public void setOverTimeWork1(List<AttendRecordBean> overTimeWork1) {
        this.overTimeWork1 = overTimeWork1;
    }
}
