package com.gartelio.xtongda.model;

/**
 * 文件柜搜索结果的一项：fileType 为 "folder"（文件夹）或文件，所在文件夹 sortId 和标题。
 */
public class CabinetBeans {
    private String fileType;
    private String sortId;
    private String subject;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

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
