package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件
 */
public class EmailBean implements Serializable {
    private String bodyId;
    private String subject;
    private String content;
    private String probablyDate;// 显示用时间
    private String sendTime;// 秒
    private String attachmentId;
    private List<Attachment> attachment;
    private String fromId;
    private String userName;// 发件人姓名，客户端由 users 取出
    private String toId2;// 收件人ID，逗号分隔
    private String toName;
    private String copyToId;
    private String copyName;
    private String users;// 发件人 JSON
    private List<UserBean> toUserEmailInfo;// 收件人信息
    private List<EmailIdBean> emailList;

    public String getBodyId() {
        return bodyId;
    }

    public void setBodyId(String bodyId) {
        this.bodyId = bodyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProbablyDate() {
        return probablyDate;
    }

    public void setProbablyDate(String probablyDate) {
        this.probablyDate = probablyDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToId2() {
        return toId2;
    }

    public void setToId2(String toId2) {
        this.toId2 = toId2;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getCopyToId() {
        return copyToId;
    }

    public void setCopyToId(String copyToId) {
        this.copyToId = copyToId;
    }

    public String getCopyName() {
        return copyName;
    }

    public void setCopyName(String copyName) {
        this.copyName = copyName;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public List<UserBean> getToUserEmailInfo() {
        return toUserEmailInfo;
    }

    public void setToUserEmailInfo(List<UserBean> toUserEmailInfo) {
        this.toUserEmailInfo = toUserEmailInfo;
    }

    public List<EmailIdBean> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<EmailIdBean> emailList) {
        this.emailList = emailList;
    }
}
