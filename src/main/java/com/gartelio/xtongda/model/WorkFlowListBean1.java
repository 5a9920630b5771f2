package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Answer of /workflow/flowclassify/flowByAuth as the older new-work screen reads it: the top
 * categories.
 */
public class WorkFlowListBean1 {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        private int sortId;
        private String sortName;

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public String getSortName() {
            return sortName;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }
    }
}
