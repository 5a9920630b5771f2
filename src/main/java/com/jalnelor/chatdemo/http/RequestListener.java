package com.jalnelor.chatdemo.http;

/**
 * 聊天请求的回调，与 OA 的 RequestListener 相同；onFailure 收到的是聊天的 RequestException。
 */
public interface RequestListener extends com.gartelio.xtongda.http.RequestListener {
}
