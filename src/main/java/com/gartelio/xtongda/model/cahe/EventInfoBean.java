package com.gartelio.xtongda.model.cahe;

import java.io.Serializable;

/**
 * 网格事件（上报、分派）及其流程位置（rumId 为流程 runId）；attachments2 为图片的 JSON 数组文本
 */
public class EventInfoBean implements Serializable {
    private String eventId;
    private String flowId;
    private String rumId;
    private String prcsId;
    private String realPrcsId;
    private String step;
    private String flowPrcs;
    private String flowStatus;
    private String flowRunName;
    private String gridId;
    private String gridName;
    private String dateTime;
    private String location;
    private String eventInfo;
    private String eventType;
    private String eventTypeParent;
    private String eventWyhwg;
    private String allUserId;
    private String allUserName;
    private String codeName;
    private String createrName;
    private String attachments2;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getRumId() {
        return rumId;
    }

    public void setRumId(String rumId) {
        this.rumId = rumId;
    }

    public String getPrcsId() {
        return prcsId;
    }

    public void setPrcsId(String prcsId) {
        this.prcsId = prcsId;
    }

    public String getRealPrcsId() {
        return realPrcsId;
    }

    public void setRealPrcsId(String realPrcsId) {
        this.realPrcsId = realPrcsId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getFlowPrcs() {
        return flowPrcs;
    }

    public void setFlowPrcs(String flowPrcs) {
        this.flowPrcs = flowPrcs;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getFlowRunName() {
        return flowRunName;
    }

    public void setFlowRunName(String flowRunName) {
        this.flowRunName = flowRunName;
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeParent() {
        return eventTypeParent;
    }

    public void setEventTypeParent(String eventTypeParent) {
        this.eventTypeParent = eventTypeParent;
    }

    public String getEventWyhwg() {
        return eventWyhwg;
    }

    public void setEventWyhwg(String eventWyhwg) {
        this.eventWyhwg = eventWyhwg;
    }

    public String getAllUserId() {
        return allUserId;
    }

    public void setAllUserId(String allUserId) {
        this.allUserId = allUserId;
    }

    public String getAllUserName() {
        return allUserName;
    }

    public void setAllUserName(String allUserName) {
        this.allUserName = allUserName;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getAttachments2() {
        return attachments2;
    }

    public void setAttachments2(String attachments2) {
        this.attachments2 = attachments2;
    }
}
