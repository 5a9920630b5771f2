package com.gartelio.xtongda.model;

import java.util.List;

/**
 * The news approvers answer: flag and the users who may approve (obj1), each with a picked mark.
 */
public class NewApprovaleBean {
    private boolean flag;
    private List<Obj1Bean> obj1;

    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public List<Obj1Bean> getObj1() { return obj1; }
    public void setObj1(List<Obj1Bean> obj1) { this.obj1 = obj1; }

    public static class Obj1Bean {
        private String userId;
        private String userName;
        private boolean select;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public boolean getSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
