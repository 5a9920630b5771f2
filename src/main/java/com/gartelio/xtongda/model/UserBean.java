/*
 * Holds one user's profile as mutable String and boolean fields, each read and written through its
 * own getter and setter with no checks, so every unset String reads as null and every unset
 * boolean as false. Equality and hashing depend only on userId and userName. Every other field,
 * uid included, is ignored, so two beans that differ only in department, avatar or uid compare
 * equal and share a hashCode. The public no-argument constructor lets a bean be built empty and
 * then filled one field at a time.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * Serializable with the default serialVersionUID, which the platform computes from the class
 * shape. Adding, removing or retyping a member changes that value, and bytes written before the
 * change no longer read back into this class.
 */
public class UserBean implements Serializable {
    private String postName;//岗位名称
    private String jobName;

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    private String myStatus;//当前状态

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    private String avatar128;//图标路径

    public String getAvatar128() {
        return avatar128;
    }

    public void setAvatar128(String avatar128) {
        this.avatar128 = avatar128;
    }

    private String addHome ; // 住址

    public String getAddHome() {
        return addHome;
    }

    public void setAddHome(String addHome) {
        this.addHome = addHome;
    }

    public String getUserPrivOther() {
        return userPrivOther;
    }

    public String getUserPrivOtherName() {
        return userPrivOtherName;
    }

    public String getDeptIdOther() {
        return deptIdOther;
    }

    public String getDeptOtherName() {
        return deptOtherName;
    }

    public void setDeptOtherName(String deptOtherName) {
        this.deptOtherName = deptOtherName;
    }

    public void setDeptIdOther(String deptIdOther) {
        this.deptIdOther = deptIdOther;
    }

    public void setUserPrivOtherName(String userPrivOtherName) {
        this.userPrivOtherName = userPrivOtherName;
    }

    public void setUserPrivOther(String userPrivOther) {
        this.userPrivOther = userPrivOther;
    }

    private String type;

    private boolean selectOFF;//开关选择用户


    /**
     * Read by two getters, isSelectflag and getSelectflag, which return this same field, so one
     * setSelectflag call is seen through both.
     */
    private boolean selectflag;

    private String sex;
    /**
     * One of the two fields that equals and hashCode use. Changing it on a bean already stored in
     * a HashSet, or used as a HashMap key, leaves the entry under its old hash, and lookups stop
     * finding it.
     */
    private String userId;
    /**
     * The other identity field; the same rule about changing a bean that is already stored
     * applies.
     */
    private String userName;
    private String byname;
    private String avatar;
    private String deptName;
    private String deptId;
    private String deptNo;
    private String name;
    private String dname;
    private String background;
    private String userPriv;
    private String userPrivName;
    private String dutyType;
    private String dutyTypeName;
    private String birthday;
    private String oicqNo;
    private String telNoDept;
    private String mobilNo;
    private String email;
    private String userPrivOther;
    private String userPrivOtherName;
    private String deptIdOther;
    private String deptOtherName;

    public String getDutyType() {
        return dutyType;
    }

    public String getDutyTypeName() {
        return dutyTypeName;
    }

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public void setDutyTypeName(String dutyTypeName) {
        this.dutyTypeName = dutyTypeName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOicqNo() {
        return oicqNo;
    }

    public String getTelNoDept() {
        return telNoDept;
    }

    public String getMobilNo() {
        return mobilNo;
    }

    public String getEmail() {
        return email;
    }

    public void setOicqNo(String oicqNo) {
        this.oicqNo = oicqNo;
    }

    public void setTelNoDept(String telNoDept) {
        this.telNoDept = telNoDept;
    }

    public void setMobilNo(String mobilNo) {
        this.mobilNo = mobilNo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPriv() {
        return userPriv;
    }

    public void setUserPriv(String userPriv) {
        this.userPriv = userPriv;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public String getType() {
        return type;
    }

    public String getBackground() {
        return background;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDname() {
        return dname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getByname() {
        return byname;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserPrivName(String userPrivName) {
        this.userPrivName = userPrivName;
    }

    public boolean isSelectOFF() {
        return selectOFF;
    }
    public void setSelectOFF(boolean selectOFF) {
        this.selectOFF = selectOFF;
    }

    public boolean isSelectflag() {
        return selectflag;
    }

    public String getUserPrivName() {
        return userPrivName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the same field as isSelectflag; for a boolean, JavaBeans introspection accepts both
     * the is and the get form of the name.
     */
    public boolean getSelectflag() {
        return selectflag;
    }

    public void setSelectflag(boolean selectflag) {
        this.selectflag = selectflag;
    }

    /**
     * Leaves every field at its default: Strings null and booleans false.
     */
    public UserBean() {

    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserBean)) {
            return false;
        }
        // The cast cannot fail because instanceof just returned true; a null obj also fails
        // instanceof, so equals(null) returns false.
        UserBean u = (UserBean) obj;
        // A null userId or userName equals only a null value in the same field of the other
        // object.
        return sameValue(getUserId(), u.getUserId()) && sameValue(getUserName(), u.getUserName());
    }

    /**
     * Multiplication makes a null in either field zero out the whole result. Because the product
     * is symmetric, swapping userId and userName gives the same hash, but equals still tells such
     * beans apart.
     */
    @Override
    public int hashCode() {
        // Product of the two hash codes, e.g. userId "1" (49) and userName "A" (65) give 3185.
        // Overflow wraps silently. Equal beans share both strings, so they always share this
        // value. A null field counts as 0.
        return (getUserId() == null ? 0 : getUserId().hashCode())
                * (getUserName() == null ? 0 : getUserName().hashCode());
    }

    /**
     * Null-aware comparison: two nulls match, null against a value does not, and otherwise
     * String.equals decides, so "a" and "A" differ.
     */
    private static boolean sameValue(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Separate from userId and left out of equals and hashCode, so beans with different uid values
     * but the same userId and userName are equal.
     */
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
