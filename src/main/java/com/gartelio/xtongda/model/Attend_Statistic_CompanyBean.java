/*
 * Carries company-wide attendance statistics: two lists of per-item beans plus the total and
 * abnormal head counts. All of them are set and read through plain accessors that perform no
 * checks.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：考勤统计》企业统计实体类
 */
public class Attend_Statistic_CompanyBean implements Serializable {
    /**
     * Stays null until setList is called. The setter keeps the caller's list reference, so later
     * changes to that list show through getList; the same holds for baseSupplements.
     */
    private List<Attend_Statistic_DataBean> list;
    private List<Attend_Statistic_RankBean> baseSupplements;
    /**
     * Both counts are held as strings, so callers must parse them before any arithmetic, such as
     * computing normal staff as userAll minus userSize.
     */
    private String userAll; //人员总数
    private String userSize;//异常人员总数

    public void setUserSize(String userSize) {
        this.userSize = userSize;
    }

    public String getUserSize() {
        return userSize;
    }

    public List<Attend_Statistic_DataBean> getList() {
        return list;
    }

    public void setList(List<Attend_Statistic_DataBean> list) {
        this.list = list;
    }

    public List<Attend_Statistic_RankBean> getBaseSupplements() {
        return baseSupplements;
    }

    public void setBaseSupplements(List<Attend_Statistic_RankBean> baseSupplements) {
        this.baseSupplements = baseSupplements;
    }

    public String getUserAll() {
        return userAll;
    }

    public void setUserAll(String userAll) {
        this.userAll = userAll;
    }
}
