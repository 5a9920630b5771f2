/*
 * Models a department listing as nested plain holders. The outer object carries two boolean flags,
 * a message and a list of ObjBean department records, and each ObjBean may carry its own list of
 * ChildBean records. ChildBean repeats ObjBean's fields except classifyOrgAdmin, isHaveCh and the
 * child list, so the nesting stops two levels below the outer object. No member checks or converts
 * its input. Unset Strings and Lists read as null, ints as 0 and booleans as false, and the list
 * setters keep the caller's own list reference.
 */
package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Unlike UserBean, this class does not implement Serializable, so it cannot be written out with
 * Java serialization as it stands.
 */
public class UserDeptBeans {

    /**
     * No code here links flag, turn and msg; each one is stored and returned exactly as given.
     */
    private boolean flag;
    private String msg;
    private boolean turn;

    /**
     * Boolean getters use the is prefix, so bean tools report the properties as flag and turn.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }
    /**
     * Null until setObj runs, so callers that iterate getObj need a null check; an unset list and
     * an empty list are different states.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Stores the reference itself, so later changes to the caller's list show through getObj, and
     * the other way round.
     */
    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * Static nested class, so an instance needs no outer UserDeptBeans and can be built on its own
     * with the implicit no-argument constructor.
     */
    public static class ObjBean {
        /**
         * Unset counters read as 0, which cannot be told apart from a count that really is 0.
         */
        private int successCount;
        private int failCount;
        /**
         * False by default; the only writer in this class is setDeptClick, declared near the end
         * of ObjBean.
         */
        private boolean deptClick;


        private String assistantId;//分管领导ID
        private String assistantStr;  //分管领导名称
        private String avatar;//头像
        /**
         * An int, while classifyOrgAdmin and classifyOrgAdminName beside it are Strings; it reads
         * 0 until set.
         */
        private int classifyOrg;//工作分类权限组织
        private String classifyOrgAdmin;//工作分类权限组织
        private String classifyOrgAdminName;// 工作分类权限组织名称
        private String deptAddress;
        private String deptCode;// 部门编码
        /**
         * Kept as one raw String; nothing here splits it, so callers parse the comma-separated ids
         * themselves.
         */
        private String deptEmailAuditsIds;// 部门邮件审核流程（以逗号分隔）
        private String deptFunc;// 部门职能
        /**
         * An int, while deptNo and deptCode are Strings; an unset deptId reads as 0.
         */
        private int deptId;     //  部门id
        private String deptName;// 部门名称
        private String deptNo;//序号
        /**
         * Unset, this reads 0, the same value that a record whose parent id really is 0 would
         * carry.
         */
        private int deptParent;//上级部门id
        private String deptParentName;//上级部门名称
        /**
         * Held as a String, not an int like deptId, so the value is kept exactly as received.
         */
        private String dingdingDeptId;//钉钉部门ID
        private String faxNo;// 传真号
        /**
         * Two getter and setter pairs, getgDept/setgDept and getGDept/setGDept, read and write
         * this one field. JavaBeans introspection names the first pair's property gDept and the
         * second's GDept, so a bean-based tool may see two properties backed by one value.
         */
        private int gDept;
        /**
         * An int that reads 0 until set; nothing here ties it to any list of users.
         */
        private int hashUser;
        /**
         * A String rather than a boolean, so callers compare text; ChildBean has no such field.
         */
        private String isHaveCh;  //是否有子项
        private String isOrg;     //是否是组织结构
        /**
         * leader1/leader1Name and leader2/leader2Name are independent fields, so setting one of a
         * pair leaves its partner as it was.
         */
        private String leader1;
        private String leader1Name;
        private String leader2;
        private String leader2Name;
        /**
         * manager and managerStr are separate fields, and neither setter updates the other.
         */
        private String manager;// 部门主管
        private String managerStr;
        /**
         * These four ints are stored as given, with no checks, and each reads 0 until set.
         */
        private int nameRepeat;
        private int nameRoNoNull;
        private int noParent;
        private int noRepeat;
        /**
         * Kept whole as one String; no method here splits the comma-separated list.
         */
        private String orgAdmin;// 管理员（以逗号分隔）
        private String telNo;// 电话
        /**
         * A free String; no values are checked here.
         */
        private String type;
        private String weixinDeptId;//微信企业号部门ID

