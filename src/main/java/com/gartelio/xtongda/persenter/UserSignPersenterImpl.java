package com.gartelio.xtongda.persenter;

import com.gartelio.xtongda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供可选的工作状态，顺序与状态图标 1.png 到 7.png 对应
 */
public class UserSignPersenterImpl {
    private static final String[] NAMES = {"认真办公中", "开会中", "出差中", "休假中", "外出中", "忙碌中", "请勿打扰"};
    private static final int[] ICONS = {R.mipmap.icon_sign1, R.mipmap.icon_sign2, R.mipmap.icon_sign3,
            R.mipmap.icon_sign4, R.mipmap.icon_sign5, R.mipmap.icon_sign6, R.mipmap.icon_sign7};
    private IUserSignView view;

    public UserSignPersenterImpl(IUserSignView view) {
        this.view = view;
    }

    public void onStart() {
        List<UserSign> list = new ArrayList<UserSign>();
        for (int i = 0; i < NAMES.length; i++) {
            list.add(new UserSign(NAMES[i], ICONS[i]));
        }
        view.showSign(list);
    }
}
