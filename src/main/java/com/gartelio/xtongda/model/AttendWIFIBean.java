/*
 * Holds one Wi-Fi entry for area attendance: its name, router MAC address and a selected flag,
 * each read and written only through its getter and setter.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤→区域考勤→wifi点击后的bean
 */
public class AttendWIFIBean implements Serializable {

    /**
     * Fixing the serial version keeps earlier serialized instances readable while the field layout
     * stays compatible; changing it makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L; //解决serializable警告
    /**
     * Reads false until setBl_isCheak is called, because a boolean field defaults to false.
     */
    private boolean bl_isCheak; //是否选中
    private String route_Mac; //MAC地址
    private String wifi_name; //wifi名称

    public boolean isBl_isCheak() {
        return bl_isCheak;
    }

    public void setBl_isCheak(boolean bl_isCheak) {
        this.bl_isCheak = bl_isCheak;
    }

    public String getRoute_Mac() {
        return route_Mac;
    }

    public void setRoute_Mac(String route_Mac) {
        this.route_Mac = route_Mac;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }
}
