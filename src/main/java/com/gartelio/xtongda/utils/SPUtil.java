package com.gartelio.xtongda.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartelio.xtongda.MyApplication;

/**
 * 账号与指纹登录设置，保存在 SharedPreferences "sp_util" 中
 */
public class SPUtil {
    private static SPUtil instance;

    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
