package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.LeaveTypeModel;

import java.util.List;

public class leaveTypeAdapter extends AiChoiceAdapter<LeaveTypeModel> {
    public leaveTypeAdapter(Context context, List<LeaveTypeModel> list) {
        super(context, list);
    }

    @Override
    String text(LeaveTypeModel item) {
        return item.getLeaveType();
    }

    @Override
    String code(LeaveTypeModel item) {
        return item.getCode();
    }
}
