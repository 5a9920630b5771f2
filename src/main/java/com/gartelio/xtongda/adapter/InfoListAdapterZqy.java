package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.adapter.cahe.GridRowAdapter;
import com.gartelio.xtongda.model.InfoSendBeanZqy;

import java.util.List;

/**
 * 信息报送列表：标题、部门、报送时间与报送人
 */
public class InfoListAdapterZqy extends GridRowAdapter<InfoSendBeanZqy.ObjBean> {

    public InfoListAdapterZqy(Context context, List<InfoSendBeanZqy.ObjBean> list) {
        super(context, list);
    }

    @Override
    protected String[] texts(InfoSendBeanZqy.ObjBean item) {
        return new String[]{s(item.getTitle()), s(item.getDeptName()), millis(item.getCreateTime()) + " " + s(item.getUserName())};
    }
}
