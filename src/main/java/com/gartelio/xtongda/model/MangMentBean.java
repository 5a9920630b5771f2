/*
 * Stores one record as plain fields covering approval, content, edit, reader and version details,
 * and links it to a nested InstitutionSortBean that holds category settings. Getters return what
 * setters last stored, or 0, false or null when unset; nothing validates, converts or cross-checks
 * values. InstitutionSortBean is a static nested class, so it can be created on its own and
 * attached through setInstitutionSort.
 */
package com.gartelio.xtongda.model;

/**
 * 规章制度
 */

public class MangMentBean {

    /**
     * approvalUser and approvalUserName are set independently, and nothing keeps the name in step
     * with the user value.
     */
    private String approvalUser;
    private String approvalUserName;
    private String approveStatus;
    /**
     * createTime and editTime are Strings, so ordering or comparing them needs parsing by the
     * caller.
     */
    private String createTime;
    /**
     * editContent and instContent are independent Strings; setting one does not change the other.
     */
    private String editContent;
    private String editTime;
    /**
     * fileNum is stored as given rather than computed from anything, and it defaults to 0.
     */
    private int fileNum;
    private String htmlUrl;
    private String instContent;
    /**
     * instId and instNo are ints while instNumber is a String; the three are separate values with
     * nothing deriving one from another.
     */
    private int instId;
    private String instName;
    private int instNo;
    private String instNumber;
    private String instStatus;
    private String instType;
    /**
     * institutionSort is null until set, so callers of getInstitutionSort must null-check before
     * reading the category.
     */
    private InstitutionSortBean institutionSort;
    private String keyWords;
    private String ownerUser;
    /**
     * readerNum is stored separately from readerUsers; nothing counts the entries in readerUsers
     * to produce it.
     */
    private int readerNum;
    private String readerUsers;
    /**
     * version is kept as text, so comparing versions needs the caller's own parsing.
     */
    private String version;

    public String getApprovalUser() {
        return approvalUser;
    }

    public void setApprovalUser(String approvalUser) {
        this.approvalUser = approvalUser;
    }

    public String getApprovalUserName() {
        return approvalUserName;
    }

    public void setApprovalUserName(String approvalUserName) {
        this.approvalUserName = approvalUserName;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getInstContent() {
        return instContent;
    }

    public void setInstContent(String instContent) {
        this.instContent = instContent;
    }

    public int getInstId() {
        return instId;
    }

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public int getInstNo() {
        return instNo;
    }

    public void setInstNo(int instNo) {
        this.instNo = instNo;
    }

    public String getInstNumber() {
        return instNumber;
    }

    public void setInstNumber(String instNumber) {
        this.instNumber = instNumber;
    }

    public String getInstStatus() {
        return instStatus;
    }

    public void setInstStatus(String instStatus) {
        this.instStatus = instStatus;
    }

    public String getInstType() {
        return instType;
    }

    public void setInstType(String instType) {
        this.instType = instType;
    }

    public InstitutionSortBean getInstitutionSort() {
        return institutionSort;
    }

    public void setInstitutionSort(InstitutionSortBean institutionSort) {
        this.institutionSort = institutionSort;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(String ownerUser) {
        this.ownerUser = ownerUser;
    }

    public int getReaderNum() {
        return readerNum;
    }

    public void setReaderNum(int readerNum) {
        this.readerNum = readerNum;
    }

    public String getReaderUsers() {
        return readerUsers;
    }

    public void setReaderUsers(String readerUsers) {
        this.readerUsers = readerUsers;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Category settings: ids, order and parent as ints, a leaf flag, and name, description and
     * scope values as Strings.
     */
    public static class InstitutionSortBean {

        /**
         * belongtoDepts, viewDepts, viewPrivs and viewUsers are each one String; any splitting
         * into separate entries is left to callers.
         */
        private String belongtoDepts;
        /**
         * Because the field itself is named isLeaf, the accessors come out as isIsLeaf and
         * setIsLeaf.
         */
        private boolean isLeaf;
        private String sortDesc;
        private int sortId;
        private String sortName;
        /**
         * Unlike sortNo in FileKnowsBean.ObjectBean, this sortNo is an int, so it orders
         * numerically without parsing.
         */
        private int sortNo;
        /**
         * sortParent defaults to 0, and nothing here checks that it matches an existing sortId.
         */
        private int sortParent;
        private String viewDepts;
        private String viewPrivs;
        private String viewUsers;

        public String getBelongtoDepts() {
            return belongtoDepts;
        }

        public void setBelongtoDepts(String belongtoDepts) {
            this.belongtoDepts = belongtoDepts;
        }

        public boolean isIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(boolean isLeaf) {
            this.isLeaf = isLeaf;
        }

        public String getSortDesc() {
            return sortDesc;
        }

        public void setSortDesc(String sortDesc) {
            this.sortDesc = sortDesc;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public String getSortName() {
            return sortName;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public int getSortParent() {
            return sortParent;
        }

        public void setSortParent(int sortParent) {
            this.sortParent = sortParent;
        }

        public String getViewDepts() {
            return viewDepts;
        }

        public void setViewDepts(String viewDepts) {
            this.viewDepts = viewDepts;
        }

        public String getViewPrivs() {
            return viewPrivs;
        }

        public void setViewPrivs(String viewPrivs) {
            this.viewPrivs = viewPrivs;
        }

        public String getViewUsers() {
            return viewUsers;
        }

        public void setViewUsers(String viewUsers) {
            this.viewUsers = viewUsers;
        }
    }
}
