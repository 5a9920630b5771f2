package com.gartelio.xtongda.model.cahe;

import com.gartelio.xtongda.model.Attachment;
import java.util.List;

/**
 * 安全检查记录
 */
public class SafeListBean {
    /**
     * 一条检查记录：checktime 为毫秒；problemlev 1-3 隐患等级；reformsituation 1-3 整改情况
     */
    public static class DataBean {
        private int said;
        private String gridName;
        private String checktime;
        private String checkunitname;
        private String checkusername;
        private String problemdes;
        private String problemlev;
        private String reformsituation;
        private String reformtime;
        private String reformtype;
        private String reformuser;
        private List<Attachment> attachmentListBefore;
        private List<Attachment> attachmentListAfter;

        public int getSaid() {
            return said;
        }

        public void setSaid(int said) {
            this.said = said;
        }

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getChecktime() {
            return checktime;
        }

        public void setChecktime(String checktime) {
            this.checktime = checktime;
        }

        public String getCheckunitname() {
            return checkunitname;
        }

        public void setCheckunitname(String checkunitname) {
            this.checkunitname = checkunitname;
        }

        public String getCheckusername() {
            return checkusername;
        }

        public void setCheckusername(String checkusername) {
            this.checkusername = checkusername;
        }

        public String getProblemdes() {
            return problemdes;
        }

        public void setProblemdes(String problemdes) {
            this.problemdes = problemdes;
        }

        public String getProblemlev() {
            return problemlev;
        }

        public void setProblemlev(String problemlev) {
            this.problemlev = problemlev;
        }

        public String getReformsituation() {
            return reformsituation;
        }

        public void setReformsituation(String reformsituation) {
            this.reformsituation = reformsituation;
        }

        public String getReformtime() {
            return reformtime;
        }

        public void setReformtime(String reformtime) {
            this.reformtime = reformtime;
        }

        public String getReformtype() {
            return reformtype;
        }

        public void setReformtype(String reformtype) {
            this.reformtype = reformtype;
        }

        public String getReformuser() {
            return reformuser;
        }

        public void setReformuser(String reformuser) {
            this.reformuser = reformuser;
        }

        public List<Attachment> getAttachmentListBefore() {
            return attachmentListBefore;
        }

        public void setAttachmentListBefore(List<Attachment> attachmentListBefore) {
            this.attachmentListBefore = attachmentListBefore;
        }

        public List<Attachment> getAttachmentListAfter() {
            return attachmentListAfter;
        }

        public void setAttachmentListAfter(List<Attachment> attachmentListAfter) {
            this.attachmentListAfter = attachmentListAfter;
        }
    }
}
