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

    public static class ObjBean {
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
