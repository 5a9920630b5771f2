package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤→考勤组详情（班次时间、打卡范围、WiFi、IP 及各项开关）
 */
public class AttendSettingDetailBean implements Serializable {
    private String title;
    private String workdate;
    private String atime1;
    private String atime2;
    private String atime3;
    private String atime4;
    private String atime5;
    private String atime6;
    private String atime1Setother;
    private String atime2Setother;
    private String atime3Setother;
    private String atime4Setother;
    private String atime5Setother;
    private String atime6Setother;
    private String commute1;
    private String commute2;
    private String commute3;
    private String commute4;
    private String commute5;
    private String commute6;
    private String attendType;
    private String workStart;
    private String workEnd;
    private String workHours;
    private String worktimeF;
    private String worktimeB;
    private String workafterF;
    private String workafterB;
    private String location;
    private String locationOn;
    private String ranges;
    private String ipOn;
    private String ipParagraph;
    private String wifiOn;
    private String wifiName;
    private String wifiAddr;
    private String isOut;
    private String isOvertime;
    private String isDuty;
    private String isLeave;
    private String isGo;
    private String isTrip;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkdate() {
        return workdate;
    }

    public void setWorkdate(String workdate) {
        this.workdate = workdate;
    }

    public String getAtime1() {
        return atime1;
    }

    public void setAtime1(String atime1) {
        this.atime1 = atime1;
    }

    public String getAtime2() {
        return atime2;
    }

    public void setAtime2(String atime2) {
        this.atime2 = atime2;
    }

    public String getAtime3() {
        return atime3;
    }

    public void setAtime3(String atime3) {
        this.atime3 = atime3;
    }

    public String getAtime4() {
        return atime4;
    }

    public void setAtime4(String atime4) {
        this.atime4 = atime4;
    }

    public String getAtime5() {
        return atime5;
    }

    public void setAtime5(String atime5) {
        this.atime5 = atime5;
    }

    public String getAtime6() {
        return atime6;
    }

    public void setAtime6(String atime6) {
        this.atime6 = atime6;
    }

    public String getAtime1Setother() {
        return atime1Setother;
    }

    public void setAtime1Setother(String atime1Setother) {
        this.atime1Setother = atime1Setother;
    }

    public String getAtime2Setother() {
        return atime2Setother;
    }

    public void setAtime2Setother(String atime2Setother) {
        this.atime2Setother = atime2Setother;
    }

    public String getAtime3Setother() {
        return atime3Setother;
    }

    public void setAtime3Setother(String atime3Setother) {
        this.atime3Setother = atime3Setother;
    }

    public String getAtime4Setother() {
        return atime4Setother;
    }

    public void setAtime4Setother(String atime4Setother) {
        this.atime4Setother = atime4Setother;
    }

    public String getAtime5Setother() {
        return atime5Setother;
    }

    public void setAtime5Setother(String atime5Setother) {
        this.atime5Setother = atime5Setother;
    }

    public String getAtime6Setother() {
        return atime6Setother;
    }

    public void setAtime6Setother(String atime6Setother) {
        this.atime6Setother = atime6Setother;
    }

    public String getCommute1() {
        return commute1;
    }

    public void setCommute1(String commute1) {
        this.commute1 = commute1;
    }

    public String getCommute2() {
        return commute2;
    }

    public void setCommute2(String commute2) {
        this.commute2 = commute2;
    }

    public String getCommute3() {
        return commute3;
    }

    public void setCommute3(String commute3) {
        this.commute3 = commute3;
    }

    public String getCommute4() {
        return commute4;
    }

    public void setCommute4(String commute4) {
        this.commute4 = commute4;
    }

    public String getCommute5() {
        return commute5;
    }

    public void setCommute5(String commute5) {
        this.commute5 = commute5;
    }

    public String getCommute6() {
        return commute6;
    }

    public void setCommute6(String commute6) {
        this.commute6 = commute6;
    }

    public String getAttendType() {
        return attendType;
    }

    public void setAttendType(String attendType) {
        this.attendType = attendType;
    }

    public String getWorkStart() {
        return workStart;
    }

    public void setWorkStart(String workStart) {
        this.workStart = workStart;
    }

    public String getWorkEnd() {
        return workEnd;
    }

    public void setWorkEnd(String workEnd) {
        this.workEnd = workEnd;
    }

    public String getWorkHours() {
        return workHours;
    }

    public void setWorkHours(String workHours) {
        this.workHours = workHours;
    }

    public String getWorktimeF() {
        return worktimeF;
    }

    public void setWorktimeF(String worktimeF) {
        this.worktimeF = worktimeF;
    }

    public String getWorktimeB() {
        return worktimeB;
    }

    public void setWorktimeB(String worktimeB) {
        this.worktimeB = worktimeB;
    }

    public String getWorkafterF() {
        return workafterF;
    }

    public void setWorkafterF(String workafterF) {
        this.workafterF = workafterF;
    }

    public String getWorkafterB() {
        return workafterB;
    }

    public void setWorkafterB(String workafterB) {
        this.workafterB = workafterB;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationOn() {
        return locationOn;
    }

    public void setLocationOn(String locationOn) {
        this.locationOn = locationOn;
    }

    public String getRanges() {
        return ranges;
    }

    public void setRanges(String ranges) {
        this.ranges = ranges;
    }

    public String getIpOn() {
        return ipOn;
    }

    public void setIpOn(String ipOn) {
        this.ipOn = ipOn;
    }

    public String getIpParagraph() {
        return ipParagraph;
    }

    public void setIpParagraph(String ipParagraph) {
        this.ipParagraph = ipParagraph;
    }

    public String getWifiOn() {
        return wifiOn;
    }

    public void setWifiOn(String wifiOn) {
        this.wifiOn = wifiOn;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiAddr() {
        return wifiAddr;
    }

    public void setWifiAddr(String wifiAddr) {
        this.wifiAddr = wifiAddr;
    }

    public String getIsOut() {
        return isOut;
    }

    public void setIsOut(String isOut) {
        this.isOut = isOut;
    }

    public String getIsOvertime() {
        return isOvertime;
    }

    public void setIsOvertime(String isOvertime) {
        this.isOvertime = isOvertime;
    }

    public String getIsDuty() {
        return isDuty;
    }

    public void setIsDuty(String isDuty) {
        this.isDuty = isDuty;
    }

    public String getIsLeave() {
        return isLeave;
    }

    public void setIsLeave(String isLeave) {
        this.isLeave = isLeave;
    }

    public String getIsGo() {
        return isGo;
    }

    public void setIsGo(String isGo) {
        this.isGo = isGo;
    }

    public String getIsTrip() {
        return isTrip;
    }

    public void setIsTrip(String isTrip) {
        this.isTrip = isTrip;
    }
}
