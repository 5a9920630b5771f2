/*
 * Holds one record as sixteen String fields with plain accessors, and implements Serializable;
 * since every field is a String, the whole object can go through Java serialization. Getters
 * return the last value set, or null, and no method validates, converts or relates fields.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class MettingBean implements Serializable {
    private String meetRoomName;
    /**
     * meetName and subject are separate fields, and no code copies one into the other.
     */
    private String meetName;
    private String userName;
    private String uid;
    private String sid;
    /**
     * startTime and endTime are separate Strings, and nothing checks that the end comes after the
     * start.
     */
    private String startTime;
    private String statusName;
    private String subject;
    /**
     * myAttendStatus and myAttend are independent Strings; setting one leaves the other unchanged.
     */
    private String myAttendStatus;
    private String myAttend;
    private String endTime;
    private String recorderId;
    /**
     * isuploadsummary is text rather than a boolean, and nothing ties it to whether summary or
     * attachmentId has been set.
     */
    private String isuploadsummary;
    private String attachmentId;
    private String managerName;
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMyAttendStatus() {
        return myAttendStatus;
    }

    public void setMyAttendStatus(String myAttendStatus) {
        this.myAttendStatus = myAttendStatus;
    }

    public String getMyAttend() {
        return myAttend;
    }

    public void setMyAttend(String myAttend) {
        this.myAttend = myAttend;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getIsuploadsummary() {
        return isuploadsummary;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setIsuploadsummary(String isuploadsummary) {
        this.isuploadsummary = isuploadsummary;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMeetRoomName() {
        return meetRoomName;
    }

    public String getMeetName() {
        return meetName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setMeetRoomName(String meetRoomName) {
        this.meetRoomName = meetRoomName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
