package com.jalnelor.chatdemo.http;

import android.content.Context;

import com.jalnelor.chatdemo.app.ChatConst;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 聊天的请求，经 OA 的 XutilsTool 发出（带会话 cookie，403 时重新登录再试）。
 * 失败时回调收到 com.jalnelor.chatdemo.http.RequestException。
 */
public class XutilsTool {

    /** POST 到完整地址 url，表单参数；含 File 的参数按 multipart 上传 */
    public static Callback.Cancelable RequestPost_Host(String url, RequestParams params, RequestListener listener) {
        RequestDate date = new RequestDate(new Listener(listener));
        if (params != null) {
            for (Object value : params.JsonParams.values()) {
                if (value instanceof File) {
                    return com.gartelio.xtongda.http.XutilsTool.UpLoadFile(url, params, date);
                }
            }
        }
        return com.gartelio.xtongda.http.XutilsTool.Post(url, params, date);
    }

    /** GET 完整地址 url，参数放在查询串 */
    public static Callback.Cancelable RequestGet(Context context, String url, RequestParams params, RequestListener listener) {
        return com.gartelio.xtongda.http.XutilsTool.Get(url, params, new RequestDate(new Listener(listener)));
    }

    /**
     * 下载到 filePath。url 是服务器附件（"AID=..."）时从 ChatConst.host 的 /download 取。
     */
    public static Callback.Cancelable DownLoadFile(String url, String filePath, RequestDate date) {
        if (url != null && url.startsWith("AID=")) {
            url = ChatConst.host + "/download?" + url;
        }
        RequestFileListener listener = (RequestFileListener) date.mListener;
        return com.gartelio.xtongda.http.XutilsTool.DownLoadFile(url, filePath, new RequestDate(new FileListener(listener)));
    }

    /** 把 OA 的失败对象换成聊天的 RequestException */
    private static Object convert(Object error) {
        if (error instanceof com.gartelio.xtongda.http.RequestException && !(error instanceof RequestException)) {
            return new RequestException(((com.gartelio.xtongda.http.RequestException) error).getEcode());
        }
        return error;
    }

    private static class Listener implements RequestListener {
        private final RequestListener listener;

        Listener(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object response) throws IllegalAccessException {
            listener.onSuccess(response);
        }

        @Override
        public void onFailure(Object error) {
            listener.onFailure(convert(error));
        }
    }

    private static class FileListener extends Listener implements RequestFileListener {
        private final RequestFileListener listener;

        FileListener(RequestFileListener listener) {
            super(listener);
            this.listener = listener;
        }

        @Override
        public void progress(long total, long current) {
            listener.progress(total, current);
        }
    }
}
