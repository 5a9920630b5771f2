package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤→一条外勤签到（地点、时间、备注、照片）
 */
public class AttendOutBean implements Serializable {
    private String address;
    private String atime;
    private String remark;
    private List<Attachment> attachment;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }
}
