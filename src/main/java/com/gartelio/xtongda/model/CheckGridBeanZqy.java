package com.gartelio.xtongda.model;

/**
 * 社区列表的一项，select 为界面上的选中状态
 */
public class CheckGridBeanZqy {
    private String gridId;
    private String gridName;
    private boolean select;

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
