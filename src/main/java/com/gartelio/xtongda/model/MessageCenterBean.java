package com.gartelio.xtongda.model;

/**
 * 消息中心无提醒时的快捷入口：code 是功能代码（qingjia、jiaban、email、calendar、diary、notes）
 */
public class MessageCenterBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
