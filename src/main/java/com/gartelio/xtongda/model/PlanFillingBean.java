package com.gartelio.xtongda.model;

/**
 * 计划填报卡片的一条计划（type 1 任务，2 目标）
 */
public class PlanFillingBean {

    public static class ObjBean {
        private String id;
        private String name;
        private long planEndDate;
        private String status;
        private String taskPrecess;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getPlanEndDate() {
            return planEndDate;
        }

        public void setPlanEndDate(long planEndDate) {
            this.planEndDate = planEndDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTaskPrecess() {
            return taskPrecess;
        }

        public void setTaskPrecess(String taskPrecess) {
            this.taskPrecess = taskPrecess;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
