package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.LeaveTimeModel;

import java.util.List;

public class leaveTimeAdapter extends AiChoiceAdapter<LeaveTimeModel> {
    public leaveTimeAdapter(Context context, List<LeaveTimeModel> list) {
        super(context, list);
    }

    @Override
    String text(LeaveTimeModel item) {
        return item.getTime();
    }

    @Override
    String code(LeaveTimeModel item) {
        return item.getTimeCode();
    }
}
