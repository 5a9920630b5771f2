package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Answer of /flow/getFristFlowType and /flow/flowAuthOrSearch: the flows of one category.
 */
public class WorkNewType {
    private boolean flag;
    private String msg;
    private List<ObjBean> obj;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int flowId;
        private String flowName;
        /** "1" may start the flow on the phone, "0" may not; empty means no restriction. */
        private String mobileNewType;

        public int getFlowId() {
            return flowId;
        }

        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public String getMobileNewType() {
            return mobileNewType;
        }

        public void setMobileNewType(String mobileNewType) {
            this.mobileNewType = mobileNewType;
        }
    }
}
