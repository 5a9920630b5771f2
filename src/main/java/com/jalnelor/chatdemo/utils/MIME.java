package com.jalnelor.chatdemo.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件扩展名对应的 MIME 类型，不认识的扩展名返回通配类型。
 */
public class MIME {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[][] table = {
                {"3gp", "video/3gpp"}, {"aac", "audio/aac"}, {"amr", "audio/amr"}, {"apk", "application/vnd.android.package-archive"},
                {"avi", "video/x-msvideo"}, {"bmp", "image/bmp"}, {"c", "text/plain"}, {"conf", "text/plain"},
                {"cpp", "text/plain"}, {"css", "text/css"}, {"csv", "text/csv"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"gif", "image/gif"}, {"gz", "application/x-gzip"}, {"h", "text/plain"}, {"htm", "text/html"},
                {"html", "text/html"}, {"java", "text/plain"}, {"jpeg", "image/jpeg"}, {"jpg", "image/jpeg"},
                {"js", "application/x-javascript"}, {"json", "application/json"}, {"log", "text/plain"},
                {"m4a", "audio/mp4a-latm"}, {"m4v", "video/x-m4v"}, {"mov", "video/quicktime"}, {"mp3", "audio/x-mpeg"},
                {"mp4", "video/mp4"}, {"mpeg", "video/mpeg"}, {"mpg", "video/mpeg"}, {"ogg", "audio/ogg"},
                {"pdf", "application/pdf"}, {"png", "image/png"}, {"pps", "application/vnd.ms-powerpoint"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"prop", "text/plain"}, {"rar", "application/x-rar-compressed"}, {"rc", "text/plain"},
                {"rmvb", "audio/x-pn-realaudio"}, {"rtf", "application/rtf"}, {"sh", "text/plain"},
                {"tar", "application/x-tar"}, {"tgz", "application/x-compressed"}, {"txt", "text/plain"},
                {"wav", "audio/x-wav"}, {"webp", "image/webp"}, {"wma", "audio/x-ms-wma"}, {"wmv", "audio/x-ms-wmv"},
                {"wps", "application/vnd.ms-works"}, {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"xml", "text/xml"}, {"z", "application/x-compress"}, {"zip", "application/zip"}
        };
        for (String[] row : table) {
            TYPES.put(row[0], row[1]);
        }
    }

    /** ext 为扩展名，可带或不带前面的点 */
    public static String getMIMEType(String ext) {
        if (ext == null) {
            return "*/*";
        }
        String key = ext.trim().toLowerCase(Locale.US);
        if (key.startsWith(".")) {
            key = key.substring(1);
        }
        String type = TYPES.get(key);
        return type == null ? "*/*" : type;
    }
}
