package com.gartelio.xtongda.persenter.ChoosePeoplePersenter;

import com.gartelio.xtongda.model.UserBean;

import java.util.List;

/**
 * 选人接口的返回：object 为人员范围（"0"/"1" 全部门，"2" 本部门），obj 为人员列表
 */
public class ChoosePeoModel {
    private String object = "";
    private List<UserBean> obj;

    public String getObject() {
        return object == null ? "" : object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public List<UserBean> getObj() {
        return obj;
    }

    public void setObj(List<UserBean> obj) {
        this.obj = obj;
    }
}
