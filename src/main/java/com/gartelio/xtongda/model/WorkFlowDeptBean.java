package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Answer of /workflow/flowclassify/flowByAuth as the category screen reads it.
 */
public class WorkFlowDeptBean {
    private List<WorkDeptChildsBean> datas;

    public List<WorkDeptChildsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<WorkDeptChildsBean> datas) {
        this.datas = datas;
    }
}
