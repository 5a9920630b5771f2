package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.widget.AdapterView;

/**
 * 对话框，用 OA 的 MyDialogTool 显示。
 */
public class MyDialogTool {

    /** 确定 / 取消对话框 */
    public static void showCustomDialog(Context context, String title, DialogCallBack callBack) {
        com.gartelio.xtongda.utils.MyDialogTool.showCustomDialog(context, title, callBack);
    }

    /** 菜单对话框，点一项后关闭 */
    public static void showCustomDialog(Context context, String[] items, AdapterView.OnItemClickListener listener) {
        com.gartelio.xtongda.utils.MyDialogTool.showCustomDialog(context, "", items, listener);
    }

    public interface DialogCallBack extends com.gartelio.xtongda.utils.MyDialogTool.DialogCallBack {
    }
}
