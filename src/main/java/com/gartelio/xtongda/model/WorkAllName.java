/*
 * Holds a reply made of two boolean flags, a message and a list of ObjBean entries, each entry a
 * flat record of 46 flow, numbering, form and view fields. Every getter and setter passes values
 * straight through with no checks, so nulls and zeros that are stored come back unchanged. Neither
 * WorkAllName nor ObjBean implements Serializable.
 */
package com.gartelio.xtongda.model;

import java.util.List;

public class WorkAllName {

    /**
     * flag and turn are primitives, so both read false until set, and their accessors use the
     * isFlag and isTurn form rather than get.
     */
    private boolean flag;
    private String msg;
    private boolean turn;
    /**
     * Null until setObj is called; getObj returns the stored list itself, so adding or removing
     * entries through it changes this object, and callers must handle null before iterating.
     */
    private List<ObjBean> obj;

    /**
     * Returns the primitive directly, so it can never be null, unlike getMsg and getObj.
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

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Stores the reference given, including null, replacing any earlier list without touching its
     * entries.
     */
    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * A static nested class, so it can be created on its own with new WorkAllName.ObjBean(),
     * without an enclosing WorkAllName instance. It has only the implicit no-argument constructor,
     * so every field starts as null or 0 and is filled through setters.
     */
    public static class ObjBean {

        /**
         * The int fields (autoLen, autoNum, autoNumMonth, autoNumYear, deptId, flowId, flowNo,
         * flowSort, formId, isVersion, templateId, viewPriv) default to 0, so a stored 0 looks the
         * same as one never set; the rest are Strings that default to null.
         */
        private String allowPreSet;
        private String attachmentId;
        private String attachmentName;
        private String autoEdit;
        private int autoLen;
        private String autoName;
        private int autoNum;
        private int autoNumMonth;
        /**
         * autoNumTime is a String beside the int autoNumMonth and autoNumYear fields, so combining
         * them needs parsing or formatting by the caller.
         */
        private String autoNumTime;
        private int autoNumYear;
        /**
         * commentPriv and editPriv are Strings while viewPriv is an int, so comparisons against
         * them need the matching type.
         */
        private String commentPriv;
        /**
         * depName and deptId are independent: setting one never updates the other.
         */
        private String depName;
        private int deptId;
        private String editPriv;
        private String flowAction;
        private String flowDesc;
        private String flowDoc;
        /**
         * flowId here is an int, while WorkFlowBean keeps flowId as a String; moving a value
         * between the two needs Integer.parseInt or String.valueOf, and parseInt throws
         * NumberFormatException on null or non-digit text.
         */
        private int flowId;
        private String flowName;
        private int flowNo;
        private int flowSort;
        private String flowType;
        private String forcePreSet;
        private int formId;
        private String freeOther;
        private String freePreset;
        /**
         * isVersion is an int with a getIsVersion accessor, not a boolean read through
         * isVersion().
         */
        private int isVersion;
        private String listFldsStr;
        private String manageUser;
        private String manageUserDept;
        private String modelId;
        private String modelName;
        /**
         * queryUser and queryUserDept, like manageUser and manageUserDept, are separate Strings
         * with no link kept between the user and department values.
         */
        private String queryUser;
        private String queryUserDept;
        private String sysRuleYn;
        private int templateId;
        private String viewDept;
        private int viewPriv;
        /**
         * viewRole and viewRoleName are separate fields; nothing here keeps them consistent with
         * each other.
         */
        private String viewRole;
        private String viewRoleName;
        private String viewUser;
        /**
         * mobileNewType and newType are separate Strings; setting one leaves the other as it was.
         */
        private String mobileNewType;
        private String queryItem;
        private String queryNewYn;
        private String newUser;
        /**
         * Last of the fields; since all are private, a new field needs its own getter and setter
         * pair below to be reachable.
         */
        private String newType;


        /**
         * Each accessor below returns or stores the field's value as is; a setter given null
         * stores null.
         */
        public String getAllowPreSet() {
            return allowPreSet;
        }

        public void setAllowPreSet(String allowPreSet) {
            this.allowPreSet = allowPreSet;
        }

        public String getAttachmentId() {
            return attachmentId;
        }

