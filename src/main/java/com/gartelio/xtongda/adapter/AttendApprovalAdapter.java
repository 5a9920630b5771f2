package com.gartelio.xtongda.adapter;

import android.content.Context;

import java.util.List;

/**
 * 待我审批的请假、外出、出差列表，显示同申请列表
 */
public class AttendApprovalAdapter<T> extends AttendPublicAdapter<T> {

    public AttendApprovalAdapter(Context context, List<T> list, String type) {
        super(context, list, type);
    }
}
