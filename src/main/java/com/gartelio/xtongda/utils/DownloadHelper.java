package com.gartelio.xtongda.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartelio.xtongda.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带会话 Cookie 的文件下载，回调都在主线程
 */
public class DownloadHelper {
    public interface OnDownloadListener {
        void onStart();

        /**
         * @param progress 已下载的字节数
         * @param size     文件大小的文字（调用方给出的，或按响应长度得出的如 "1.5 MB"）
         */
        void onProgress(float progress, String size);

        void onSuccess(File file);

        void onFail(File file, String msg);
    }

    /**
     * 下载 url 到 filePath：先写临时文件，完成后改名
     *
     * @param size 文件大小的文字，可为空
     */
    public static void download(final String url, final String filePath, final String size,
                                final OnDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final File file = new File(filePath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File tmp = new File(filePath + ".tmp");
                try {
                    // 解码过的文件名（中文、空格）按 XutilsTool 的方式重新编码
                    conn = (HttpURLConnection) new URL(Uri.encode(url, "-![.:/,%?&=]")).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    conn.setRequestProperty("Cookie", "JSESSIONID="
                            + Cfg.loadStr(MyApplication.getContext(), "JSESSIONID", ""));
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(handler, listener, file, "HTTP " + code);
                        return;
                    }
                    long length = conn.getContentLength();
                    final String sizeText = !TextUtils.isEmpty(size) ? size
                            : (length > 0 ? FileUtil.prettyBytes(length) : "");
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        long lastPost = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastPost >= 100) {
                                lastPost = now;
                                postProgress(handler, listener, done, sizeText);
                            }
                        }
                        postProgress(handler, listener, done, sizeText);
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmp.renameTo(file)) {
                        fail(handler, listener, file, "rename failed");
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    LogUtil.e("DownloadHelper", url + " " + e);
                    fail(handler, listener, file, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    tmp.delete();
                }
            }
        }).start();
    }

    /**
     * 取地址中的查询参数，如 "a?x=1&y=2" 得到 {x=1, y=2}
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return map;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (eq < 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    private static void postProgress(Handler handler, final OnDownloadListener listener, final long done, final String size) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(done, size);
            }
        });
    }

    private static void fail(Handler handler, final OnDownloadListener listener, final File file, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(file, msg);
            }
        });
    }
}
