/*
 * Holds one attendance-settings payload as plain mutable data, with no logic beyond storing and
 * returning values. The outer object holds the setting block, a date string and several lists, and
 * the nested classes give the element types of the typed lists. Every nested class is a non-static
 * inner class, so each instance is bound to an enclosing instance and cannot be created on its
 * own. The setters store references and the getters return them as they are, so callers share the
 * same objects. Nothing checks that values agree with each other.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * Each field starts as null until its setter is called; no constructor or default fills them. No
 * serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field therefore changes that identifier, and streams written
 * before the change will no longer read back. Serializing this object also walks every nested
 * list, and it fails with NotSerializableException if any element, including those held in the
 * wildcard lists, is not Serializable.
 */
public class AttendSettingBean implements Serializable {
    /**
     * A single setting block rather than a list. The getter returns null until setAttendSet is
     * called, so callers must check it before reading any schedule slot.
     */
    private AttendSetBean attendSet;
    /**
     * Kept as raw text; nothing here parses, validates or normalises the date, so any format the
     * producer sends is returned unchanged.
     */
    private String date;
    /**
     * Rows typed as AttendListBean. Their atime is a String, which differs from the int atime in
     * the duty and overtime rows.
     */
    private List<AttendListBean> attendList;
    /**
     * The wildcard element type means nothing about the contents is enforced at compile time.
     * Readers must cast each element, and code holding this field cannot add any non-null element
     * through it.
     */
    private List<?> attendStatistics;
    private List<?> baseSupplements;
    /**
     * The element type is the inner DutyWorkBean, so each element also holds a hidden reference to
     * the AttendSettingBean it was created from.
     */
    private List<DutyWorkBean> dutyWork;
    private List<?> legwork;
    /**
     * This list and overTimeWork1 use two distinct element types with the same field set. An
     * element of one cannot be placed in the other without copying its fields across.
     */
    private List<OverTimeWorkBean> overTimeWork;
    private List<OverTimeWork1Bean> overTimeWork1;
    private List<?> remarksList;

    /**
     * Returns the stored block itself rather than a copy, so changes made through the result also
     * change this object.
     */
    public AttendSetBean getAttendSet() {
        return attendSet;
    }

