package com.jalnelor.chatdemo.utils;

import android.content.Context;

import org.json.JSONArray;

/**
 * 缓存，与 OA 的 ACache 是同一份（通讯录 "addressbook" 由 OA 部分写入）。
 */
public class ACache {
    private final com.gartelio.xtongda.utils.ACache cache;

    private ACache(com.gartelio.xtongda.utils.ACache cache) {
        this.cache = cache;
    }

    public static ACache get(Context context) {
        return new ACache(com.gartelio.xtongda.utils.ACache.get(context));
    }

    /** 缓存的 JSON 数组的文字（聊天读的 "addressbook" 等都是数组），没有时为 null */
    public String getAsString(String key) {
        JSONArray array = cache.getAsJSONArray(key);
        return array == null ? null : array.toString();
    }
}
