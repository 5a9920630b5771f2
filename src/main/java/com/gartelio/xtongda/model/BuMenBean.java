/*
 * Pairs a department's name and ID with a checked flag used when picking departments from a list.
 */
package com.gartelio.xtongda.model;

public class BuMenBean {

    /**
     * The capitalized field names are kept as declared. Their setters can assign without "this"
     * because each parameter name differs from its field in case.
     */
    private String DeptName;
    private String DeptID;

    private boolean  chekckeds; //为了选择部门列表，默认是没有选中的

    public boolean isChekckeds() {
        return chekckeds;
    }

    public void setChekckeds(boolean chekckeds) {
        this.chekckeds = chekckeds;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }
}