    public void setAttendSet(AttendSetBean attendSet) {
        this.attendSet = attendSet;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the live list reference, or null if none was set. Adding or removing rows through
     * the result changes what this bean holds.
     */
    public List<AttendListBean> getAttendList() {
        return attendList;
    }

    /**
     * Stores the caller's list by reference and accepts null. Later changes the caller makes to
     * that list show through getAttendList.
     */
    public void setAttendList(List<AttendListBean> attendList) {
        this.attendList = attendList;
    }

    /**
     * The element type is unknown to the compiler, so a caller must check or cast each element
     * before using it.
     */
    public List<?> getAttendStatistics() {
        return attendStatistics;
    }

    /**
     * Accepts a list of any element type, for example a List<String> or a List<Integer>. The bean
     * keeps no record of which kind was given.
     */
    public void setAttendStatistics(List<?> attendStatistics) {
        this.attendStatistics = attendStatistics;
    }

    public List<?> getBaseSupplements() {
        return baseSupplements;
    }

    public void setBaseSupplements(List<?> baseSupplements) {
        this.baseSupplements = baseSupplements;
    }

    /**
     * Returns the live duty list; null until set.
     */
    public List<DutyWorkBean> getDutyWork() {
        return dutyWork;
    }

    public void setDutyWork(List<DutyWorkBean> dutyWork) {
        this.dutyWork = dutyWork;
    }

    /**
     * The legwork elements are untyped like the other wildcard lists, so a consumer decides their
     * type at the point of use.
     */
    public List<?> getLegwork() {
        return legwork;
    }

    public void setLegwork(List<?> legwork) {
        this.legwork = legwork;
    }

    /**
     * Returns the live list of OverTimeWorkBean rows, which is separate from the OverTimeWork1Bean
     * list returned by getOverTimeWork1.
     */
    public List<OverTimeWorkBean> getOverTimeWork() {
        return overTimeWork;
    }

    public void setOverTimeWork(List<OverTimeWorkBean> overTimeWork) {
        this.overTimeWork = overTimeWork;
    }

    /**
     * Returns the live list of OverTimeWork1Bean rows, which is separate from getOverTimeWork.
     * Nothing merges or compares the two lists.
     */
    public List<OverTimeWork1Bean> getOverTimeWork1() {
        return overTimeWork1;
    }

    public void setOverTimeWork1(List<OverTimeWork1Bean> overTimeWork1) {
        this.overTimeWork1 = overTimeWork1;
    }

    /**
     * This remarks list belongs to the outer object. The same-named lists inside each row type are
     * separate fields, and no code links them.
     */
    public List<?> getRemarksList() {
        return remarksList;
    }

    /**
     * Replaces the outer remarks list reference only. The remarks lists held by individual rows
     * are not touched.
     */
    public void setRemarksList(List<?> remarksList) {
        this.remarksList = remarksList;
    }

    /**
     * A non-static inner class, so creating one needs an existing outer instance, as in outer.new
     * OverTimeWork1Bean(). Serializing one of these rows also serializes the AttendSettingBean it
     * is bound to, which is why that enclosing class must stay Serializable.
     */
    public  class OverTimeWork1Bean implements Serializable {
        private String address;
        /**
         * A primitive int, so an unset value reads as 0 rather than null, and a stored 0 cannot be
         * told apart from a missing value.
         */
        private int atime;
        private String atimestate;
        private String commute;
        /**
         * Each row has its own copy of these three wildcard lists, independent of the outer bean's
         * lists with the same names.
         */
        private List<?> attendStatistics;
        private List<?> baseSupplements;
        private List<?> remarksList;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns 0 when setAtime was never called, because the field is a primitive.
         */
        public int getAtime() {
            return atime;
        }

        public void setAtime(int atime) {
            this.atime = atime;
        }

        public String getAtimestate() {
            return atimestate;
        }

        public void setAtimestate(String atimestate) {
            this.atimestate = atimestate;
        }

        /**
         * Reads the remark field declared just below. Java allows a method to use a field declared
         * later in the class body, so moving the declaration changes nothing.
         */
        public String getRemark() {
            return remark;
        }

        /**
         * Declared between the accessors rather than with the other fields, but it belongs to this
         * row type like the rest. Reflection may list the fields in a different order from
         * OverTimeWorkBean.
         */
        private String remark;


        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCommute() {
            return commute;
        }

        public void setCommute(String commute) {
            this.commute = commute;
        }

        public List<?> getAttendStatistics() {
            return attendStatistics;
        }

        public void setAttendStatistics(List<?> attendStatistics) {
            this.attendStatistics = attendStatistics;
        }

        public List<?> getBaseSupplements() {
            return baseSupplements;
        }

        public void setBaseSupplements(List<?> baseSupplements) {
            this.baseSupplements = baseSupplements;
        }

        public List<?> getRemarksList() {
            return remarksList;
        }

        public void setRemarksList(List<?> remarksList) {
            this.remarksList = remarksList;
        }
    }

    /**
     * Same field set as OverTimeWork1Bean, but a distinct inner type. Like that class, it needs an
     * enclosing AttendSettingBean instance to be created.
     */
    public class OverTimeWorkBean implements Serializable {
        private String address;
        /**
         * Primitive int, defaulting to 0 when unset, as in OverTimeWork1Bean and DutyWorkBean.
         */
        private int atime;
        private String atimestate;
        private String remark;
        private String commute;
        private List<?> attendStatistics;
        private List<?> baseSupplements;
        private List<?> remarksList;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns 0 for a row whose atime was never assigned.
         */
        public int getAtime() {
            return atime;
        }

        public void setAtime(int atime) {
            this.atime = atime;
        }

        public String getAtimestate() {
            return atimestate;
        }

        public void setAtimestate(String atimestate) {
            this.atimestate = atimestate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCommute() {
            return commute;
        }

        public void setCommute(String commute) {
            this.commute = commute;
        }

        public List<?> getAttendStatistics() {
            return attendStatistics;
        }

        public void setAttendStatistics(List<?> attendStatistics) {
            this.attendStatistics = attendStatistics;
        }

        public List<?> getBaseSupplements() {
            return baseSupplements;
        }

        public void setBaseSupplements(List<?> baseSupplements) {
            this.baseSupplements = baseSupplements;
        }

        public List<?> getRemarksList() {
            return remarksList;
        }

        public void setRemarksList(List<?> remarksList) {
            this.remarksList = remarksList;
        }
    }

    /**
     * Duty row with the same field set as the overtime rows. It is a separate inner type bound to
     * its enclosing AttendSettingBean.
     */
    public  class DutyWorkBean implements Serializable {
        private String address;
        /**
         * Primitive int here, while AttendListBean keeps atime as a String. Code that copies
         * between the two types must convert, for example Integer.parseInt on the string form.
         */
        private int atime;
        private String atimestate;
        private String remark;
        private String commute;
        private List<?> attendStatistics;
        private List<?> baseSupplements;
        private List<?> remarksList;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns the primitive value; 0 when never set.
         */
        public int getAtime() {
            return atime;
        }

        public void setAtime(int atime) {
            this.atime = atime;
        }

        public String getAtimestate() {
            return atimestate;
        }

        public void setAtimestate(String atimestate) {
            this.atimestate = atimestate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCommute() {
            return commute;
        }

        public void setCommute(String commute) {
            this.commute = commute;
        }

        public List<?> getAttendStatistics() {
            return attendStatistics;
        }

        public void setAttendStatistics(List<?> attendStatistics) {
            this.attendStatistics = attendStatistics;
        }

        public List<?> getBaseSupplements() {
            return baseSupplements;
        }

        public void setBaseSupplements(List<?> baseSupplements) {
            this.baseSupplements = baseSupplements;
        }

        public List<?> getRemarksList() {
            return remarksList;
        }

        public void setRemarksList(List<?> remarksList) {
            this.remarksList = remarksList;
        }
    }

    /**
     * Unlike the duty and overtime rows, every scalar here is a String, including atime and num.
     * Missing values read as null rather than 0.
     */
    public  class AttendListBean implements Serializable {
        private String address;
        /**
         * String typed; it can hold null or text that is not a number, and nothing here converts
         * it.
         */
        private String atime;
        private String atimestate;
        private String commute;
        private String dateName;
        /**
         * Kept as a String with no numeric parsing, so ordering rows by this field compares text:
         * "10" sorts before "9".
         */
        private String num;
        private String remark;
        private String swi;
        /**
         * Raw text; this class performs no time parsing or checking.
         */
        private String time;
        private List<?> attendStatistics;
        private List<?> baseSupplements;
        private List<?> remarksList;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns a String, so code shared with the int-returning getAtime of the other row types
         * cannot treat them alike without converting.
         */
        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getAtimestate() {
            return atimestate;
        }

        public void setAtimestate(String atimestate) {
            this.atimestate = atimestate;
        }

        public String getCommute() {
            return commute;
        }

        public void setCommute(String commute) {
            this.commute = commute;
        }

        public String getDateName() {
            return dateName;
        }

        public void setDateName(String dateName) {
            this.dateName = dateName;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSwi() {
            return swi;
        }

        public void setSwi(String swi) {
            this.swi = swi;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<?> getAttendStatistics() {
            return attendStatistics;
        }

        public void setAttendStatistics(List<?> attendStatistics) {
            this.attendStatistics = attendStatistics;
        }

        public List<?> getBaseSupplements() {
            return baseSupplements;
        }

        public void setBaseSupplements(List<?> baseSupplements) {
            this.baseSupplements = baseSupplements;
        }

        public List<?> getRemarksList() {
            return remarksList;
        }

        public void setRemarksList(List<?> remarksList) {
            this.remarksList = remarksList;
        }
    }

    /**
     * An inner class of AttendSettingBean, so it needs an enclosing outer instance. Its own three
     * nested types are inner classes of this class, which makes the creation chain two levels
     * deep. The flat numbered fields and the grouped list beans keep the same six names, but each
     * is stored on its own.
     */
    public  class AttendSetBean implements Serializable {
        /**
         * The first of six numbered slots, atime1 to atime6, each with Set and Setother
         * companions. All of them are independent strings with no count or ordering enforced.
         */
        private String atime1;
        /**
         * Stored as plain text; nothing here checks it against atime1 or reads it.
         */
        private String atime1Set;
        private String atime1Setother;
        private String atime2;
        private String atime2Set;
        private String atime2Setother;
        private String atime3;
        private String atime3Set;
        private String atime3Setother;
        private String atime4;
        private String atime4Set;
        private String atime4Setother;
        private String atime5;
        private String atime5Set;
        private String atime5Setother;
        private String atime6;
        private String atime6Set;
        private String atime6Setother;
        /**
         * Holds a second copy of the six Setother names. Setting atime1Setother on this class does
         * not update this object, and the reverse is also true, so a reader must know which one
         * the producer filled.
         */
        private  AtimeSetotherListBean atimeSetotherList;
        private String attendType;
        /**
         * commute1 to commute6 mirror the numbered atime slots by index only; nothing ties them
         * together in code.
         */
        private String commute1;
        private String commute2;
        private String commute3;
        private String commute4;
        private String commute5;
        private String commute6;
        /**
         * Grouped form of the six commute values, stored apart from the flat commute fields and
         * never synchronised with them.
         */
        private CommuteListBean commuteList;
        /**
         * The field is named iPStart, but the accessors are getIPStart and setIPStart. Standard
         * JavaBeans introspection keeps "IPStart" as the property name because its first two
         * letters are capitals, so mapping by field name and mapping by property name see
         * different keys.
         */
        private String iPStart;
        private String ipOn;
        private String ipParagraph;
        private String isDuty;
        private String isGo;
        private String isLeave;
        private String isOut;
        private String isOvertime;
        private String isTrip;
        private String location;
        private String locationOn;
        private String ranges;
        /**
         * Primitive int; 0 when unset.
         */
        private int sid;
        /**
         * Grouped copy of the six atime values, separate from the flat atime fields and null until
         * assigned.
         */
        private  TimeListBean timeList;
        private String title;
        /**
         * Primitive int defaulting to 0; an unset value cannot be told apart from a real 0.
         */
        private int uid;
        private String wifiAddr;
        private String wifiName;
        private String wifiOn;
        private String workEnd;
        /**
         * Primitive int with no range check; negative values are stored as given.
         */
        private int workHours;
        private String workStart;
        private String workafterB;
        private String workafterF;
        private String workdate;
        private String worktimeB;
        private String worktimeF;

        public String getAtime1() {
            return atime1;
        }

        public void setAtime1(String atime1) {
            this.atime1 = atime1;
        }

        public String getAtime1Set() {
            return atime1Set;
        }

        public void setAtime1Set(String atime1Set) {
            this.atime1Set = atime1Set;
        }

        public String getAtime1Setother() {
            return atime1Setother;
        }

        public void setAtime1Setother(String atime1Setother) {
            this.atime1Setother = atime1Setother;
        }

        public String getAtime2() {
            return atime2;
        }

        public void setAtime2(String atime2) {
            this.atime2 = atime2;
        }

        public String getAtime2Set() {
            return atime2Set;
        }

        public void setAtime2Set(String atime2Set) {
            this.atime2Set = atime2Set;
        }

        public String getAtime2Setother() {
            return atime2Setother;
        }

        public void setAtime2Setother(String atime2Setother) {
            this.atime2Setother = atime2Setother;
        }

        public String getAtime3() {
            return atime3;
        }

        public void setAtime3(String atime3) {
            this.atime3 = atime3;
        }

        public String getAtime3Set() {
            return atime3Set;
        }

        public void setAtime3Set(String atime3Set) {
            this.atime3Set = atime3Set;
        }

        public String getAtime3Setother() {
            return atime3Setother;
        }

        public void setAtime3Setother(String atime3Setother) {
            this.atime3Setother = atime3Setother;
        }

        public String getAtime4() {
            return atime4;
        }

        public void setAtime4(String atime4) {
            this.atime4 = atime4;
        }

        public String getAtime4Set() {
            return atime4Set;
        }

        public void setAtime4Set(String atime4Set) {
            this.atime4Set = atime4Set;
        }

        public String getAtime4Setother() {
            return atime4Setother;
        }

        public void setAtime4Setother(String atime4Setother) {
            this.atime4Setother = atime4Setother;
        }

        public String getAtime5() {
            return atime5;
        }

        public void setAtime5(String atime5) {
            this.atime5 = atime5;
        }

        public String getAtime5Set() {
            return atime5Set;
        }

        public void setAtime5Set(String atime5Set) {
            this.atime5Set = atime5Set;
        }

        public String getAtime5Setother() {
            return atime5Setother;
        }

        public void setAtime5Setother(String atime5Setother) {
            this.atime5Setother = atime5Setother;
        }

        public String getAtime6() {
            return atime6;
        }

        public void setAtime6(String atime6) {
            this.atime6 = atime6;
        }

        public String getAtime6Set() {
            return atime6Set;
        }

        public void setAtime6Set(String atime6Set) {
            this.atime6Set = atime6Set;
        }

        public String getAtime6Setother() {
            return atime6Setother;
        }

        public void setAtime6Setother(String atime6Setother) {
            this.atime6Setother = atime6Setother;
        }

        public AtimeSetotherListBean getAtimeSetotherList() {
            return atimeSetotherList;
        }

        public void setAtimeSetotherList(AtimeSetotherListBean atimeSetotherList) {
            this.atimeSetotherList = atimeSetotherList;
        }

        public String getAttendType() {
            return attendType;
        }

        public void setAttendType(String attendType) {
            this.attendType = attendType;
        }

        public String getCommute1() {
            return commute1;
        }

        public void setCommute1(String commute1) {
            this.commute1 = commute1;
        }

        public String getCommute2() {
            return commute2;
        }

        public void setCommute2(String commute2) {
            this.commute2 = commute2;
        }

        public String getCommute3() {
            return commute3;
        }

        public void setCommute3(String commute3) {
            this.commute3 = commute3;
        }

        public String getCommute4() {
            return commute4;
        }

        public void setCommute4(String commute4) {
            this.commute4 = commute4;
        }

        public String getCommute5() {
            return commute5;
        }

        public void setCommute5(String commute5) {
            this.commute5 = commute5;
        }

        public String getCommute6() {
            return commute6;
        }

        public void setCommute6(String commute6) {
            this.commute6 = commute6;
        }

        public CommuteListBean getCommuteList() {
            return commuteList;
        }

        public void setCommuteList(CommuteListBean commuteList) {
            this.commuteList = commuteList;
        }

        public String getIPStart() {
            return iPStart;
        }

        /**
         * Writes iPStart; the pair with getIPStart forms the property introspection sees.
         */
        public void setIPStart(String iPStart) {
            this.iPStart = iPStart;
        }

        public String getIpOn() {
            return ipOn;
        }

        public void setIpOn(String ipOn) {
            this.ipOn = ipOn;
        }

        public String getIpParagraph() {
            return ipParagraph;
        }

        public void setIpParagraph(String ipParagraph) {
            this.ipParagraph = ipParagraph;
        }

        public String getIsDuty() {
            return isDuty;
        }

        public void setIsDuty(String isDuty) {
            this.isDuty = isDuty;
        }

        public String getIsGo() {
            return isGo;
        }

        public void setIsGo(String isGo) {
            this.isGo = isGo;
        }

        public String getIsLeave() {
            return isLeave;
        }

        public void setIsLeave(String isLeave) {
            this.isLeave = isLeave;
        }

        public String getIsOut() {
            return isOut;
        }

        public void setIsOut(String isOut) {
            this.isOut = isOut;
        }

        public String getIsOvertime() {
            return isOvertime;
        }

        public void setIsOvertime(String isOvertime) {
            this.isOvertime = isOvertime;
        }

        public String getIsTrip() {
            return isTrip;
        }

        public void setIsTrip(String isTrip) {
            this.isTrip = isTrip;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocationOn() {
            return locationOn;
        }

        public void setLocationOn(String locationOn) {
            this.locationOn = locationOn;
        }

        public String getRanges() {
            return ranges;
        }

        public void setRanges(String ranges) {
            this.ranges = ranges;
        }

        /**
         * Returns 0 for a bean whose sid was never set.
         */
        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        /**
         * May return null. The slot values inside it are separate from getAtime1 to getAtime6 on
         * this class.
         */
        public TimeListBean getTimeList() {
            return timeList;
        }

        public void setTimeList(TimeListBean timeList) {
            this.timeList = timeList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getWifiAddr() {
            return wifiAddr;
        }

        public void setWifiAddr(String wifiAddr) {
            this.wifiAddr = wifiAddr;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getWifiOn() {
            return wifiOn;
        }

        public void setWifiOn(String wifiOn) {
            this.wifiOn = wifiOn;
        }

        public String getWorkEnd() {
            return workEnd;
        }

        public void setWorkEnd(String workEnd) {
            this.workEnd = workEnd;
        }

        /**
         * Returns the stored int unchanged; 0 if never set.
         */
        public int getWorkHours() {
            return workHours;
        }

        public void setWorkHours(int workHours) {
            this.workHours = workHours;
        }

        public String getWorkStart() {
            return workStart;
        }

        public void setWorkStart(String workStart) {
            this.workStart = workStart;
        }

        public String getWorkafterB() {
            return workafterB;
        }

        public void setWorkafterB(String workafterB) {
            this.workafterB = workafterB;
        }

        public String getWorkafterF() {
            return workafterF;
        }

        public void setWorkafterF(String workafterF) {
            this.workafterF = workafterF;
        }

        public String getWorkdate() {
            return workdate;
        }

        public void setWorkdate(String workdate) {
            this.workdate = workdate;
        }

        public String getWorktimeB() {
            return worktimeB;
        }

        public void setWorktimeB(String worktimeB) {
            this.worktimeB = worktimeB;
        }

        public String getWorktimeF() {
            return worktimeF;
        }

        public void setWorktimeF(String worktimeF) {
            this.worktimeF = worktimeF;
        }
        /**
         * An inner class of the inner AttendSetBean, so creating one takes two steps, for example
         * outer.new AttendSetBean() followed by set.new TimeListBean(). Serializing it also
         * serializes the enclosing AttendSetBean and, through it, the AttendSettingBean.
         */
        public  class TimeListBean implements Serializable{
            private String atime1;
            private String atime2;
            private String atime3;
            private String atime4;
            private String atime5;
            private String atime6;

            /**
             * The accessors are not in numeric order; order has no effect on behaviour or on bean
             * introspection.
             */
            public String getAtime6() {
                return atime6;
            }

            public void setAtime6(String atime6) {
                this.atime6 = atime6;
            }

            public String getAtime1() {
                return atime1;
            }

            public void setAtime1(String atime1) {
                this.atime1 = atime1;
            }

            public String getAtime4() {
                return atime4;
            }

            public void setAtime4(String atime4) {
                this.atime4 = atime4;
            }

            public String getAtime5() {
                return atime5;
            }

            public void setAtime5(String atime5) {
                this.atime5 = atime5;
            }

            public String getAtime2() {
                return atime2;
            }

            public void setAtime2(String atime2) {
                this.atime2 = atime2;
            }

            public String getAtime3() {
                return atime3;
            }

            public void setAtime3(String atime3) {
                this.atime3 = atime3;
            }
        }
        /**
         * Holds six commute strings bound to an enclosing AttendSetBean. They are independent of
         * that bean's flat commute1 to commute6 fields.
         */
        public  class CommuteListBean implements Serializable{
            private String commute1;
            private String commute2;
            private String commute3;
            private String commute4;
            private String commute5;
            private String commute6;

            /**
             * Returns null until setCommute6 is called on this object; the flat commute6 of the
             * enclosing bean is not consulted.
             */
            public String getCommute6() {
                return commute6;
            }

            public void setCommute6(String commute6) {
                this.commute6 = commute6;
            }

            public String getCommute5() {
                return commute5;
            }

            public void setCommute5(String commute5) {
                this.commute5 = commute5;
            }

            public String getCommute4() {
                return commute4;
            }

            public void setCommute4(String commute4) {
                this.commute4 = commute4;
            }

            public String getCommute3() {
                return commute3;
            }

            public void setCommute3(String commute3) {
                this.commute3 = commute3;
            }

            public String getCommute2() {
                return commute2;
            }

            public void setCommute2(String commute2) {
                this.commute2 = commute2;
            }

            public String getCommute1() {
                return commute1;
            }

            public void setCommute1(String commute1) {
                this.commute1 = commute1;
            }
        }
        /**
         * Grouped Setother values, created through an existing AttendSetBean like the other two
         * list beans. Nothing copies data between it and the flat atimeNSetother fields.
         */
        public  class AtimeSetotherListBean implements Serializable{
            private String atime1Setother;
            private String atime2Setother;
            private String atime3Setother;
            private String atime4Setother;
            private String atime5Setother;
            private String atime6Setother;

            /**
             * Returns this object's own atime5Setother, not the enclosing bean's field of the same
             * name.
             */
            public String getAtime5Setother() {
                return atime5Setother;
            }

            public void setAtime5Setother(String atime5Setother) {
                this.atime5Setother = atime5Setother;
            }

            public String getAtime1Setother() {
                return atime1Setother;
            }

            public void setAtime1Setother(String atime1Setother) {
                this.atime1Setother = atime1Setother;
            }

            public String getAtime4Setother() {
                return atime4Setother;
            }

            public void setAtime4Setother(String atime4Setother) {
                this.atime4Setother = atime4Setother;
            }

            public String getAtime2Setother() {
                return atime2Setother;
            }

            public void setAtime2Setother(String atime2Setother) {
                this.atime2Setother = atime2Setother;
            }

            public String getAtime3Setother() {
                return atime3Setother;
            }

            public void setAtime3Setother(String atime3Setother) {
                this.atime3Setother = atime3Setother;
            }

            public String getAtime6Setother() {
                return atime6Setother;
            }

            /**
             * Stores the value on this grouped object only, so the enclosing AttendSetBean's
             * atime6Setother keeps whatever it held before.
             */
            public void setAtime6Setother(String atime6Setother) {
                this.atime6Setother = atime6Setother;
            }
        }
    }
}
