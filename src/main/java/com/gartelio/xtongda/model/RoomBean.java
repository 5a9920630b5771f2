/*
 * Describes one meeting room as String fields plus a Boolean selection mark, each with its own
 * getter and setter; id fields and their display-name fields sit side by side but are never
 * linked, so code that changes an id must set the matching name itself.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM computes one from the class shape and
 * changing its fields can stop older serialized data from being read back.
 */
public class RoomBean  implements Serializable {
    /**
     * managetnames pairs with managerids and meetroompersonName with meetroomperson; the bean does
     * not keep any pair in step.
     */
    private String managetnames;//管理员
    private String equipmentIds;
    private String equipmentNames;//设备
    private String meetingWithBLOBs;//备注
    private String mrName;//名称
    private String mrDesc;//描述
    private String meetroompersonName;//管理员
    private String mrDevice;//设备
    /**
     * Capacity is held as a String, so numeric checks or sorting by size need parsing by the
     * caller, which must handle null and non-numeric text.
     */
    private String mrCapacity;//容量
    private String sid;//名称id
    private String mrPlace;//地址
    private String managerids;//管理员id
    private String meetroomdept;//影响部门
    private String meetroomperson;
    private String meetroomdeptName;
    /**
     * A Boolean wrapper that starts as null, not false; unboxing it in a condition before
     * setSelect is called throws NullPointerException.
     */
    private Boolean isSelect;

    public String getEquipmentIds() {
        return equipmentIds;
    }

    public void setEquipmentIds(String equipmentIds) {
        this.equipmentIds = equipmentIds;
    }

    public String getEquipmentNames() {
        return equipmentNames;
    }

    public void setEquipmentNames(String equipmentNames) {
        this.equipmentNames = equipmentNames;
    }

    public String getManagerids() {
        return managerids;
    }

    public void setManagerids(String managerids) {
        this.managerids = managerids;
    }

    public String getManagetnames() {
        return managetnames;
    }

    public void setManagetnames(String managetnames) {
        this.managetnames = managetnames;
    }

    public String getMeetingWithBLOBs() {
        return meetingWithBLOBs;
    }

    public void setMeetingWithBLOBs(String meetingWithBLOBs) {
        this.meetingWithBLOBs = meetingWithBLOBs;
    }

    public String getMeetroomdept() {
        return meetroomdept;
    }

    public void setMeetroomdept(String meetroomdept) {
        this.meetroomdept = meetroomdept;
    }

    public String getMeetroomdeptName() {
        return meetroomdeptName;
    }

    public void setMeetroomdeptName(String meetroomdeptName) {
        this.meetroomdeptName = meetroomdeptName;
    }

    public String getMeetroomperson() {
        return meetroomperson;
    }

    public void setMeetroomperson(String meetroomperson) {
        this.meetroomperson = meetroomperson;
    }

    public String getMeetroompersonName() {
        return meetroompersonName;
    }

    public void setMeetroompersonName(String meetroompersonName) {
        this.meetroompersonName = meetroompersonName;
    }

    public String getMrCapacity() {
        return mrCapacity;
    }

    public void setMrCapacity(String mrCapacity) {
        this.mrCapacity = mrCapacity;
    }

    public String getMrDesc() {
        return mrDesc;
    }

    public void setMrDesc(String mrDesc) {
        this.mrDesc = mrDesc;
    }

    public String getMrDevice() {
        return mrDevice;
    }

    public void setMrDevice(String mrDevice) {
        this.mrDevice = mrDevice;
    }

    public String getMrName() {
        return mrName;
    }

    public void setMrName(String mrName) {
        this.mrName = mrName;
    }

    public String getMrPlace() {
        return mrPlace;
    }

    public void setMrPlace(String mrPlace) {
        this.mrPlace = mrPlace;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Named getSelect rather than getIsSelect or isSelect, so any code that looks up accessors by
     * JavaBeans naming sees the property as select.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
