package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;

import com.gartelio.xtongda.model.cahe.AirWrBean;

import java.util.List;

/**
 * 空气巡查列表：地点、巡查情况、巡查时间与巡查人
 */
public class AirListAdapter extends GridRowAdapter<AirWrBean.DataBean> {

    public AirListAdapter(Context context, List<AirWrBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(AirWrBean.DataBean item) {
        return new String[]{s(item.getLocation()), s(item.getSituation()), s(item.getPatrolTime()) + " " + s(item.getUserName())};
    }
}