        public void setAttachmentId(String attachmentId) {
            this.attachmentId = attachmentId;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public String getAutoEdit() {
            return autoEdit;
        }

        public void setAutoEdit(String autoEdit) {
            this.autoEdit = autoEdit;
        }

        public int getAutoLen() {
            return autoLen;
        }

        public void setAutoLen(int autoLen) {
            this.autoLen = autoLen;
        }

        public String getAutoName() {
            return autoName;
        }

        public void setAutoName(String autoName) {
            this.autoName = autoName;
        }

        public int getAutoNum() {
            return autoNum;
        }

        public void setAutoNum(int autoNum) {
            this.autoNum = autoNum;
        }

        public int getAutoNumMonth() {
            return autoNumMonth;
        }

        public void setAutoNumMonth(int autoNumMonth) {
            this.autoNumMonth = autoNumMonth;
        }

        public String getAutoNumTime() {
            return autoNumTime;
        }

        public void setAutoNumTime(String autoNumTime) {
            this.autoNumTime = autoNumTime;
        }

        public int getAutoNumYear() {
            return autoNumYear;
        }

        public void setAutoNumYear(int autoNumYear) {
            this.autoNumYear = autoNumYear;
        }

        public String getCommentPriv() {
            return commentPriv;
        }

        public void setCommentPriv(String commentPriv) {
            this.commentPriv = commentPriv;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public int getDeptId() {
            return deptId;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public String getEditPriv() {
            return editPriv;
        }

        public void setEditPriv(String editPriv) {
            this.editPriv = editPriv;
        }

        public String getFlowAction() {
            return flowAction;
        }

        public void setFlowAction(String flowAction) {
            this.flowAction = flowAction;
        }

        public String getFlowDesc() {
            return flowDesc;
        }

        public void setFlowDesc(String flowDesc) {
            this.flowDesc = flowDesc;
        }

        public String getFlowDoc() {
            return flowDoc;
        }

        public void setFlowDoc(String flowDoc) {
            this.flowDoc = flowDoc;
        }

        public int getFlowId() {
            return flowId;
        }

        /**
         * Any int is stored, negatives included; neither this setter nor the other int setters
         * apply a range check.
         */
        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public int getFlowNo() {
            return flowNo;
        }

        public void setFlowNo(int flowNo) {
            this.flowNo = flowNo;
        }

        public int getFlowSort() {
            return flowSort;
        }

        public void setFlowSort(int flowSort) {
            this.flowSort = flowSort;
        }

        public String getFlowType() {
            return flowType;
        }

        public void setFlowType(String flowType) {
            this.flowType = flowType;
        }

        public String getForcePreSet() {
            return forcePreSet;
        }

        public void setForcePreSet(String forcePreSet) {
            this.forcePreSet = forcePreSet;
        }

        public int getFormId() {
            return formId;
        }

        public void setFormId(int formId) {
            this.formId = formId;
        }

        public String getFreeOther() {
            return freeOther;
        }

        public void setFreeOther(String freeOther) {
            this.freeOther = freeOther;
        }

        public String getFreePreset() {
            return freePreset;
        }

        public void setFreePreset(String freePreset) {
            this.freePreset = freePreset;
        }

        public int getIsVersion() {
            return isVersion;
        }

        public void setIsVersion(int isVersion) {
            this.isVersion = isVersion;
        }

        public String getListFldsStr() {
            return listFldsStr;
        }

        public void setListFldsStr(String listFldsStr) {
            this.listFldsStr = listFldsStr;
        }

        public String getManageUser() {
            return manageUser;
        }

        public void setManageUser(String manageUser) {
            this.manageUser = manageUser;
        }

        public String getManageUserDept() {
            return manageUserDept;
        }

        public void setManageUserDept(String manageUserDept) {
            this.manageUserDept = manageUserDept;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getQueryUser() {
            return queryUser;
        }

        public void setQueryUser(String queryUser) {
            this.queryUser = queryUser;
        }

        public String getQueryUserDept() {
            return queryUserDept;
        }

        public void setQueryUserDept(String queryUserDept) {
            this.queryUserDept = queryUserDept;
        }

        public String getSysRuleYn() {
            return sysRuleYn;
        }

        public void setSysRuleYn(String sysRuleYn) {
            this.sysRuleYn = sysRuleYn;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public String getViewDept() {
            return viewDept;
        }

        public void setViewDept(String viewDept) {
            this.viewDept = viewDept;
        }

        public int getViewPriv() {
            return viewPriv;
        }

        public void setViewPriv(int viewPriv) {
            this.viewPriv = viewPriv;
        }

        public String getViewRole() {
            return viewRole;
        }

        public void setViewRole(String viewRole) {
            this.viewRole = viewRole;
        }

        public String getViewRoleName() {
            return viewRoleName;
        }

        public void setViewRoleName(String viewRoleName) {
            this.viewRoleName = viewRoleName;
        }

        public String getViewUser() {
            return viewUser;
        }

        public void setViewUser(String viewUser) {
            this.viewUser = viewUser;
        }

        public String getMobileNewType() {
            return mobileNewType;
        }

        public void setMobileNewType(String mobileNewType) {
            this.mobileNewType = mobileNewType;
        }

        public String getQueryItem() {
            return queryItem;
        }

        public void setQueryItem(String queryItem) {
            this.queryItem = queryItem;
        }

        public String getQueryNewYn() {
            return queryNewYn;
        }

        public void setQueryNewYn(String queryNewYn) {
            this.queryNewYn = queryNewYn;
        }

        public String getNewUser() {
            return newUser;
        }

        public void setNewUser(String newUser) {
            this.newUser = newUser;
        }

        /**
         * Like the other accessors, getNewType returns null until setNewType is called.
         */
        public String getNewType() {
            return newType;
        }

        public void setNewType(String newType) {
            this.newType = newType;
        }
    }
}
