package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 部门（部门选择器的一行）：deptId、deptName，mclick 为是否勾选
 */
public class UserDeptBean implements Serializable {
    private String deptId;
    private String deptName;
    private boolean mclick;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean getMclick() {
        return mclick;
    }

    public void setMclick(boolean mclick) {
        this.mclick = mclick;
    }
}
