package com.gartelio.xtongda.model.cahe;

import com.gartelio.xtongda.model.Attachment;
import java.util.List;

/**
 * 信息报送：详情（object）与列表项（ObjBean）；时间为毫秒
 */
public class InfoSendBean {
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
     * 报送单详情：attachments1 附件、attachments2 图片
     */
    public static class ObjectBean {
        private String informationDelivery;
        private String informationClassification;
        private String meetingTime;
        private String meetingPlace;
        private String attendants;
        private String numberParticipants;
        private String conferenceTheme;
        private String meetingContent;
        private String gridName;
        private String userName;
        private String deliveryTime;
        private List<Attachment> attachments1;
        private List<Attachment> attachments2;

        public String getInformationDelivery() {
            return informationDelivery;
        }

        public void setInformationDelivery(String informationDelivery) {
            this.informationDelivery = informationDelivery;
        }

        public String getInformationClassification() {
            return informationClassification;
        }

        public void setInformationClassification(String informationClassification) {
            this.informationClassification = informationClassification;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public void setMeetingTime(String meetingTime) {
            this.meetingTime = meetingTime;
        }

        public String getMeetingPlace() {
            return meetingPlace;
        }

        public void setMeetingPlace(String meetingPlace) {
            this.meetingPlace = meetingPlace;
        }

        public String getAttendants() {
            return attendants;
        }

        public void setAttendants(String attendants) {
            this.attendants = attendants;
        }

        public String getNumberParticipants() {
            return numberParticipants;
        }

        public void setNumberParticipants(String numberParticipants) {
            this.numberParticipants = numberParticipants;
        }

        public String getConferenceTheme() {
            return conferenceTheme;
        }

        public void setConferenceTheme(String conferenceTheme) {
            this.conferenceTheme = conferenceTheme;
        }

        public String getMeetingContent() {
            return meetingContent;
        }

        public void setMeetingContent(String meetingContent) {
            this.meetingContent = meetingContent;
        }

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public List<Attachment> getAttachments1() {
            return attachments1;
        }

        public void setAttachments1(List<Attachment> attachments1) {
            this.attachments1 = attachments1;
        }

        public List<Attachment> getAttachments2() {
            return attachments2;
        }

        public void setAttachments2(List<Attachment> attachments2) {
            this.attachments2 = attachments2;
        }
    }

    /**
     * 列表里的一张报送单
     */
    public static class ObjBean {
        private int infoid;
        private String informationDelivery;
        private String conferenceTheme;
        private String gridName;
        private String userName;
        private String deliveryTime;

        public int getInfoid() {
            return infoid;
        }

        public void setInfoid(int infoid) {
            this.infoid = infoid;
        }

        public String getInformationDelivery() {
            return informationDelivery;
        }

        public void setInformationDelivery(String informationDelivery) {
            this.informationDelivery = informationDelivery;
        }

        public String getConferenceTheme() {
            return conferenceTheme;
        }

        public void setConferenceTheme(String conferenceTheme) {
            this.conferenceTheme = conferenceTheme;
        }

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }
    }
}
