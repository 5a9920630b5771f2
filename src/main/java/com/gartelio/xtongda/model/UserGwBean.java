package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 岗位：jobId、jobName 及所属部门 deptId，mclick 为是否勾选
 */
public class UserGwBean implements Serializable {
    private String jobId;
    private String jobName;
    private String deptId;
    private boolean mclick;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public boolean getMclick() {
        return mclick;
    }

    public void setMclick(boolean mclick) {
        this.mclick = mclick;
    }
}
