package com.gartelio.xtongda.persenter;

import java.util.List;

/**
 * 工作状态编辑界面
 */
public interface IUserSignView {
    /**
     * 显示状态文字
     */
    void showEdit(String msg);

    /**
     * 显示可选的状态（第 N 个对应图标 N.png）
     */
    void showSign(List<UserSign> userSign);
}
