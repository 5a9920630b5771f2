package com.gartelio.xtongda.model;

/**
 * 平铺树形列表的一个节点：部门（type 为 "dep"）或人员，parentId 为上级节点的 mId，lever 为层级（0 为最上层）
 */
public class TreeNode {
    private String parentId;
    private String mId;
    private String name;
    private boolean expand;
    private String avater;
    private String type;
    private int lever;

    public TreeNode(String parentId, String mId, String name, boolean expand, String avater, String type, int lever) {
        this.parentId = parentId;
        this.mId = mId;
        this.name = name;
        this.expand = expand;
        this.avater = avater;
        this.type = type;
        this.lever = lever;
    }

    public String getParentId() {
        return parentId;
    }

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getAvater() {
        return avater;
    }

    public String getType() {
        return type;
    }

    public int getLever() {
        return lever;
    }
}
