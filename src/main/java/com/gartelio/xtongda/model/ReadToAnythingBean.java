package com.gartelio.xtongda.model;

import java.util.List;

/**
 * A to-read list of flow records: each one's run (id, name), step, type, sender and date.
 */
public class ReadToAnythingBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private int runId;
        private String prcsId;
        private String flowPrcs;
        private String runName;
        private String sortMainType;
        private String userName;
        private String createDate;
        private String flowId;
        private String tableId;

        public int getRunId() { return runId; }
        public void setRunId(int runId) { this.runId = runId; }
        public String getPrcsId() { return prcsId; }
        public void setPrcsId(String prcsId) { this.prcsId = prcsId; }
        public String getFlowPrcs() { return flowPrcs; }
        public void setFlowPrcs(String flowPrcs) { this.flowPrcs = flowPrcs; }
        public String getFlowId() { return flowId; }
        public void setFlowId(String flowId) { this.flowId = flowId; }
        public String getTableId() { return tableId; }
        public void setTableId(String tableId) { this.tableId = tableId; }
        public String getRunName() { return runName; }
        public void setRunName(String runName) { this.runName = runName; }
        public String getSortMainType() { return sortMainType; }
        public void setSortMainType(String sortMainType) { this.sortMainType = sortMainType; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
    }
}
