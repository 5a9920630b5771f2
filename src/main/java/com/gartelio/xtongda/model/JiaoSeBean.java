/*
 * Stores one record as plain fields: numeric ids and type codes, name strings, several int
 * counters, a showCount String and a checkedsss boolean. Every getter returns what its setter last
 * stored, or the Java default (0, false or null) when unset. No method validates, derives or links
 * any value.
 */
package com.gartelio.xtongda.model;

/**
 * 保存权限名字以及权限ID
 */

public class JiaoSeBean {

    /**
     * emptyCount, failCounts, insertCounts and reapNameCount are independent ints; nothing sums
     * them or checks them against one another. showCount is kept separately as a String.
     */
    private int emptyCount;
    private int failCounts;
    /**
     * funcIdStr is one String, and any splitting of it into parts is left to callers.
     */
    private String funcIdStr;
    private int insertCounts;
    /**
     * isGlobal is an int rather than a boolean, so any number is accepted, and the class gives no
     * meaning to particular values.
     */
    private int isGlobal;
    private int privDeptId;
    private String privDeptName;
    private String privName;
    /**
     * privNo, privType and userPriv are separate ints that default to 0, with no ordering or range
     * enforced here.
     */
    private int privNo;
    private int privType;
    private int reapNameCount;
    private String showCount;
    private int userPriv;
    /**
     * checkedsss starts false on each new instance and changes only through setCheckedsss, with no
     * link to the other fields.
     */
    private boolean checkedsss;

    public boolean isCheckedsss() {
        return checkedsss;
    }

    public void setCheckedsss(boolean checkedsss) {
        this.checkedsss = checkedsss;
    }

    public int getEmptyCount() {
        return emptyCount;
    }

    public void setEmptyCount(int emptyCount) {
        this.emptyCount = emptyCount;
    }

    public int getFailCounts() {
        return failCounts;
    }

    public void setFailCounts(int failCounts) {
        this.failCounts = failCounts;
    }

    public String getFuncIdStr() {
        return funcIdStr;
    }

    public void setFuncIdStr(String funcIdStr) {
        this.funcIdStr = funcIdStr;
    }

    public int getInsertCounts() {
        return insertCounts;
    }

    public void setInsertCounts(int insertCounts) {
        this.insertCounts = insertCounts;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getPrivDeptId() {
        return privDeptId;
    }

    public void setPrivDeptId(int privDeptId) {
        this.privDeptId = privDeptId;
    }

    public String getPrivDeptName() {
        return privDeptName;
    }

    public void setPrivDeptName(String privDeptName) {
        this.privDeptName = privDeptName;
    }

    public String getPrivName() {
        return privName;
    }

    public void setPrivName(String privName) {
        this.privName = privName;
    }

    public int getPrivNo() {
        return privNo;
    }

    public void setPrivNo(int privNo) {
        this.privNo = privNo;
    }

    public int getPrivType() {
        return privType;
    }

    public void setPrivType(int privType) {
        this.privType = privType;
    }

    public int getReapNameCount() {
        return reapNameCount;
    }

    public void setReapNameCount(int reapNameCount) {
        this.reapNameCount = reapNameCount;
    }

    public String getShowCount() {
        return showCount;
    }

    public void setShowCount(String showCount) {
        this.showCount = showCount;
    }

    public int getUserPriv() {
        return userPriv;
    }

    public void setUserPriv(int userPriv) {
        this.userPriv = userPriv;
    }
}
