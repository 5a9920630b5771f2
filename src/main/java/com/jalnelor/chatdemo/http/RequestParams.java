package com.jalnelor.chatdemo.http;

/**
 * 请求参数，与 OA 的 RequestParams 相同（put 进 JsonParams，File 值按文件上传）。
 */
public class RequestParams extends com.gartelio.xtongda.http.RequestParams {
}
