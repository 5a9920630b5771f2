package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.LeaveWhyModel;

import java.util.List;

public class leaveWhyAdapter extends AiChoiceAdapter<LeaveWhyModel> {
    public leaveWhyAdapter(Context context, List<LeaveWhyModel> list) {
        super(context, list);
    }

    @Override
    String text(LeaveWhyModel item) {
        return item.getReason();
    }

    @Override
    String code(LeaveWhyModel item) {
        return item.getReasonCode();
    }
}
