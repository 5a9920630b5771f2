/*
 * Holds an equipment name, sid and status as Strings, plus a select boolean that starts false.
 */
package com.gartelio.xtongda.model;

public class MeetingEquipBean {
    private String equipmentName;
    private String sid;
    private String status;
    private boolean select;

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getSid() {
        return sid;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The boolean accessor uses the get prefix instead of is, so the pair is getSelect and
     * setSelect.
     */
    public boolean getSelect() {
        return select;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
