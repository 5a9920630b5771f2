package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.adapter.cahe.GridRowAdapter;
import com.gartelio.xtongda.model.CheckInfoBeanZqy;

import java.util.List;

/**
 * 巡查记录列表：社区、巡查描述、巡查时间与巡查人
 */
public class CheckListAdapterZqy extends GridRowAdapter<CheckInfoBeanZqy> {

    public CheckListAdapterZqy(Context context, List<CheckInfoBeanZqy> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(CheckInfoBeanZqy item) {
        return new String[]{s(item.getSubCommunity()), s(item.getCheckInfo()), s(item.getCheckTime()) + " " + s(item.getUserName())};
    }
}
