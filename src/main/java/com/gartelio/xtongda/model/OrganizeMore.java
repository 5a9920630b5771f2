package com.gartelio.xtongda.model;

/**
 * 多组织（单位）：oid、名称、是否机构 isOrg（"0"/"1"）、版本
 */
public class OrganizeMore {
    private String oid;
    private String name;
    private String isOrg;
    private String version;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOrg() {
        return isOrg;
    }

    public void setIsOrg(String isOrg) {
        this.isOrg = isOrg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
