package com.gartelio.xtongda.model;

import com.gartelio.xtongda.model.Attachment;
import java.util.List;

/**
 * 信息报送（新版）：详情（object）与列表项（ObjBean）；createTime 为毫秒
 */
public class InfoSendBeanZqy {
    private boolean flag;
    private ObjectBean object;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * 报送详情：attachmentList 附件、imgattachments 图片
     */
    public static class ObjectBean {
        private String title;
        private String context;
        private String phone;
        private String createTime;
        private String deptName;
        private String userName;
        private String managerType;
        private String managerName;
        private String deliveryDeptId;
        private List<Attachment> attachmentList;
        private List<Attachment> imgattachments;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getManagerType() {
            return managerType;
        }

        public void setManagerType(String managerType) {
            this.managerType = managerType;
        }

        public String getManagerName() {
            return managerName;
        }

        public void setManagerName(String managerName) {
            this.managerName = managerName;
        }

        public String getDeliveryDeptId() {
            return deliveryDeptId;
        }

        public void setDeliveryDeptId(String deliveryDeptId) {
            this.deliveryDeptId = deliveryDeptId;
        }

        public List<Attachment> getAttachmentList() {
            return attachmentList;
        }

        public void setAttachmentList(List<Attachment> attachmentList) {
            this.attachmentList = attachmentList;
        }

        public List<Attachment> getImgattachments() {
            return imgattachments;
        }

        public void setImgattachments(List<Attachment> imgattachments) {
            this.imgattachments = imgattachments;
        }
    }

    /**
     * 列表里的一条报送
     */
    public static class ObjBean {
        private int id;
        private String title;
        private String deptName;
        private String userName;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
