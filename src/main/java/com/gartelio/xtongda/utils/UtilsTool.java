package com.gartelio.xtongda.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gartelio.xtongda.MyApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载（Glide，带会话 Cookie）、头像、版本与设备信息
 */
public class UtilsTool {
    private static final int[] AVATAR_COLORS = {0xFF4A90E2, 0xFF50B37C, 0xFFF5A623, 0xFFE2574C, 0xFF9B6BD6, 0xFF3BB3C3};
    /** 正在取视频首帧的 ImageView 与其地址，新的加载会替换旧的 */
    private static final Map<ImageView, String> videoFrames = new WeakHashMap<ImageView, String>();

    /**
     * 普通图片：网络地址、本地路径
     */
    public static void imageload(Context context, ImageView imageView, String url) {
        start(context, imageView).load(model(context, url)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void imageload(Context context, ImageView imageView, int resId) {
        start(context, imageView).load(resId).into(imageView);
    }

    /**
     * 菜单图标
     */
    public static void imageload2(Context context, ImageView imageView, String url) {
        start(context, imageView).load(model(context, url)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter().into(imageView);
    }

    /**
     * 不裁剪，按原比例显示
     */
    public static void imageloadnormal(Context context, ImageView imageView, String url) {
        start(context, imageView).load(model(context, url)).dontTransform().into(imageView);
    }

    public static void imageloadnormal(Context context, ImageView imageView, String url, int defResId) {
        start(context, imageView).load(model(context, url)).dontTransform()
                .placeholder(defResId).error(defResId).into(imageView);
    }

    /**
     * 大图浏览：原图，适应控件大小
     */
    public static void imageloadees(Context context, ImageView imageView, String url) {
        start(context, imageView).load(model(context, url)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter().into(imageView);
    }

    /**
     * 视频缩略图：取视频首帧（本地文件或网络地址）
     */
    public static void imageloads(Context context, final ImageView imageView, final String path) {
        start(context, imageView);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final Context app = context.getApplicationContext();
        synchronized (videoFrames) {
            videoFrames.put(imageView, path);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = videoFrame(app, path);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (videoFrames) {
                            if (!path.equals(videoFrames.get(imageView))) {
                                return;
                            }
                            videoFrames.remove(imageView);
                        }
                        if (frame != null) {
                            imageView.setImageBitmap(frame);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 圆形头像。avatar 为空或 "0" 时显示由姓名生成的文字头像；
     * avatar 不是完整地址时为 regUrl + Info.icon + avatar。
     */
    public static void imageload_Circle(Context context, ImageView imageView, String avatar, String userName, String uid) {
        avatar(context, imageView, avatar, userName, uid, true);
    }

    public static void imageload_Circle(final Context context, final ImageView imageView, int resId) {
        start(context, imageView).load(resId).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                view.setImageDrawable(circle(context, resource));
            }
        });
    }

    /**
     * 方形头像（查看大头像），规则同 imageload_Circle
     */
    public static void imageload_Rect(Context context, ImageView imageView, String avatar, String userName, String uid) {
        avatar(context, imageView, avatar, userName, uid, false);
    }

    /**
     * 文件类型图标：图片返回 1，未知类型返回 0，其余返回图标资源 id
     */
    public static int getDrawable(String ext) {
        if (ext == null) {
            return 0;
        }
        String type = ext.toLowerCase(Locale.ROOT);
        String name;
        switch (type) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return 1;
            case "doc":
            case "docx":
            case "wps":
                name = "filemanager_word";
                break;
            case "xls":
            case "xlsx":
            case "et":
                name = "filemanager_excel";
                break;
            case "pdf":
                name = "filemanager_pdf";
                break;
            case "apk":
                name = "apkicon";
                break;
            default:
                return 0;
        }
        Context context = MyApplication.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备型号，如 "HUAWEI ELE-AL00"
     */
    public static String getDevice2() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 是否安装了该包名的应用
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 清除图片磁盘缓存（在主线程调用时另起线程）
     */
    public static void GuideClearDiskCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static void avatar(final Context context, final ImageView imageView, String avatar,
                               final String userName, final String uid, final boolean round) {
        RequestManager manager = start(context, imageView);
        if (TextUtils.isEmpty(avatar) || "0".equals(avatar)) {
            setTextAvatar(context, imageView, userName, uid, round);
            return;
        }
        String url = avatar;
        if (!avatar.startsWith("http")) {
            url = Cfg.loadStr(context, "regUrl", "") + Info.icon + avatar;
        }
        manager.load(model(context, url)).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (round) {
                            view.setImageDrawable(circle(context, resource));
                        } else {
                            view.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        setTextAvatar(context, view, userName, uid, round);
                    }
                });
    }

    private static void setTextAvatar(Context context, ImageView imageView, String userName, String uid, boolean round) {
        Bitmap bitmap = textAvatar(userName, TextUtils.isEmpty(uid) ? userName : uid);
        if (round) {
            imageView.setImageDrawable(circle(context, bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 文字头像：中文名取最后两个字，其他取首字母，底色由 seed 决定
     */
    private static Bitmap textAvatar(String userName, String seed) {
        int size = 120;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int index = seed == null ? 0 : (seed.hashCode() & 0x7fffffff) % AVATAR_COLORS.length;
        canvas.drawColor(AVATAR_COLORS[index]);
        String text = "";
        if (!TextUtils.isEmpty(userName)) {
            String name = userName.trim();
            if (name.length() > 0 && Character.UnicodeScript.of(name.codePointAt(0)) == Character.UnicodeScript.HAN) {
                text = name.length() > 2 ? name.substring(name.length() - 2) : name;
            } else if (name.length() > 0) {
                text = name.substring(0, 1).toUpperCase(Locale.ROOT);
            }
        }
        if (text.length() > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(text.length() > 1 ? size * 0.34f : size * 0.45f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        }
        return bitmap;
    }

    private static RoundedBitmapDrawable circle(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * 网络地址带上会话 Cookie，其余（本地路径等）原样交给 Glide
     */
    private static Object model(Context context, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Cookie", "JSESSIONID=" + Cfg.loadStr(context, "JSESSIONID", "")).build());
        }
        return url == null ? "" : url;
    }

    /**
     * 取消该控件上之前的加载；已关闭的 Activity 改用应用上下文
     */
    private static RequestManager start(Context context, ImageView imageView) {
        synchronized (videoFrames) {
            videoFrames.remove(imageView);
        }
        Glide.clear(imageView);
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }

    private static Bitmap videoFrame(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", "JSESSIONID=" + Cfg.loadStr(context, "JSESSIONID", ""));
                retriever.setDataSource(path, headers);
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LogUtil.e("UtilsTool", "video frame: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.e("UtilsTool", e.getMessage());
            }
        }
    }
}
