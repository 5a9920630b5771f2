package com.gartelio.xtongda.model.cahe;

/**
 * 空气巡查记录
 */
public class AirWrBean {
    /**
     * 一条巡查：时间、地点、情况、巡查人
     */
    public static class DataBean {
        private String patrolId;
        private String patrolTime;
        private String location;
        private String situation;
        private String userName;

        public String getPatrolId() {
            return patrolId;
        }

        public void setPatrolId(String patrolId) {
            this.patrolId = patrolId;
        }

        public String getPatrolTime() {
            return patrolTime;
        }

        public void setPatrolTime(String patrolTime) {
            this.patrolTime = patrolTime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getSituation() {
            return situation;
        }

        public void setSituation(String situation) {
            this.situation = situation;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
