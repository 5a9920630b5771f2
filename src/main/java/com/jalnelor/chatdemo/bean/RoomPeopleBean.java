package com.jalnelor.chatdemo.bean;

/**
 * /im/getSingleRoom 返回的群信息。
 */
public class RoomPeopleBean {
    /** 群名称 */
    private String rname;
    /** 群主的聊天账号 */
    private String rset_uid;
    /** 成员 uid，逗号分隔，第一个是群主 */
    private String rmember_uid;
    /** 已退出的成员 uid */
    private String rout_uid;
    /** 0 正常，-1 已解散 */
    private int roomStatus;

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRset_uid() {
        return rset_uid;
    }

    public void setRset_uid(String rset_uid) {
        this.rset_uid = rset_uid;
    }

    public String getRmember_uid() {
        return rmember_uid;
    }

    public void setRmember_uid(String rmember_uid) {
        this.rmember_uid = rmember_uid;
    }

    public String getRout_uid() {
        return rout_uid;
    }

    public void setRout_uid(String rout_uid) {
        this.rout_uid = rout_uid;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }
}
