package com.gartelio.xtongda.model;

/**
 * 知识门户中文件柜的最新文件：所在文件夹 sortId 和标题。
 */
public class CabinetBean {
    private String sortId;
    private String subject;

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
