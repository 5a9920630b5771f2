package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.UserDeptBean;

import java.util.List;

/**
 * 部门选择列表：部门名称，勾选的行显示勾号
 */
public class ChooseDeptAdapter extends SelectRowAdapter<UserDeptBean> {

    public ChooseDeptAdapter(Context context, List<UserDeptBean> list) {
        super(context, list);
    }

    @Override
    protected String name(UserDeptBean item) {
        return item.getDeptName();
    }

    @Override
    protected boolean checked(UserDeptBean item) {
        return item.getMclick();
    }
}
