package com.gartelio.xtongda.widget.AIWidget.model;

import java.util.List;

/**
 * /AI/getRecentWorkFlow 的回答：待我审批的最近流程，preSet 为播报的文字
 */
public class VoiceBean {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int runId;
        private int flowId;
        private String preSet;

        public int getRunId() {
            return runId;
        }

        public void setRunId(int runId) {
            this.runId = runId;
        }

        public int getFlowId() {
            return flowId;
        }

        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }

        public String getPreSet() {
            return preSet;
        }

        public void setPreSet(String preSet) {
            this.preSet = preSet;
        }
    }
}
