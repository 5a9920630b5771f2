package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的评论及其回复
 */
public class CommentBean implements Serializable {
    private String cid;
    private String wid;
    private String uid;
    private String userName;
    private String userAvatar;
    private String nname;
    private String message;
    private String time;
    private List<ReplyBean> weChatCommentReplyList;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ReplyBean> getWeChatCommentReplyList() {
        return weChatCommentReplyList;
    }

    public void setWeChatCommentReplyList(List<ReplyBean> weChatCommentReplyList) {
        this.weChatCommentReplyList = weChatCommentReplyList;
    }
}
