package com.jalnelor.chatdemo.bean;

/**
 * /im/putMessage 上传文件后的返回，也作为图片、语音、文件消息的内容随 XMPP 消息发出。
 */
public class SessionDataBean {
    private String status;
    private String file_url;
    private String file_name;
    private String file_size;
    private String thumbnail_url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
