package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 附件记录：服务器返回 aid、ym、attachId、attachName、attUrl、size、is_image；
 * file_real_path、file_mimetype 由客户端按 attUrl 与文件名补全，old 表示编辑时已有的附件
 */
public class Attachment implements Serializable {
    private String aid;// 附件ID
    private String ym;// 年月目录
    private String attachId;// 附件文件ID
    private String attachName;// 文件名
    private String attUrl;// 下载参数
    private String size;// 大小文字
    private String is_image;// "1" 图片
    private String name;
    private String url;
    private String file_real_path;// 完整地址
    private String file_mimetype;// 扩展名
    private boolean old;// 编辑时原有的附件

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttUrl() {
        return attUrl;
    }

    public void setAttUrl(String attUrl) {
        this.attUrl = attUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIs_image() {
        return is_image;
    }

    public void setIs_image(String is_image) {
        this.is_image = is_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_real_path() {
        return file_real_path;
    }

    public void setFile_real_path(String file_real_path) {
        this.file_real_path = file_real_path;
    }

    public String getFile_mimetype() {
        return file_mimetype;
    }

    public void setFile_mimetype(String file_mimetype) {
        this.file_mimetype = file_mimetype;
    }

    public boolean getOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }
}
