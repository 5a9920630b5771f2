package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单分组（/showMenu 的一项）：名称、图标和组内应用
 */
public class FavorBeanList implements Serializable {
    private String name;// 分组名称
    private String img;// 图标名
    private List<FavorBean> child = new ArrayList<FavorBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<FavorBean> getChild() {
        return child;
    }

    public void setChild(List<FavorBean> child) {
        this.child = child == null ? new ArrayList<FavorBean>() : child;
    }
}
