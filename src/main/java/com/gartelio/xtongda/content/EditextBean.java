/*
 * Holds one mutable string, set by the constructor and readable or replaceable afterwards.
 */
package com.gartelio.xtongda.content;

public class EditextBean {
    private String hh;

    public EditextBean(String hh) {
        this.hh = hh;
    }

    public String getHh() {
        return hh;
    }

    public void setHh(String hh) {
        this.hh = hh;
    }
}
