package com.gartelio.xtongda.model;

import java.util.List;

/**
 * 文件柜条目：fileType 为 "folder" 时是文件夹（sortId、sortName...），为 "file" 时是文件（contentId、subject...）
 */
public class FileKnowBean {
    private String sortId;
    private String sortParent;
    private String sortName;
    private String sortType;
    private String fileType;
    private String contentId;
    private String contentNo;
    private String subject;
    private String content;
    private String creater;
    private String createrName;
    private String sendTime;
    private String seTime;
    private String downloadPriv;
    private Boolean makePriv;
    private Boolean delPriv;
    private Boolean updatePriv = false;// 作为 Intent 附加值拆箱，不能为 null
    private AttributesBean attributes;
    private List<Attachment> attachmentList;

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getSortParent() {
        return sortParent;
    }

    public void setSortParent(String sortParent) {
        this.sortParent = sortParent;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentNo() {
        return contentNo;
    }

    public void setContentNo(String contentNo) {
        this.contentNo = contentNo;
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

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSeTime() {
        return seTime;
    }

    public void setSeTime(String seTime) {
        this.seTime = seTime;
    }

    public void setDownloadPriv(String downloadPriv) {
        this.downloadPriv = downloadPriv;
    }

    public void setMakePriv(Boolean makePriv) {
        this.makePriv = makePriv;
    }

    public Boolean getDelPriv() {
        return delPriv;
    }

    public void setDelPriv(Boolean delPriv) {
        this.delPriv = delPriv;
    }

    public Boolean getUpdatePriv() {
        return updatePriv;
    }

    public void setUpdatePriv(Boolean updatePriv) {
        this.updatePriv = updatePriv;
    }

    public AttributesBean getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesBean attributes) {
        this.attributes = attributes;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * 当前用户在该文件夹的权限，1 为有
     */
    public static class AttributesBean {
        private int DEL_USER;
        private int MANAGE_USER;

        public int getDEL_USER() {
            return DEL_USER;
        }

        public void setDEL_USER(int DEL_USER) {
            this.DEL_USER = DEL_USER;
        }

        public int getMANAGE_USER() {
            return MANAGE_USER;
        }

        public void setMANAGE_USER(int MANAGE_USER) {
            this.MANAGE_USER = MANAGE_USER;
        }
    }
}
