package com.jalnelor.chatdemo.http;

/**
 * 一次请求的回调。
 */
public class RequestDate extends com.gartelio.xtongda.http.RequestDate {

    public RequestDate(RequestListener listener) {
        super(listener);
    }
}
