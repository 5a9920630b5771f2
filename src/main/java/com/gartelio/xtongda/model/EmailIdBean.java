package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 邮件在某个邮箱中的记录
 */
public class EmailIdBean implements Serializable {
    private String emailId;
    private String bodyId;
    private String readFlag;// "1" 已读
    private String deleteFlag;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getBodyId() {
        return bodyId;
    }

    public void setBodyId(String bodyId) {
        this.bodyId = bodyId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
}
