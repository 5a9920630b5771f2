package com.gartelio.xtongda.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在 SharedPreferences "config" 中
 */
public class Cfg {
    public static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String loadStr(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveStr(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void deleteStr(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean loadBool(Context context, String key) {
        return loadBool(context, key, false);
    }

    public static boolean loadBool(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBool(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int loadInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
