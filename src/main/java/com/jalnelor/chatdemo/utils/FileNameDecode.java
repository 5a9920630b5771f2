package com.jalnelor.chatdemo.utils;

import android.net.Uri;

/**
 * 附件地址中的文件名是编码过的（%E6%96%87...），显示和下载前解码。
 */
public class FileNameDecode {

    /** 解码整个地址 */
    public static String Decode(String url) {
        if (url == null) {
            return null;
        }
        return Uri.decode(url);
    }

    /** 只解码最后一个参数的值（附件名），地址的其余部分不变；没有参数时解码整个字符串 */
    public static String Decode1(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf('=');
        if (index < 0) {
            return Uri.decode(url);
        }
        return url.substring(0, index + 1) + Uri.decode(url.substring(index + 1));
    }
}
