/*
 * Pairs a privName String with an int userPriv. The only constructor takes both, so there is no
 * no-argument constructor, though the setters still allow later changes.
 */
package com.gartelio.xtongda.model;

/**
 * 保存权限名字以及权限ID
 */

public class JiaoSeBeans {

    private String privName;
    private int userPriv;

    public String getPrivName() {
        return privName;
    }

    public void setPrivName(String privName) {
        this.privName = privName;
    }

    public int getUserPriv() {
        return userPriv;
    }

    public void setUserPriv(int userPriv) {
        this.userPriv = userPriv;
    }

    public JiaoSeBeans(String privName, int userPriv) {
        this.privName = privName;
        this.userPriv = userPriv;
    }
}
