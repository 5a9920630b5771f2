package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessAddressModel;

import java.util.List;

public class BusinessAddressAdapter extends AiChoiceAdapter<BusinessAddressModel> {
    public BusinessAddressAdapter(Context context, List<BusinessAddressModel> list) {
        super(context, list);
    }

    @Override
    String text(BusinessAddressModel item) {
        return item.getReasonS();
    }

    @Override
    String code(BusinessAddressModel item) {
        return item.getReasonCodeS();
    }
}