        /**
         * Same field as getGDept below, so a write through either setter is seen by both getters.
         */
        public int getgDept() {
            return gDept;
        }

        public void setgDept(int gDept) {
            this.gDept = gDept;
        }

        public boolean isDeptClick() {
            return deptClick;
        }

        public String getAssistantId() {
            return assistantId;
        }

        public void setAssistantId(String assistantId) {
            this.assistantId = assistantId;
        }

        public String getAssistantStr() {
            return assistantStr;
        }

        public void setAssistantStr(String assistantStr) {
            this.assistantStr = assistantStr;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getClassifyOrg() {
            return classifyOrg;
        }

        public void setClassifyOrg(int classifyOrg) {
            this.classifyOrg = classifyOrg;
        }

        public String getClassifyOrgAdminName() {
            return classifyOrgAdminName;
        }

        public void setClassifyOrgAdminName(String classifyOrgAdminName) {
            this.classifyOrgAdminName = classifyOrgAdminName;
        }

        public String getDeptAddress() {
            return deptAddress;
        }

        public void setDeptAddress(String deptAddress) {
            this.deptAddress = deptAddress;
        }

        public String getDeptCode() {
            return deptCode;
        }

        public void setDeptCode(String deptCode) {
            this.deptCode = deptCode;
        }

        public String getDeptEmailAuditsIds() {
            return deptEmailAuditsIds;
        }

        public void setDeptEmailAuditsIds(String deptEmailAuditsIds) {
            this.deptEmailAuditsIds = deptEmailAuditsIds;
        }

        public String getDeptFunc() {
            return deptFunc;
        }

        public void setDeptFunc(String deptFunc) {
            this.deptFunc = deptFunc;
        }

        public int getDeptId() {
            return deptId;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDeptNo() {
            return deptNo;
        }

        public void setDeptNo(String deptNo) {
            this.deptNo = deptNo;
        }

        public int getDeptParent() {
            return deptParent;
        }

        public void setDeptParent(int deptParent) {
            this.deptParent = deptParent;
        }

        public String getDeptParentName() {
            return deptParentName;
        }

        public void setDeptParentName(String deptParentName) {
            this.deptParentName = deptParentName;
        }

        public String getDingdingDeptId() {
            return dingdingDeptId;
        }

        public void setDingdingDeptId(String dingdingDeptId) {
            this.dingdingDeptId = dingdingDeptId;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public String getFaxNo() {
            return faxNo;
        }

        public void setFaxNo(String faxNo) {
            this.faxNo = faxNo;
        }

        /**
         * Duplicates getgDept; if the field is renamed or retyped, both pairs have to change
         * together.
         */
        public int getGDept() {
            return gDept;
        }

        public void setGDept(int gDept) {
            this.gDept = gDept;
        }

        public int getHashUser() {
            return hashUser;
        }

        public void setHashUser(int hashUser) {
            this.hashUser = hashUser;
        }

        /**
         * Because the getter is named getIsHaveCh, bean introspection calls the property isHaveCh,
         * keeping the is in the name.
         */
        public String getIsHaveCh() {
            return isHaveCh;
        }

        public void setIsHaveCh(String isHaveCh) {
            this.isHaveCh = isHaveCh;
        }

        public String getIsOrg() {
            return isOrg;
        }

        public void setIsOrg(String isOrg) {
            this.isOrg = isOrg;
        }

        public String getLeader1() {
            return leader1;
        }

        public void setLeader1(String leader1) {
            this.leader1 = leader1;
        }

        public String getLeader1Name() {
            return leader1Name;
        }

        public void setLeader1Name(String leader1Name) {
            this.leader1Name = leader1Name;
        }

        public String getLeader2() {
            return leader2;
        }

        public void setLeader2(String leader2) {
            this.leader2 = leader2;
        }

        public String getLeader2Name() {
            return leader2Name;
        }

        public void setLeader2Name(String leader2Name) {
            this.leader2Name = leader2Name;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getManagerStr() {
            return managerStr;
        }

        public void setManagerStr(String managerStr) {
            this.managerStr = managerStr;
        }

        public int getNameRepeat() {
            return nameRepeat;
        }

        public void setNameRepeat(int nameRepeat) {
            this.nameRepeat = nameRepeat;
        }

        public int getNameRoNoNull() {
            return nameRoNoNull;
        }

        public void setNameRoNoNull(int nameRoNoNull) {
            this.nameRoNoNull = nameRoNoNull;
        }

        public int getNoParent() {
            return noParent;
        }

        public void setNoParent(int noParent) {
            this.noParent = noParent;
        }

        public int getNoRepeat() {
            return noRepeat;
        }

        public void setNoRepeat(int noRepeat) {
            this.noRepeat = noRepeat;
        }

        public String getOrgAdmin() {
            return orgAdmin;
        }

        public void setOrgAdmin(String orgAdmin) {
            this.orgAdmin = orgAdmin;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWeixinDeptId() {
            return weixinDeptId;
        }

        public void setWeixinDeptId(String weixinDeptId) {
            this.weixinDeptId = weixinDeptId;
        }

        public String getClassifyOrgAdmin() {
            return classifyOrgAdmin;
        }

        public void setClassifyOrgAdmin(String classifyOrgAdmin) {
            this.classifyOrgAdmin = classifyOrgAdmin;
        }

        /**
         * Null until setChild runs. ChildBean carries no list of its own, so this is the deepest
         * nesting the model holds.
         */
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        /**
         * Pairs with isDeptClick above, so a bean tool sees one property, deptClick, from both
         * methods.
         */
        public void setDeptClick(boolean deptClick) {
            this.deptClick = deptClick;
        }

        /**
         * Static nested inside ObjBean and independent of any ObjBean instance. An ObjBean holds
         * ChildBeans only through its child list, and a ChildBean has no reference back to that
         * ObjBean.
         */
        public static class ChildBean {

            /**
             * The same field names and types as ObjBean's, minus classifyOrgAdmin, isHaveCh and
             * child; a field added to one class does not appear in the other.
             */
            private String assistantId;
            private String assistantStr;
            private String avatar;
            /**
             * Unlike in ObjBean, no classifyOrgAdmin sits beside this field, only
             * classifyOrgAdminName.
             */
            private int classifyOrg;
            private String classifyOrgAdminName;
            private String deptAddress;
            private String deptCode;
            private String deptEmailAuditsIds;
            private String deptFunc;
            private int deptId;
            private String deptName;
            private String deptNo;
            /**
             * An int with no enforced link to any ObjBean's deptId; which record's child list
             * holds this bean is a separate fact.
             */
            private int deptParent;
            private String deptParentName;
            private String dingdingDeptId;
            private int failCount;
            private String faxNo;
            private int gDept;
            private int hashUser;
            /**
             * A String like ObjBean's isOrg; there is no child flag next to it, because isHaveCh
             * is absent here.
             */
            private String isOrg;
            private String leader1;
            private String leader1Name;
            private String leader2;
            private String leader2Name;
            private String manager;
            private String managerStr;
            private int nameRepeat;
            private int nameRoNoNull;
            private int noParent;
            private int noRepeat;
            private String orgAdmin;
            /**
             * Reads 0 until set, like failCount and the other int members.
             */
            private int successCount;
            private String telNo;
            private String type;
            private String weixinDeptId;
            /**
             * Its own flag, separate from the containing ObjBean's deptClick; setting one leaves
             * the other unchanged.
             */
            private boolean deptClick;


            /**
             * Same dual naming as in ObjBean: getgDept and getGDept both return this one gDept
             * field.
             */
            public int getgDept() {
                return gDept;
            }

            public void setgDept(int gDept) {
                this.gDept = gDept;
            }

            public boolean isDeptClick() {
                return deptClick;
            }

            public String getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(String assistantId) {
                this.assistantId = assistantId;
            }

            public String getAssistantStr() {
                return assistantStr;
            }

            public void setAssistantStr(String assistantStr) {
                this.assistantStr = assistantStr;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getClassifyOrg() {
                return classifyOrg;
            }

            public void setClassifyOrg(int classifyOrg) {
                this.classifyOrg = classifyOrg;
            }

            public String getClassifyOrgAdminName() {
                return classifyOrgAdminName;
            }

            public void setClassifyOrgAdminName(String classifyOrgAdminName) {
                this.classifyOrgAdminName = classifyOrgAdminName;
            }

            public String getDeptAddress() {
                return deptAddress;
            }

            public void setDeptAddress(String deptAddress) {
                this.deptAddress = deptAddress;
            }

            public String getDeptCode() {
                return deptCode;
            }

            public void setDeptCode(String deptCode) {
                this.deptCode = deptCode;
            }

            public String getDeptEmailAuditsIds() {
                return deptEmailAuditsIds;
            }

            public void setDeptEmailAuditsIds(String deptEmailAuditsIds) {
                this.deptEmailAuditsIds = deptEmailAuditsIds;
            }

            public String getDeptFunc() {
                return deptFunc;
            }

            public void setDeptFunc(String deptFunc) {
                this.deptFunc = deptFunc;
            }

            public int getDeptId() {
                return deptId;
            }

            public void setDeptId(int deptId) {
                this.deptId = deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public String getDeptNo() {
                return deptNo;
            }

            public void setDeptNo(String deptNo) {
                this.deptNo = deptNo;
            }

            public int getDeptParent() {
                return deptParent;
            }

            public void setDeptParent(int deptParent) {
                this.deptParent = deptParent;
            }

            public String getDeptParentName() {
                return deptParentName;
            }

            public void setDeptParentName(String deptParentName) {
                this.deptParentName = deptParentName;
            }

            public String getDingdingDeptId() {
                return dingdingDeptId;
            }

            public void setDingdingDeptId(String dingdingDeptId) {
                this.dingdingDeptId = dingdingDeptId;
            }

            public int getFailCount() {
                return failCount;
            }

            public void setFailCount(int failCount) {
                this.failCount = failCount;
            }

            public String getFaxNo() {
                return faxNo;
            }

            public void setFaxNo(String faxNo) {
                this.faxNo = faxNo;
            }

            /**
             * Second name for gDept; JavaBeans introspection reports it as the property GDept.
             */
            public int getGDept() {
                return gDept;
            }

            public void setGDept(int gDept) {
                this.gDept = gDept;
            }

            public int getHashUser() {
                return hashUser;
            }

            public void setHashUser(int hashUser) {
                this.hashUser = hashUser;
            }

            /**
             * As in ObjBean, the property that introspection derives from getIsOrg is isOrg.
             */
            public String getIsOrg() {
                return isOrg;
            }

            public void setIsOrg(String isOrg) {
                this.isOrg = isOrg;
            }

            public String getLeader1() {
                return leader1;
            }

            public void setLeader1(String leader1) {
                this.leader1 = leader1;
            }

            public String getLeader1Name() {
                return leader1Name;
            }

            public void setLeader1Name(String leader1Name) {
                this.leader1Name = leader1Name;
            }

            public String getLeader2() {
                return leader2;
            }

            public void setLeader2(String leader2) {
                this.leader2 = leader2;
            }

            public String getLeader2Name() {
                return leader2Name;
            }

            public void setLeader2Name(String leader2Name) {
                this.leader2Name = leader2Name;
            }

            public String getManager() {
                return manager;
            }

            public void setManager(String manager) {
                this.manager = manager;
            }

            public String getManagerStr() {
                return managerStr;
            }

            public void setManagerStr(String managerStr) {
                this.managerStr = managerStr;
            }

            public int getNameRepeat() {
                return nameRepeat;
            }

            public void setNameRepeat(int nameRepeat) {
                this.nameRepeat = nameRepeat;
            }

            public int getNameRoNoNull() {
                return nameRoNoNull;
            }

            public void setNameRoNoNull(int nameRoNoNull) {
                this.nameRoNoNull = nameRoNoNull;
            }

            public int getNoParent() {
                return noParent;
            }

            public void setNoParent(int noParent) {
                this.noParent = noParent;
            }

            public int getNoRepeat() {
                return noRepeat;
            }

            public void setNoRepeat(int noRepeat) {
                this.noRepeat = noRepeat;
            }

            public String getOrgAdmin() {
                return orgAdmin;
            }

            public void setOrgAdmin(String orgAdmin) {
                this.orgAdmin = orgAdmin;
            }

            public int getSuccessCount() {
                return successCount;
            }

            public void setSuccessCount(int successCount) {
                this.successCount = successCount;
            }

            public String getTelNo() {
                return telNo;
            }

            public void setTelNo(String telNo) {
                this.telNo = telNo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getWeixinDeptId() {
                return weixinDeptId;
            }

            public void setWeixinDeptId(String weixinDeptId) {
                this.weixinDeptId = weixinDeptId;
            }

            /**
             * The only writer of deptClick, which stays false until this is called.
             */
            public void setDeptClick(boolean deptClick) {
                this.deptClick = deptClick;
            }
        }
    }

}
