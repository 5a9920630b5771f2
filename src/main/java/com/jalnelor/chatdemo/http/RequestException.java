package com.jalnelor.chatdemo.http;

/**
 * 请求失败：ecode 为 -1 网络错误，-2 数据错误，-3 其他错误，0 下载失败。
 */
public class RequestException extends com.gartelio.xtongda.http.RequestException {
    private static final long serialVersionUID = 1L;

    public RequestException(int ecode) {
        super(ecode);
    }
}
