package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;

import com.gartelio.xtongda.model.cahe.InfoSendBean;

import java.util.List;

/**
 * 信息报送列表：会议主题、编号与所在网格、报送时间与报送人
 */
public class InfoListAdapter extends GridRowAdapter<InfoSendBean.ObjBean> {

    public InfoListAdapter(Context context, List<InfoSendBean.ObjBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(InfoSendBean.ObjBean item) {
        return new String[]{s(item.getConferenceTheme()), s(item.getInformationDelivery()) + " " + s(item.getGridName()), millis(item.getDeliveryTime()) + " " + s(item.getUserName())};
    }
}
