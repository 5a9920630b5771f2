package com.gartelio.xtongda.model;

/**
 * 计划点评卡片的一条待点评
 */
public class PlanRevivewBean {

    private String name;
    private long sendTime;
    private int type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
