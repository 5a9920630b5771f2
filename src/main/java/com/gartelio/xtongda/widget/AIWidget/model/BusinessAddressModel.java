/*
 * Holds one business-trip address option as a display text and a code text, both replaceable
 * through setters; BusinessPensenter creates each entry with the code "0".
 */
package com.gartelio.xtongda.widget.AIWidget.model;

/**
 * 出差地点
 */

public class BusinessAddressModel {
    String reasonS;
    String reasonCodeS;

    public BusinessAddressModel(String reasonS, String reasonCodeS) {
        this.reasonS = reasonS;
        this.reasonCodeS = reasonCodeS;
    }

    public String getReasonS() {
        return reasonS;
    }

    public void setReasonS(String reasonS) {
        this.reasonS = reasonS;
    }

    public String getReasonCodeS() {
        return reasonCodeS;
    }

    public void setReasonCodeS(String reasonCodeS) {
        this.reasonCodeS = reasonCodeS;
    }
}
