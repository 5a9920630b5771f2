package com.gartelio.xtongda.model;

/**
 * 网络硬盘条目：type 为 "DIR" 时是文件夹，否则是文件的扩展名（如 "TXT"）
 */
public class DropBoxBean {
    private int diskId;
    private String neName;
    private String path;
    private String rootPath;
    private String type;
    private String size;
    private String time;
    private boolean showPriv;
    private boolean downloadPriv;
    private boolean makePriv;
    private boolean updatePriv;

    public int getDiskId() {
        return diskId;
    }

    public void setDiskId(int diskId) {
        this.diskId = diskId;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getShowPriv() {
        return showPriv;
    }

    public void setShowPriv(boolean showPriv) {
        this.showPriv = showPriv;
    }

    public boolean getDownloadPriv() {
        return downloadPriv;
    }

    public void setDownloadPriv(boolean downloadPriv) {
        this.downloadPriv = downloadPriv;
    }

    public boolean getMakePriv() {
        return makePriv;
    }

    public void setMakePriv(boolean makePriv) {
        this.makePriv = makePriv;
    }

    public boolean getUpdatePriv() {
        return updatePriv;
    }

    public void setUpdatePriv(boolean updatePriv) {
        this.updatePriv = updatePriv;
    }
}
