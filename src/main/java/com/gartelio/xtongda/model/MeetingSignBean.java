/*
 * Holds one attendee entry as six String fields, address, confirmTime, attendeeId, attendeeName,
 * attendFlag and avatar, with plain getters and setters and no validation.
 */
package com.gartelio.xtongda.model;

public class MeetingSignBean {
    private String address;
    /**
     * confirmTime stays text, so parsing or ordering by time is up to callers.
     */
    private String confirmTime;
    private String attendeeId;
    private String attendeeName;
    /**
     * attendFlag is a String, not a boolean, so any text or null is stored as given.
     */
    private String attendFlag;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getAttendeeName() {
        return attendeeName;
    }

    public String getAttendFlag() {
        return attendFlag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
    }

    public void setAttendFlag(String attendFlag) {
        this.attendFlag = attendFlag;
    }
}
