package com.jalnelor.chatdemo.utils;

import android.content.Context;

/**
 * 等待框，与 OA 的 DialogUtil 共用一个。
 */
public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    public void showProgressDialog(Context context) {
        com.gartelio.xtongda.utils.DialogUtil.getInstance().showProgressDialog(context);
    }

    public void dismissProgressDialog() {
        com.gartelio.xtongda.utils.DialogUtil.getInstance().dismissProgressDialog();
    }
}
