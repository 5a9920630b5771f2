package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;

import java.io.File;
import java.util.Locale;

/**
 * 本机文件。
 */
public class FileUtil {

    /** 用系统中能打开 mime（扩展名）类型的应用打开文件 path */
    public static void OpenSystemService(Context context, String path, String mime) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, MIME.getMIMEType(mime));
        if (isIntentHandlerAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            CustomToast.showToast(context, R.string.chat_no_app_open);
        }
    }

    public static boolean isIntentHandlerAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** 文件存在 */
    public static boolean chackfile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** 目录 dir 中有文件 name */
    public static boolean findPhotoFromSDCard(String dir, String name) {
        return !TextUtils.isEmpty(name) && new File(dir, name).exists();
    }

    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /** 下载目录 */
    public static String getDownPath() {
        File dir = new File(ChatConst.PATH, "Download");
        dir.mkdirs();
        return dir.getPath();
    }

    /** 字节数写成 "12.34KB" 这样 */
    public static String doUnit2(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
