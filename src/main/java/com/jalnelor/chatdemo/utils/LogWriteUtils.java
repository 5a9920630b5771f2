package com.jalnelor.chatdemo.utils;

import com.jalnelor.chatdemo.app.ChatConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把登录、聊天的过程记到 ChatConst.PATH/log/im_log.txt（超过 1MB 时重新开始）。
 */
public class LogWriteUtils {
    private static final long MAX_SIZE = 1024 * 1024;

    public static synchronized void saveContent2File(String content) {
        File dir = new File(ChatConst.PATH, "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "im_log.txt");
        boolean append = file.length() < MAX_SIZE;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            LogUtil.e("LogWriteUtils", e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
