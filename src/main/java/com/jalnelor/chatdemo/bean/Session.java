package com.jalnelor.chatdemo.bean;

/**
 * XMPP 消息体（JSON）。type：text、img、voice、file、local、withdraw、groupgeneral；
 * data：文字、"纬度|经度|地址" 或 SessionDataBean。
 */
public class Session {
    private String type;
    private Object data;
    private String voice_time;
    /** 发送时间，秒（带小数） */
    private String send_time;
    /** 发送者姓名 */
    private String name;
    private String uuid;
    /** 群名称（群消息） */
    private String groupname;
    /** 撤回的消息的 uuid */
    private String del_uuid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getDel_uuid() {
        return del_uuid;
    }

    public void setDel_uuid(String del_uuid) {
        this.del_uuid = del_uuid;
    }
}
