package com.gartelio.xtongda.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 链接工具
 */
public class ContentUtil {

    /**
     * 链接 "?" 后（没有 "?" 时整段）的参数表，如 "/a?id=1&b=2" 为 {id=1, b=2}；没有 "=" 的段值为 ""
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            params.put(eq >= 0 ? part.substring(0, eq) : part, eq >= 0 ? part.substring(eq + 1) : "");
        }
        return params;
    }
}
