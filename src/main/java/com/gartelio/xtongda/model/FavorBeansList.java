package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 常用应用（/getUsuallyMenu 的一项）
 */
public class FavorBeansList implements Serializable {
    private String name;// 显示名称
    private String name1;// 图标名
    private String url;// 路由

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
