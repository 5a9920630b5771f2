package com.gartelio.xtongda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件柜列表应答：status 为 true 时 datas（文件夹内容）或 setData（共享给我的文件夹）有效
 */
public class FileKnowFloder {
    private boolean status;
    private List<FileKnowBean> datas = new ArrayList<>();
    private List<FileKnowBean> setData = new ArrayList<>();

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<FileKnowBean> getDatas() {
        return datas;
    }

    public void setDatas(List<FileKnowBean> datas) {
        this.datas = datas;
    }

    public List<FileKnowBean> getSetData() {
        return setData;
    }

    public void setSetData(List<FileKnowBean> setData) {
        this.setData = setData;
    }
}
