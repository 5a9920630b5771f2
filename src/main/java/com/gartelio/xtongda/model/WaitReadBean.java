package com.gartelio.xtongda.model;

/**
 * 待我查阅卡片的数据
 */
public class WaitReadBean {

    public static class DataInfoBean {
        private String runId;
        private String flowId;
        private String flowPrcs;
        private String prcsId;
        private String runName;
        private String tableId;
        private String createDate;
        private String uid;
        private String userName;

        public String getRunId() {
            return runId;
        }

        public void setRunId(String runId) {
            this.runId = runId;
        }

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public String getFlowPrcs() {
            return flowPrcs;
        }

        public void setFlowPrcs(String flowPrcs) {
            this.flowPrcs = flowPrcs;
        }

        public String getPrcsId() {
            return prcsId;
        }

        public void setPrcsId(String prcsId) {
            this.prcsId = prcsId;
        }

        public String getRunName() {
            return runName;
        }

        public void setRunName(String runName) {
            this.runName = runName;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
