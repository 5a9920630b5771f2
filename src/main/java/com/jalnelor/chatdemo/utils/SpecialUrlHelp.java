package com.jalnelor.chatdemo.utils;

import android.content.Context;

import com.jalnelor.chatdemo.app.ChatConst;

/**
 * 服务器附件（"AID=..."）换成可以显示的图片地址：ChatConst.host + "/xs?" + 附件参数。
 */
public class SpecialUrlHelp {

    /**
     * @param myflag 服务器类别（ChatConst.myflag）
     */
    public static String changeMyFileUrl(Context context, int myflag, String url) {
        if (url == null || !url.startsWith("AID=")) {
            return url;
        }
        return ChatConst.host + "/xs?" + url;
    }
}
