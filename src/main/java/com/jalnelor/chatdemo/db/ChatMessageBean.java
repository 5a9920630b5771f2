package com.jalnelor.chatdemo.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * 一条聊天消息（表 CHAT_MESSAGE_BEAN）。两条消息 uuid 相同即视为同一条。
 */
@Entity
public class ChatMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @Id(autoincrement = true)
    private Long id;
    /** 会话：单聊为对方账号，群聊为群 JID */
    @Property(nameInDb = "UserName")
    private String userName;
    /** 会话名称：对方姓名或群名称 */
    private String userId;
    /** 0 收文字 1 发文字 2 收图片 3 发图片 4 收语音 5 发语音 6 对方撤回 7 自己撤回 8 收文件 9 发文件 10 收位置 11 发位置 12 群通知 999 已删除 */
    private int type;
    /** 显示的内容 */
    private String userContent;
    /** 时间，毫秒 */
    private Long time;
    /** 会话列表中 "1" 表示置顶 */
    private String userHeadIcon;
    /** 图片原图；文件为文件名；位置为纬度 */
    private String imageUrl;
    /** 图片缩略图；文件为大小；位置为经度 */
    private String imageIconUrl;
    /** 图片本地路径；文件为下载地址；位置为地址 */
    private String imageLocal;
    /** 语音本地路径 */
    private String userVoicePath;
    /** 语音下载地址 */
    private String userVoiceUrl;
    /** 语音秒数 */
    private float userVoiceTime;
    /** 0 发送中 1 已发送 2、3、5 发送失败 */
    private int sendState;
    /** 消息 id */
    private String uuid;
    /** 发送者账号 */
    private String GUserID;
    /** 发送者姓名 */
    private String GUserName;
    /** 发送者头像 */
    private String avatar;
    /** 0 单聊 1 群聊 */
    private Integer messagetype;
    /** 本机登录的账号（ChatConst.uid） */
    @Property(nameInDb = "OwnerID")
    private String ownerID;

    /** 会话设了免打扰（ChatHelp.getDisturb 填写） */
    @Transient
    private boolean disturb;
    /** 会话中有未读的 @我（ChatHelp.getAITAList 填写） */
    @Transient
    private boolean atMe;

    public ChatMessageBean() {
    }

    public ChatMessageBean(Long id, String userName, String userId, int type, String userContent, Long time, String userHeadIcon, String imageUrl, String imageIconUrl, String imageLocal, String userVoicePath, String userVoiceUrl, float userVoiceTime, int sendState, String uuid, String GUserID, String GUserName, String avatar, Integer messagetype, String ownerID) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.type = type;
        this.userContent = userContent;
        this.time = time;
        this.userHeadIcon = userHeadIcon;
        this.imageUrl = imageUrl;
        this.imageIconUrl = imageIconUrl;
        this.imageLocal = imageLocal;
        this.userVoicePath = userVoicePath;
        this.userVoiceUrl = userVoiceUrl;
        this.userVoiceTime = userVoiceTime;
        this.sendState = sendState;
        this.uuid = uuid;
        this.GUserID = GUserID;
        this.GUserName = GUserName;
        this.avatar = avatar;
        this.messagetype = messagetype;
        this.ownerID = ownerID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }

    public float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGUserID() {
        return GUserID;
    }

    public void setGUserID(String GUserID) {
        this.GUserID = GUserID;
    }

    public String getGUserName() {
        return GUserName;
    }

    public void setGUserName(String GUserName) {
        this.GUserName = GUserName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(Integer messagetype) {
        this.messagetype = messagetype;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public boolean isDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatMessageBean) || uuid == null) {
            return false;
        }
        return uuid.equals(((ChatMessageBean) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? System.identityHashCode(this) : uuid.hashCode();
    }
}
