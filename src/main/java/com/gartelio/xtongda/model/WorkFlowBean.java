/*
 * Mutable, Serializable record of one work-flow item with 25 String fields and one int, each
 * reached through a plain getter and setter. Fields are declared in several places between the
 * methods, but that is only layout: none has an initializer, so every String starts null and
 * workLevel starts 0 wherever it sits. The serialized form's version id is computed from the class
 * structure, so adding, removing or retyping a field makes earlier serialized instances
 * unreadable.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class WorkFlowBean implements Serializable {

    private String receive;
    private String opFlag;
    /**
     * sortName is also a field of WorkFlowListBean; the two are separate and nothing copies one
     * into the other.
     */
    private String sortName;
    private String prcsFlag;
    private String deliverTime;
    private String jbbz;
    private String autoName;
    private String runName;
    private String flowPrcs;
    private String flowNo;
    private String flowProcess;
    /**
     * createTime, deliverTime, receiptTime and prcsTime are all plain text, so ordering by time
     * needs parsing; comparing the Strings directly sorts them character by character.
     */
    private String createTime;
    private String avatar;
    private String receiptTime;
    private String flowName;
    private String flowRun;
    private String flowType;
    private String depName;
    private String runId;
    private String userName;
    /**
     * flowId and flowNo are Strings here, unlike the int fields of the same names in
     * WorkAllName.ObjBean, so numeric comparisons on them need parsing first.
     */
    private String flowId;

    /**
     * Instance methods may use a field declared later in the class, so reading workLevel here is
     * legal even though its declaration follows.
     */
    public int getWorkLevel() {
        return workLevel;
    }

    public void setWorkLevel(int workLevel) {
        this.workLevel = workLevel;
    }

    /**
     * uid is a String with no format check; any text, including empty, is stored.
     */
    private String uid;
    /**
     * The only primitive field: it reads 0 until set, and any int, negatives included, is stored
     * unchecked.
     */
    private int workLevel;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public String getPrcsTime() {
        return prcsTime;
    }

    public void setPrcsTime(String prcsTime) {
        this.prcsTime = prcsTime;
    }

    private String prcsTime;
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJbbz() {
        return jbbz;
    }

    public void setJbbz(String jbbz) {
        this.jbbz = jbbz;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public String getPrcsFlag() {
        return prcsFlag;
    }

    public void setPrcsFlag(String prcsFlag) {
        this.prcsFlag = prcsFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPrcsId() {
        return prcsId;
    }

    public void setPrcsId(String prcsId) {
        this.prcsId = prcsId;
    }

    private String prcsId;

    public String getFlowPrcs() {
        return flowPrcs;
    }

    public void setFlowPrcs(String flowPrcs) {
        this.flowPrcs = flowPrcs;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }

    public String getFlowRun() {
        return flowRun;
    }

    public void setFlowRun(String flowRun) {
        this.flowRun = flowRun;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public String getFlowProcess() {
        return flowProcess;
    }

    public void setFlowProcess(String flowProcess) {
        this.flowProcess = flowProcess;
    }

    /**
     * setReceiptTime follows getFlowProcess in layout only; it writes receiptTime alone and has no
     * effect on flowProcess.
     */
    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getAutoName() {
        return autoName;
    }

    public String getDepName() {
        return depName;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getRunName() {
        return runName;
    }


    public void setAutoName(String autoName) {
        this.autoName = autoName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setRunName(String runName) {
        this.runName = runName;
    }


}
