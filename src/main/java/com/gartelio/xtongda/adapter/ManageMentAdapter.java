package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.MangMentBean;

import java.util.List;

/**
 * 制度列表，每行一个制度名称。
 */
public class ManageMentAdapter extends TitleListAdapter<MangMentBean> {

    public ManageMentAdapter(Context context, List<MangMentBean> list) {
        super(context, list);
    }

    @Override
    String title(MangMentBean item) {
        return item.getInstName();
    }
}
