/*
 * Mutable, Serializable group of work-flow beans under one sortName, holding two separate lists of
 * WorkFlowBean.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

public class WorkFlowListBean implements Serializable{

    private String sortName;
    private List<WorkFlowBean> flows;
    /**
     * Same element type as flows but a distinct list; both stay null until set, and the getters
     * return the stored lists themselves.
     */
    private List<WorkFlowBean> flowTypes;

    public List<WorkFlowBean> getFlows() {
        return flows;
    }

    public void setFlows(List<WorkFlowBean> flows) {
        this.flows = flows;
    }

    public String getSortName() {
        return sortName;
    }

    public List<WorkFlowBean> getFlowTypes() {
        return flowTypes;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setFlowTypes(List<WorkFlowBean> flowTypes) {
        this.flowTypes = flowTypes;
    }
}
