package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessTypeModel;

import java.util.List;

public class BusinessTypeAdapter extends AiChoiceAdapter<BusinessTypeModel> {
    public BusinessTypeAdapter(Context context, List<BusinessTypeModel> list) {
        super(context, list);
    }

    @Override
    String text(BusinessTypeModel item) {
        return item.getLeaveType();
    }

    @Override
    String code(BusinessTypeModel item) {
        return item.getCode();
    }
}
