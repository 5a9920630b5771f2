package com.gartelio.xtongda.model.cahe;

import java.util.List;

/**
 * 社区审批人列表
 */
public class EventGetApplyUser {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * 审批人
     */
    public static class ObjBean {
        private String USER_ID;
        private String USER_NAME;

        public String getUSER_ID() {
            return USER_ID;
        }

        public void setUSER_ID(String USER_ID) {
            this.USER_ID = USER_ID;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public void setUSER_NAME(String USER_NAME) {
            this.USER_NAME = USER_NAME;
        }
    }
}
