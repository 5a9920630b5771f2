package com.gartelio.xtongda.model;

/**
 * 通讯录部门树的返回：obj 为下级部门
 */
public class CommContactBean {

    /**
     * 人员（部门树中的人员行）
     */
    public static class ObjectBean {
    }

    /**
     * 部门：deptId、deptName、上级 parentId、type（"dep"）
     */
    public static class ObjBean {
        private String deptId;
        private String deptName;
        private String parentId;
        private String type;

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
