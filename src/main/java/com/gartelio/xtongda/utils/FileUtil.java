package com.gartelio.xtongda.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 本地缓存目录（Info.PATH 下的 CaChe）与文件大小
 */
public class FileUtil {

    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 清空缓存目录
     */
    public static void deleteFile() {
        File[] files = new File(Info.PATH + Info.GSBCACHE).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * 缓存目录大小，如 "1.5 MB"
     */
    public static String getCacheSize() {
        return prettyBytes(size(new File(Info.PATH + Info.GSBCACHE)));
    }

    /**
     * 字节数转为可读大小，如 1536 -> "1.5 KB"
     */
    public static String prettyBytes(long value) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = value;
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("#.##").format(size) + " " + units[i];
    }

    private static void delete(File file) {
        // 链接只删链接本身，不进入所指目录
        File[] children = isLink(file) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static boolean isLink(File file) {
        try {
            File parent = file.getParentFile();
            File resolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
            return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
        } catch (IOException e) {
            return true;
        }
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
