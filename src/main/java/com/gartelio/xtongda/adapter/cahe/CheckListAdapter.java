package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;

import com.gartelio.xtongda.model.cahe.CheckInfoBean;

import java.util.List;

/**
 * 巡查记录列表：网格与巡查类型、巡查描述、巡查时间与巡查人
 */
public class CheckListAdapter extends GridRowAdapter<CheckInfoBean> {

    public CheckListAdapter(Context context, List<CheckInfoBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(CheckInfoBean item) {
        return new String[]{s(item.getInfoName()) + " " + s(item.getCodeName()), s(item.getCheckInfo()), s(item.getCheckTime()) + " " + s(item.getUserName())};
    }
}
