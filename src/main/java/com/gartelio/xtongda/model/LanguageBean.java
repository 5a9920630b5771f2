package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 语言选项
 */
public class LanguageBean implements Serializable {
    private String name;// 显示名称
    private String lan;// zh / tw / en
    private boolean select;// 是否当前语言

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
