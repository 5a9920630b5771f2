package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;

import com.gartelio.xtongda.model.cahe.SafeListBean;

import java.util.List;

/**
 * 安全检查列表：网格与检查单位、问题描述、检查时间与检查人
 */
public class SafeListAdapter extends GridRowAdapter<SafeListBean.DataBean> {

    public SafeListAdapter(Context context, List<SafeListBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(SafeListBean.DataBean item) {
        return new String[]{s(item.getGridName()) + " " + s(item.getCheckunitname()), s(item.getProblemdes()), millis(item.getChecktime()) + " " + s(item.getCheckusername())};
    }
}
