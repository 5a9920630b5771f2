package com.gartelio.xtongda.model;

import java.util.List;

/**
 * The notice approvers answer (department managers): flag and the users who may approve (obj), each with a picked mark.
 */
public class NoticeApprovalBean {
    private boolean flag;
    private List<ObjBean> obj;

    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public List<ObjBean> getObj() { return obj; }
    public void setObj(List<ObjBean> obj) { this.obj = obj; }

    /** The same user row as the news approvers' answer. */
    public static class ObjBean extends NewApprovaleBean.Obj1Bean {
    }
}
