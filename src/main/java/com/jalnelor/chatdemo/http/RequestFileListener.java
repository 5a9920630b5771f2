package com.jalnelor.chatdemo.http;

/**
 * 下载的回调，多一个进度方法。
 */
public interface RequestFileListener extends RequestListener, com.gartelio.xtongda.http.RequestFileListener {
}
