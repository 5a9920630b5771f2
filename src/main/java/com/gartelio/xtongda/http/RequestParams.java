package com.gartelio.xtongda.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，XutilsTool 按 JsonParams 逐项加入请求。
 * 文件（File、File[]）和多值参数（数组、List）原样保存，其余值转为字符串
 * （数字、布尔、StringBuilder 等），上传时按字符串写入表单。
 */
public class RequestParams {
    public Map<String, Object> JsonParams = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        if (value == null || value instanceof String || value instanceof File
                || value.getClass().isArray() || value instanceof List) {
            JsonParams.put(key, value);
        } else {
            JsonParams.put(key, String.valueOf(value));
        }
    }

    @Override
    public String toString() {
        return JsonParams.toString();
    }
}
