package com.gartelio.xtongda.widget.AIWidget.model;

/**
 * 请假原因：显示的文字和选中标记（"1" 选中）
 */
public class LeaveWhyModel {
    String reason;
    String reasonCode;

    public LeaveWhyModel(String reason, String reasonCode) {
        this.reason = reason;
        this.reasonCode = reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
