package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单应用（/showMenu 分组下的一项）：url 是 IntentUtils 的路由，child 为下一级菜单
 */
public class FavorBean implements Serializable {
    private String name;// 显示名称
    private String name1;// 图标名
    private String url;// 路由
    private String isShowFunc;// "" 或 "0" 显示
    private List<FavorBean> child = new ArrayList<FavorBean>();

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

    public String getIsShowFunc() {
        return isShowFunc;
    }

    public void setIsShowFunc(String isShowFunc) {
        this.isShowFunc = isShowFunc;
    }

    public List<FavorBean> getChild() {
        return child;
    }

    public void setChild(List<FavorBean> child) {
        this.child = child == null ? new ArrayList<FavorBean>() : child;
    }
}
