package com.gartelio.xtongda.tbs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 应用内文件预览：文本与网页直接显示，图片显示为位图，其他文件显示文件名并可交给其他应用打开
 */
public class SuperFileView2 extends FrameLayout {

    private static final String TAG = "SuperFileView2";
    private static final String AUTHORITY = "com.gartelio.xtongda.fileprovider";
    private static final int MAX_TEXT_BYTES = 1024 * 1024;
    private static final int MAX_IMAGE_SIDE = 2048;
    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "csv", "json", "xml",
            "md", "ini", "conf", "properties", "java", "js", "css", "sql", "sh", "c", "h", "cpp", "py");
    private static final List<String> HTML_TYPES = Arrays.asList("html", "htm", "xhtml", "mht");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }

    private OnGetFilePathListener mOnGetFilePathListener;
    private WebView mWebView;
    private Bitmap mBitmap;

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    /**
     * 请求显示：由监听者取得文件（必要时先下载）后回调 displayFile
     */
    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /**
     * @param mimetype 扩展名（可带点）或 MIME 类型，为空时取文件名的扩展名
     */
    public void displayFile(File file, String mimetype, String name) {
        onStopDisplay();
        if (TextUtils.isEmpty(name) && file != null) {
            name = file.getName();
        }
        if (file == null || !file.exists() || file.length() == 0) {
            showOther(null, name, null, getContext().getString(R.string.file_display_not_found));
            return;
        }
        String type = fileType(mimetype, name, file);
        if (HTML_TYPES.contains(type)) {
            showHtml(file);
        } else if (TEXT_TYPES.contains(type)) {
            String text = readText(file);
            if (text != null) {
                showText(text);
            } else {
                showOther(file, name, type, getContext().getString(R.string.file_display_no_preview));
            }
        } else if (!IMAGE_TYPES.contains(type) || !showImage(file)) {
            showOther(file, name, type, getContext().getString(R.string.file_display_no_preview));
        }
    }

    /**
     * 停止显示并释放网页与位图
     */
    public void onStopDisplay() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        removeAllViews();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private static String fileType(String mimetype, String name, File file) {
        String type = mimetype == null ? "" : mimetype.trim().toLowerCase(Locale.ROOT);
        if (type.contains("/")) {
            if (type.equals("text/html")) {
                return "html";
            }
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            type = ext != null ? ext : (type.startsWith("text/") ? "txt" : "");
        }
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        if (TextUtils.isEmpty(type)) {
            type = extension(name);
        }
        if (TextUtils.isEmpty(type)) {
            type = extension(file.getName());
        }
        return type;
    }

    private static String extension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot >= name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private void showHtml(File file) {
        mWebView = new WebView(getContext());
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(Uri.fromFile(file).toString());
    }

    private void showText(String text) {
        ScrollView scrollView = new ScrollView(getContext());
        TextView textView = new TextView(getContext());
        int padding = dp(12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(getResources().getColor(R.color.file_display_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextIsSelectable(true);
        textView.setText(text);
        scrollView.addView(textView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * UTF-8 读不通（出现替换字符）时按 GBK 再读，常见的中文文本文件都能显示
     */
    private static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1 && out.size() < MAX_TEXT_BYTES) {
                out.write(buffer, 0, len);
            }
            byte[] bytes = out.toByteArray();
            int end = len != -1 ? utf8End(bytes) : bytes.length;
            String text = new String(bytes, 0, end, Charset.forName("UTF-8"));
            if (text.indexOf('\uFFFD') >= 0 && Charset.isSupported("GBK")) {
                text = new String(bytes, Charset.forName("GBK"));
            }
            if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
                text = text.substring(1);
            }
            return text;
        } catch (IOException e) {
            Log.e(TAG, "read failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 截断处若落在一个多字节 UTF-8 字符中间，返回该字符之前的长度
     */
    private static int utf8End(byte[] bytes) {
        int i = bytes.length;
        int back = 0;
        while (i > 0 && back < 3 && (bytes[i - 1] & 0xC0) == 0x80) {
            i--;
            back++;
        }
        if (i > 0 && (bytes[i - 1] & 0xC0) == 0xC0) {
            int lead = bytes[i - 1] & 0xFF;
            int need = lead >= 0xF0 ? 4 : (lead >= 0xE0 ? 3 : 2);
            if (bytes.length - (i - 1) < need) {
                return i - 1;
            }
        }
        return bytes.length;
    }

    private boolean showImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_IMAGE_SIDE || options.outHeight / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        mBitmap = bitmap;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * 文件名、提示和“用其他应用打开”按钮；file 为空时不显示按钮
     */
    private void showOther(final File file, String name, final String type, String tip) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(24);
        layout.setPadding(padding, padding, padding, padding);

        TextView nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(getResources().getColor(R.color.file_display_text));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setText(name);
        layout.addView(nameView);

        TextView tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(getResources().getColor(R.color.file_display_tip));
        tipView.setPadding(0, dp(8), 0, dp(16));
        tipView.setText(tip);
        layout.addView(tipView);

        if (file != null) {
            Button open = new Button(getContext());
            open.setText(R.string.file_display_open_with);
            open.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWithSystem(file, type);
                }
            });
            layout.addView(open, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void openWithSystem(File file, String type) {
        String mime = TextUtils.isEmpty(type) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        if (mime == null) {
            mime = "*/*";
        }
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, R.string.file_display_no_app, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.file_display_open_with));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_display_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
