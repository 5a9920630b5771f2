package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.UserActorBean;

import java.util.List;

/**
 * 角色选择列表：角色名称，勾选的行显示勾号
 */
public class ChoosePriveAdapter extends SelectRowAdapter<UserActorBean> {

    public ChoosePriveAdapter(Context context, List<UserActorBean> list) {
        super(context, list);
    }

    @Override
    protected String name(UserActorBean item) {
        return item.getPrivName();
    }

    @Override
    protected boolean checked(UserActorBean item) {
        return Boolean.TRUE.equals(item.getMclick());
    }
}
