package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessTimeModel;

import java.util.List;

public class BusinessTimeAdapter extends AiChoiceAdapter<BusinessTimeModel> {
    public BusinessTimeAdapter(Context context, List<BusinessTimeModel> list) {
        super(context, list);
    }

    @Override
    String text(BusinessTimeModel item) {
        return item.getTime();
    }

    @Override
    String code(BusinessTimeModel item) {
        return item.getTimeCode();
    }
}
