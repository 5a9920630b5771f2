package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessWhyModel;

import java.util.List;

public class BusinessWhyAdapter extends AiChoiceAdapter<BusinessWhyModel> {
    public BusinessWhyAdapter(Context context, List<BusinessWhyModel> list) {
        super(context, list);
    }

    @Override
    String text(BusinessWhyModel item) {
        return item.getReason();
    }

    @Override
    String code(BusinessWhyModel item) {
        return item.getReasonCode();
    }
}
