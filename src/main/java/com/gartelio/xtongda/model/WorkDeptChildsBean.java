package com.gartelio.xtongda.model;

import java.util.List;

/**
 * A flow category of /workflow/flowclassify/flowByAuth with its sub-categories; click marks the
 * category chosen in the list.
 */
public class WorkDeptChildsBean {
    private int sortId;
    private String sortName;
    private List<WorkDeptChildsBean> childs;
    private boolean click;

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public List<WorkDeptChildsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<WorkDeptChildsBean> childs) {
        this.childs = childs;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
