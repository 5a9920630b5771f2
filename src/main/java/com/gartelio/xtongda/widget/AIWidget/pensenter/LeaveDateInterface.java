/*
 * Callback through which LeavePensenter delivers its leave-type, leave-time and leave-reason
 * option lists, each called synchronously with a freshly built list.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

import com.gartelio.xtongda.widget.AIWidget.model.LeaveTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveWhyModel;

import java.util.List;

public interface LeaveDateInterface {

    void setLeaveTime(List<LeaveTimeModel> timeList);
    void setLeaveType(List<LeaveTypeModel>typeList);
    void setLeaveReason(List<LeaveWhyModel> typeList);
}
