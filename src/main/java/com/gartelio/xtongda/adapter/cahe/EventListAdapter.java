package com.gartelio.xtongda.adapter.cahe;

import android.content.Context;

import com.gartelio.xtongda.model.cahe.EventInfoBean;

import java.util.List;

/**
 * 事件列表：事件类型与网格、事件描述、上报时间与上报人
 */
public class EventListAdapter extends GridRowAdapter<EventInfoBean> {

    public EventListAdapter(Context context, List<EventInfoBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(EventInfoBean item) {
        return new String[]{s(item.getCodeName()) + " " + s(item.getGridName()), s(item.getEventInfo()), s(item.getDateTime()) + " " + s(item.getCreaterName())};
    }
}
