/*
 * Holds a response made of two booleans, a message, two time strings and a total, wrapping one
 * ObjectBean record that in turn may hold an AttributesBean. Each class only stores values: every
 * getter returns what its setter last assigned, or the Java default (false, 0 or null) when
 * nothing was set. The three classes nest as static members, so an ObjectBean or AttributesBean
 * can be built on its own. The objects are joined only through setObject and setAttributes.
 */
package com.gartelio.xtongda.model;

import java.util.List;

public class FileKnowsBean {

    /**
     * flag and status are separate booleans; no code ties one to the other, and both start false.
     */
    private boolean flag;
    private String msg;
    /**
     * object stays null until setObject is called, so callers must null-check getObject before
     * reading any nested field.
     */
    private ObjectBean object;
    private boolean status;
    /**
     * time and useTime are kept as Strings, so any parsing, comparison or format check is left to
     * the caller.
     */
    private String time;
    /**
     * total is stored exactly as given; nothing compares it with the size of contentList or any
     * other field.
     */
    private int total;
    private String useTime;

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

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    /**
     * Holds one record made of user strings, five permission booleans, sort fields, a space limit
     * and an untyped content list, plus an optional AttributesBean.
     */
    public static class ObjectBean {
        /**
         * attributes is null until set, and it is filled independently of the string fields that
         * share its names.
         */
        private AttributesBean attributes;
        /**
         * The five permission booleans (delPriv, downloadPriv, makePriv, showPriv, updatePriv) are
         * independent and default to false, so an unset record reports every one as false.
         */
        private boolean delPriv;
        private String delUser;
        private String description;
        private String downUser;
        private boolean downloadPriv;
        private boolean makePriv;
        private String manageUser;
        private String newUser;
        private String owner;
        private String review;
        private String shareUser;
        private boolean showPriv;
        private String signUser;
        /**
         * sortId and sortParent are ints while sortNo and sortType are Strings, so numeric
         * ordering by sortNo needs parsing by the caller.
         */
        private int sortId;
        private String sortName;
        private String sortNo;
        private int sortParent;
        private String sortType;
        /**
         * spaceLimit defaults to 0 when unset, and the class gives 0 no special meaning.
         */
        private int spaceLimit;
        private boolean updatePriv;
        private String userId;
        private String userName;
        /**
         * With the List<?> wildcard, callers can read elements only as Object and can add nothing
         * but null through this type. The setter keeps the given list reference rather than a
         * copy, so later changes to that list show through getContentList.
         */
        private List<?> contentList;

        public AttributesBean getAttributes() {
            return attributes;
        }

        public void setAttributes(AttributesBean attributes) {
            this.attributes = attributes;
        }

        public boolean isDelPriv() {
            return delPriv;
        }

        public void setDelPriv(boolean delPriv) {
            this.delPriv = delPriv;
        }

        public String getDelUser() {
            return delUser;
        }

        public void setDelUser(String delUser) {
            this.delUser = delUser;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDownUser() {
            return downUser;
        }

        public void setDownUser(String downUser) {
            this.downUser = downUser;
        }

        public boolean isDownloadPriv() {
            return downloadPriv;
        }

        public void setDownloadPriv(boolean downloadPriv) {
            this.downloadPriv = downloadPriv;
        }

        public boolean isMakePriv() {
            return makePriv;
        }

        public void setMakePriv(boolean makePriv) {
            this.makePriv = makePriv;
        }

        public String getManageUser() {
            return manageUser;
        }

        public void setManageUser(String manageUser) {
            this.manageUser = manageUser;
        }

        public String getNewUser() {
            return newUser;
        }

        public void setNewUser(String newUser) {
            this.newUser = newUser;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getShareUser() {
            return shareUser;
        }

        public void setShareUser(String shareUser) {
            this.shareUser = shareUser;
        }

        public boolean isShowPriv() {
            return showPriv;
        }

        public void setShowPriv(boolean showPriv) {
            this.showPriv = showPriv;
        }

        public String getSignUser() {
            return signUser;
        }

        public void setSignUser(String signUser) {
            this.signUser = signUser;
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

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        public int getSortParent() {
            return sortParent;
        }

        public void setSortParent(int sortParent) {
            this.sortParent = sortParent;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public int getSpaceLimit() {
            return spaceLimit;
        }

        public void setSpaceLimit(int spaceLimit) {
            this.spaceLimit = spaceLimit;
        }

        public boolean isUpdatePriv() {
            return updatePriv;
        }

        public void setUpdatePriv(boolean updatePriv) {
            this.updatePriv = updatePriv;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getContentList() {
            return contentList;
        }

        public void setContentList(List<?> contentList) {
            this.contentList = contentList;
        }

        /**
         * Integer fields whose names mirror several ObjectBean string fields, for example DEL_USER
         * beside delUser and OWNER beside owner, plus one pid String. No code copies or checks
         * values between the two classes.
         */
        public static class AttributesBean {
            private int DEL_USER;
            private int DOWN_USER;
            private int MANAGE_USER;
            private int NEW_USER;
            private int OWNER;
            private int REVIEW;
            /**
             * SET_PRVI has no matching field in ObjectBean, and ObjectBean's shareUser has no
             * matching field here.
             */
            private int SET_PRVI;
            private int SIGN_USER;
            private int USER_ID;
            /**
             * pid is the only String here, and it stays null until setPid is called.
             */
            private String pid;

            /**
             * Accessor names keep the upper-case field names after get or set, as in getSIGN_USER,
             * rather than the usual camel case.
             */
            public int getSIGN_USER() {
                return SIGN_USER;
            }

            public void setSIGN_USER(int SIGN_USER) {
                this.SIGN_USER = SIGN_USER;
            }

            public int getOWNER() {
                return OWNER;
            }

            public void setOWNER(int OWNER) {
                this.OWNER = OWNER;
            }

            public int getMANAGE_USER() {
                return MANAGE_USER;
            }

            public void setMANAGE_USER(int MANAGE_USER) {
                this.MANAGE_USER = MANAGE_USER;
            }

            public int getSET_PRVI() {
                return SET_PRVI;
            }

            public void setSET_PRVI(int SET_PRVI) {
                this.SET_PRVI = SET_PRVI;
            }

            public int getUSER_ID() {
                return USER_ID;
            }

            public void setUSER_ID(int USER_ID) {
                this.USER_ID = USER_ID;
            }

            public int getREVIEW() {
                return REVIEW;
            }

            public void setREVIEW(int REVIEW) {
                this.REVIEW = REVIEW;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public int getNEW_USER() {
                return NEW_USER;
            }

            public void setNEW_USER(int NEW_USER) {
                this.NEW_USER = NEW_USER;
            }

            public int getDOWN_USER() {
                return DOWN_USER;
            }

            public void setDOWN_USER(int DOWN_USER) {
                this.DOWN_USER = DOWN_USER;
            }

            public int getDEL_USER() {
                return DEL_USER;
            }

            public void setDEL_USER(int DEL_USER) {
                this.DEL_USER = DEL_USER;
            }
        }
    }
}
