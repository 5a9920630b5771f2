package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.WorkFlowBean;

import java.util.List;

/**
 * The flow-chart page of a run: its steps in order, shown like the review record.
 */
public class ApplyForMoreAdapter extends ApplyForMoreVoiceAdapter {

    public ApplyForMoreAdapter(Context context, List<WorkFlowBean> list) {
        super(context, list);
    }
}
