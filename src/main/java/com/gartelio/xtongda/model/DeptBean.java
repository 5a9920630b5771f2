package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 部门或人员（type 为 "dep" 时是部门）
 */
public class DeptBean implements Serializable {
    private String deptId;
    private String deptName;
    private String deptNo;
    private String isHaveCh;// "1" 有子部门
    private String isHavePeo;
    private String classifyOrg;
    private String classifyOrgAdmin;
    private String type;
    private String uid;
    private String username;
    private String avatar;
    private boolean isClick;// 已展开
    private boolean deptClick;// 已选中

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

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getIsHaveCh() {
        return isHaveCh;
    }

    public void setIsHaveCh(String isHaveCh) {
        this.isHaveCh = isHaveCh;
    }

    public String getIsHavePeo() {
        return isHavePeo;
    }

    public void setIsHavePeo(String isHavePeo) {
        this.isHavePeo = isHavePeo;
    }

    public String getClassifyOrg() {
        return classifyOrg;
    }

    public void setClassifyOrg(String classifyOrg) {
        this.classifyOrg = classifyOrg;
    }

    public String getClassifyOrgAdmin() {
        return classifyOrgAdmin;
    }

    public void setClassifyOrgAdmin(String classifyOrgAdmin) {
        this.classifyOrgAdmin = classifyOrgAdmin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getDeptClick() {
        return deptClick;
    }

    public void setDeptClick(boolean deptClick) {
        this.deptClick = deptClick;
    }
}
