package com.gartelio.xtongda.widget.tree;

import com.gartelio.xtongda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id、上级 pId（0 或找不到上级时为根）、显示对象 name、层级和展开状态
 */
public class Node {
    private int id;
    private int pId;
    private Object name;
    private boolean expand;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, Object name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public Object getName() {
        return name;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 层级，根为 0
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 展开/收起图标，没有下级时为 -1
     */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        return expand ? R.mipmap.tree_ex : R.mipmap.tree_ec;
    }
}
