package com.gartelio.xtongda;

import android.content.Context;

import com.gartelio.xtongda.adapter.SelectRowAdapter;
import com.gartelio.xtongda.model.UserGwBean;

import java.util.List;

/**
 * 岗位选择列表：岗位名称，勾选的行显示勾号
 */
public class ChooseDeptsAdapter extends SelectRowAdapter<UserGwBean> {

    public ChooseDeptsAdapter(Context context, List<UserGwBean> list) {
        super(context, list);
    }

    @Override
    protected String name(UserGwBean item) {
        return item.getJobName();
    }

    @Override
    protected boolean checked(UserGwBean item) {
        return item.getMclick();
    }
}
