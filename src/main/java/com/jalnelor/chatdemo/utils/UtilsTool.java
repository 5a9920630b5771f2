package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;

import java.util.Locale;

/**
 * 聊天用的小工具：加载图片和头像、文件大小、文件图标。
 */
public class UtilsTool {
    private static final int[] AVATAR_COLORS = {0xFF2D8CF0, 0xFF19BE6B, 0xFFFF9900, 0xFFED4014, 0xFF9A66E4, 0xFF00B5B8};

    /** 本应用的包名 */
    public static String getAppInfo(Context context) {
        return context.getPackageName();
    }

    /** 字节数写成 "1.20MB" 这样；已经写好的（不是数字）原样返回 */
    public static String KbtoMB(String size) {
        if (TextUtils.isEmpty(size)) {
            return "0.00B";
        }
        try {
            return FileUtil.doUnit2((long) Double.parseDouble(size.trim()));
        } catch (NumberFormatException e) {
            return size;
        }
    }

    /** 按扩展名取文件图标 */
    public static int setfileicon(String type) {
        String t = type == null ? "" : type.toLowerCase(Locale.US);
        switch (t) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.chat_file_word;
            case "xls":
            case "xlsx":
            case "et":
                return R.drawable.chat_file_excel;
            case "ppt":
            case "pptx":
            case "dps":
                return R.drawable.chat_file_ppt;
            case "pdf":
                return R.drawable.chat_file_pdf;
            case "txt":
            case "log":
                return R.drawable.chat_file_txt;
            case "zip":
            case "rar":
            case "7z":
            case "gz":
            case "tar":
                return R.drawable.chat_file_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.chat_file_image;
            default:
                return R.mipmap.filemanager_default;
        }
    }

    /** 加载图片（网址或本机路径），加载中和失败时显示 placeholder */
    public static void imageload(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * 圆形头像。avatar 为完整地址或服务器上的头像文件名；没有头像时画一个带姓名末尾两个字的彩色圆，颜色由 uid 决定。
     */
    public static void imageload_Circle(Context context, ImageView imageView, String avatar, String name, String uid) {
        Bitmap letters = nameAvatar(name, uid);
        if (TextUtils.isEmpty(avatar) || "0".equals(avatar) || "1".equals(avatar)) {
            imageView.setImageDrawable(circle(context, letters));
            return;
        }
        String url = avatar.startsWith("http") || avatar.startsWith("/") ? avatar : ChatConst.host + "/img/user/" + avatar;
        Glide.with(context.getApplicationContext()).load(url).asBitmap().centerCrop()
                .placeholder(circle(context, letters)).error(circle(context, letters))
                .into(new CircleTarget(context, imageView));
    }

    /** 圆形显示图片资源 */
    public static void imageload_Circle(Context context, ImageView imageView, int resId) {
        Glide.with(context.getApplicationContext()).load(resId).asBitmap().centerCrop().into(new CircleTarget(context, imageView));
    }

    private static RoundedBitmapDrawable circle(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    private static Bitmap nameAvatar(String name, String uid) {
        int size = 96;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color = AVATAR_COLORS[Math.abs((uid == null ? "" : uid).hashCode() % AVATAR_COLORS.length)];
        canvas.drawColor(color);
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }

    private static class CircleTarget extends BitmapImageViewTarget {
        private final Context context;

        CircleTarget(Context context, ImageView view) {
            super(view);
            this.context = context.getApplicationContext();
        }

        @Override
        protected void setResource(Bitmap resource) {
            if (resource != null) {
                view.setImageDrawable(circle(context, resource));
            }
        }
    }
}
