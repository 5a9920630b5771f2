package com.gartelio.xtongda.widget.AIWidget.model;

/**
 * 外出单位：显示的文字和选中标记（"1" 选中）
 */
public class BusinessTypeModel {
    String leaveType;
    String code;

    public BusinessTypeModel(String leaveType, String code) {
        this.leaveType = leaveType;
        this.code = code;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
