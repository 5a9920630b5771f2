/*
 * Wraps a DeptBean as one tree node, tagging id, level and the DeptBean with the tree annotations,
 * and carries a click flag and a haveChild string alongside.
 */
package com.gartelio.xtongda.model;

import com.gartelio.xtongda.widget.tree.TreeNodeId;
import com.gartelio.xtongda.widget.tree.TreeNodeLabel;
import com.gartelio.xtongda.widget.tree.TreeNodePid;

import java.io.Serializable;

public class UserDept2Bean implements Serializable {
    @TreeNodeId
    private int id;
    @TreeNodePid
    private int level;
    @TreeNodeLabel
    private DeptBean name;
    /**
     * Boxed Boolean: getClick returns null until setClick runs, so unboxing it into a boolean
     * before then throws NullPointerException.
     */
    private Boolean isClick;
    /**
     * A String, not a boolean; only the constructor and setHaveChild write it.
     */
    private String haveChild;//是否有子项
    public String getHaveChild() {
        return haveChild;
    }
    public void setHaveChild(String haveChild) {
        this.haveChild = haveChild;
    }
    public void setClick(Boolean click) {
        isClick = click;
    }

    public Boolean getClick() {
        return isClick;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The only constructor, so every instance needs all four values; isClick stays null.
     */
    public UserDept2Bean(int id, int level, DeptBean name, String haveChild) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.haveChild=haveChild;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DeptBean getName() {
        return name;
    }

    public void setName(DeptBean name) {
        this.name = name;
    }
}
