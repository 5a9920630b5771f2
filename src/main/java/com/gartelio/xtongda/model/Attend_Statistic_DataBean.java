package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 考勤统计》企业统计：一种考勤类型的人数
 */
public class Attend_Statistic_DataBean implements Serializable {
    private String num;
    private String sname;
    private String baseSupplements;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getBaseSupplements() {
        return baseSupplements;
    }

    public void setBaseSupplements(String baseSupplements) {
        this.baseSupplements = baseSupplements;
    }
}
