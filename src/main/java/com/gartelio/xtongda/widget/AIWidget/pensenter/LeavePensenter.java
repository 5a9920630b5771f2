/*
 * Supplies fixed option lists for a leave request, in the same pattern as the business-trip
 * presenter. Each get method builds a new list of hard-coded entries, keeps it in its field, and
 * passes that same list object straight to the LeaveDateInterface callback from the constructor.
 * The calls are independent and repeatable, and each one replaces its field. All entries share the
 * code "0", so only the text tells them apart.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.LeaveTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveWhyModel;

import java.util.ArrayList;
import java.util.List;

public class LeavePensenter {
    Context mContext;

    List<LeaveTypeModel> mLeaveTypeList;
    List<LeaveTimeModel> mLeaveTimeList;
    List<LeaveWhyModel> mLeaveWhyList;

    LeaveDateInterface mLeaveDateInterFace;

    public LeavePensenter(Context context, LeaveDateInterface leaveDateInterFace) {
        this.mContext = context;
        mLeaveDateInterFace = leaveDateInterFace;
    }

    /**
     * Five leave types ending in a catch-all type, sent via setLeaveType.
     */
    public void getLeaveType() {
        //存放请假类型
        mLeaveTypeList = new ArrayList<>();
        mLeaveTypeList.add(new LeaveTypeModel("事假", "0"));
        mLeaveTypeList.add(new LeaveTypeModel("病假", "0"));
        mLeaveTypeList.add(new LeaveTypeModel("年假", "0"));
        mLeaveTypeList.add(new LeaveTypeModel("婚假", "0"));
        mLeaveTypeList.add(new LeaveTypeModel("其他假期", "0"));
        mLeaveDateInterFace.setLeaveType(mLeaveTypeList);
    }

    /**
     * Seven slots: morning, afternoon or whole day for each of the next two days, plus an
     * other-time choice, sent via setLeaveTime.
     */
    public void getLeaveTime() {
        //存放请假时间
        mLeaveTimeList = new ArrayList<>();
        mLeaveTimeList.add(new LeaveTimeModel("明天上午", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("明天下午", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("明天全天", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("后天上午", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("后天下午", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("后天全天", "0"));
        mLeaveTimeList.add(new LeaveTimeModel("其他时间", "0"));
        mLeaveDateInterFace.setLeaveTime(mLeaveTimeList);
    }

    /**
     * Reasons end with a none-of-the-above choice and go out through setLeaveReason.
     */
    public void getLeaveWhy() {
        //存放请假原因
        mLeaveWhyList = new ArrayList<>();
        mLeaveWhyList.add(new LeaveWhyModel("感冒了", "0"));
        mLeaveWhyList.add(new LeaveWhyModel("身体不适，在家休息", "0"));
        mLeaveWhyList.add(new LeaveWhyModel("生病了，去医院看病", "0"));
        mLeaveWhyList.add(new LeaveWhyModel("临时有事，需要处理", "0"));
        mLeaveWhyList.add(new LeaveWhyModel("以上都不是", "0"));
        mLeaveDateInterFace.setLeaveReason(mLeaveWhyList);
    }

}
