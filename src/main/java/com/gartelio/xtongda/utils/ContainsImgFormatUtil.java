package com.gartelio.xtongda.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 判断扩展名（如 "JPG"、"png"，可带点）是否为图片格式
 */
public class ContainsImgFormatUtil {
    private static ContainsImgFormatUtil instance;
    private final Set<String> formats = new HashSet<>(Arrays.asList("bmp", "jpg", "jpeg", "png", "gif", "webp"));

    public static synchronized ContainsImgFormatUtil newInstance() {
        if (instance == null) {
            instance = new ContainsImgFormatUtil();
        }
        return instance;
    }

    public boolean contains(String type) {
        if (type == null) {
            return false;
        }
        String ext = type.substring(type.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return formats.contains(ext);
    }
}
