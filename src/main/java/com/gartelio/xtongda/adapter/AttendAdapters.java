package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.AttendRecordBean;

import java.util.List;

/**
 * 弹性考勤的签入/签出记录列表
 */
public class AttendAdapters extends AttendAdapter {

    public AttendAdapters(Context context, List<AttendRecordBean> list) {
        super(context, list);
    }

    @Override
    protected String typeName(AttendRecordBean bean) {
        return mContext.getString("1".equals(bean.getCommute()) ? R.string.attend_check_in : R.string.attend_check_out);
    }
}
