package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.CabinetBeans;

import java.util.List;

/**
 * 文件柜的搜索结果，每行一个标题。
 */
public class CabinetAdapters extends TitleListAdapter<CabinetBeans> {

    public CabinetAdapters(Context context, List<CabinetBeans> list) {
        super(context, list);
    }

    @Override
    String title(CabinetBeans item) {
        return item.getSubject();
    }
}
