/*
 * Describes one company or organisation choice by name, oid, an isOrg string and a selection flag.
 */
package com.gartelio.xtongda.model;

public class CompanyBean {
    private String name ;
    private String oid ;
    /**
     * This is a Boolean object, so getSelect returns null until setSelect is called. Unboxing it
     * into a boolean before then throws a NullPointerException.
     */
    private Boolean isSelect ;

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public String getName() {
        return name;
    }
    public String getOid() {
        return oid;
    }

    /**
     * isOrg is a string, unlike the Boolean isSelect, so callers test its text value.
     */
    private String isOrg ;

    public String getIsOrg() {
        return isOrg;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setIsOrg(String isOrg) {
        this.isOrg = isOrg;
    }
}
