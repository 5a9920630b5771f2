package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.CabinetBean;

import java.util.List;

/**
 * 文件柜的最新文件，每行一个标题。
 */
public class CabinetAdapter extends TitleListAdapter<CabinetBean> {

    public CabinetAdapter(Context context, List<CabinetBean> list) {
        super(context, list);
    }

    @Override
    String title(CabinetBean item) {
        return item.getSubject();
    }
}
