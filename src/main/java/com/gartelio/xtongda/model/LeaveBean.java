/*
 * Holds one record as eighteen String fields with plain getters and setters. It implements
 * Serializable, and because every field is a String, which is itself serializable, a whole
 * instance can go through Java serialization. No method validates, converts or relates fields, so
 * values such as flowId, runId and prcsId stay text, and any numeric handling is up to callers.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class LeaveBean implements Serializable {
    /**
     * Each field starts as null, and its getter returns it unchanged until the matching setter is
     * called.
     */
    private String leaveId;
    private String flowId;
    private String userName;
    /**
     * recordTime is plain text, so sorting or comparing records by time needs parsing by the
     * caller.
     */
    private String recordTime;
    private String status;
    private String flowPrcs;
    /**
     * annualLeave is a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String annualLeave;
    private String deptName;
    private String createrName;
    private String allow;
    /**
     * step and flowPrcs are separate Strings; nothing here keeps them consistent with each other.
     */
    private String step;
    /**
     * prcsId and realPrcsId are stored separately, and no code keeps them equal or derives one
     * from the other.
     */
    private String prcsId;
    private String prcsName;
    private String runId;
    private String leaveType;
    private String realPrcsId;
    /**
     * prFlag and opFlag are flags held as Strings, so any text, including null, is accepted.
     */
    private String prFlag;
    private String opFlag;

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public String getPrFlag() {
        return prFlag;
    }

    public void setPrFlag(String prFlag) {
        this.prFlag = prFlag;
    }

    public String getRealPrcsId() {
        return realPrcsId;
    }

    public void setRealPrcsId(String realPrcsId) {
        this.realPrcsId = realPrcsId;
    }

    public String getPrcsName() {
        return prcsName;
    }

    public void setPrcsName(String prcsName) {
        this.prcsName = prcsName;
    }

    public String getPrcsId() {
        return prcsId;
    }

    public void setPrcsId(String prcsId) {
        this.prcsId = prcsId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getAllow() {
        return allow;
    }

    public String getUserName() {
        return userName;
    }

    public String getAnnualLeave() {
        return annualLeave;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowPrcs() {
        return flowPrcs;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getStatus() {
        return status;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAnnualLeave(String annualLeave) {
        this.annualLeave = annualLeave;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setFlowPrcs(String flowPrcs) {
        this.flowPrcs = flowPrcs;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
