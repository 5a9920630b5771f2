package com.gartelio.xtongda.model;

/**
 * 计划点评卡片当前所选类别下显示的一行
 */
public class PlanRevivewesBean {

    private String name;
    private long sendTime;
    private String typeNme;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTypeNme() {
        return typeNme;
    }

    public void setTypeNme(String typeNme) {
        this.typeNme = typeNme;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
