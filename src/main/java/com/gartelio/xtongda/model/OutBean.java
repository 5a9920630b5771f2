/*
 * Holds one workflow record as thirteen String fields with a getter and a setter each; no method
 * reads or changes more than one field, so keeping the fields consistent is left to the code that
 * fills them.
 */
package com.gartelio.xtongda.model;

/**
 * Unlike NoticeBean or RoomBean, it does not implement Serializable, so it cannot be written with
 * Java object serialization as it stands.
 */
public class OutBean{

    private String opFlag;//状态
    private String flowId;//标识
    private String runId;//runid
    private String flowPrcs;//procsid
    private String prFlag;
    /**
     * prcsId, flowPrcs and realPrcsId are three independent fields; setting one never updates the
     * others.
     */
    private String prcsId;//步骤id
    /**
     * Stored as the text given, with no parsing or format check.
     */
    private String submitTime;//工作流提交时间
    private String outType;
    private String step;//步骤
    private String prcsName;//步骤名称
    private String deptName;//行政部门
    private String createrName;//发布申请人
    private String realPrcsId;//步骤

    /**
     * setPrcsId sits apart from its getter but behaves like the other setters: a plain assignment.
     */
    public void setPrcsId(String prcsId) {
        this.prcsId = prcsId;
    }

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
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

    public String getOutType() {
        return outType;
    }

    public String getPrFlag() {
        return prFlag;
    }

    public String getPrcsId() {
        return prcsId;
    }

    public String getPrcsName() {
        return prcsName;
    }

    public String getRealPrcsId() {
        return realPrcsId;
    }

    public String getRunId() {
        return runId;
    }

    public String getStep() {
        return step;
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

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public void setPrFlag(String prFlag) {
        this.prFlag = prFlag;
    }

    public void setPrcsName(String prcsName) {
        this.prcsName = prcsName;
    }

    public void setRealPrcsId(String realPrcsId) {
        this.realPrcsId = realPrcsId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
