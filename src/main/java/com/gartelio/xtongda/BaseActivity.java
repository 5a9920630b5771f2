/*
 * Base activity that sets up each screen on creation: it colours the status bar, stores "auto" as
 * the language when none is saved, applies that language to the resources and registers the screen
 * with AppManager. The request helpers put the saved "regUrl" prefix in front of an endpoint name
 * and pass the call to XutilsTool, wrapping listeners in RequestDate. Attachment objects are
 * filled by setAttachment (image flag, full URL and extension), then handled by the bottom popups
 * or showfile. From there they go to a view intent, ShowPic, FileDisplayActivity, the download
 * screens through attachshow, or the email editor through CheckFile and forwordEmail. The language
 * helpers share langMap, which setLang fills in onCreate and getCurrentLang reads.
 */
package com.gartelio.xtongda;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gartelio.xtongda.content.DownloadActivity2;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.tbs.FileDisplayActivity;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.HanziToPinyin;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.StatusBarUtils;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.gartelio.xtongda.widget.activity.ImageActivity;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.MIME;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BaseActivity extends FragmentActivity {
    /**
     * The values 1 and 2 occur in both request-code groups, so a result handler can only tell the
     * codes apart when a screen uses just one group.
     */
    public static final int ADD_RECEIVER_CODE = 1;
    public static final int ADD_COPY_CODE = 2;
    public static final int REQUEST_NEW_SAY = 1;
    public static final int REQUEST_SNS_DETAIL = 2;
    public static final int REQUEST_WRITE_COMMENT = 3;
    public static final int SEL_PIC_KITKAT = 0x6;

    /**
     * Assigned in onCreate and null before it; getState and getNewContent read resources and
     * preferences through it.
     */
    public Context mContext;
    /**
     * Stays null until setLang runs, so getCurrentLang works only after onCreate.
     */
    public Map<String, String> langMap;
    /**
     * Holds five drawable ids, so valid indices are 0 to 4.
     */
    public int background[] = {R.drawable.widget_rect, R.drawable.widget_rect2,
            R.drawable.widget_rect3, R.drawable.widget_rect4, R.drawable.widget_rect5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
        // An empty "lang" is replaced with "auto" before changeAppLanguage reads the same key, so
        // the first launch follows the device locale.
        String Lang = Cfg.loadStr(this.getApplicationContext(), "lang", "");
        if (TextUtils.isEmpty(Lang)) {
            Cfg.saveStr(this.getApplicationContext(), "lang", "auto");
        }
        mContext = this;
        // setLang must run before anything calls getCurrentLang, which looks keys up in langMap.
        setLang();
        changeAppLanguage();
        // This registration pairs with the AppManager.finishActivity calls in back and
        // onBackPressed.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Every call builds a default Configuration (font scale 1) with the current locale and applies
     * it to the shared Resources before returning them, so text size ignores the system font
     * setting while the locale that changeAppLanguage set is kept.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.locale = res.getConfiguration().locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the dots and compares the rest as integers, for example "2.1.0" against "2.0.9"
     * gives 210 > 209 and returns true. Equal versions return false, and a null or non-numeric
     * input throws inside the try and also returns false.
     */
    public boolean compareVerson(String newVerson, String oldVerson) {
        boolean sign = true;
        try {
            newVerson = newVerson.replace(".", "");
            oldVerson = oldVerson.replace(".", "");
            int newverson = Integer.parseInt(newVerson);
            int oldverson = Integer.parseInt(oldVerson);
            if (newverson > oldverson) {
                sign = true;
            } else {
                sign = false;
            }
        } catch (Exception e) {
            return false;
        }
        return sign;
    }

    public String getAppId() {
        // Returns the application's process name, which is the package name unless the manifest
        // sets a different process.
        String appName = getApplicationInfo().processName;
        return appName;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that AppManager is told about this screen as
        // well.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Takes a View so it fits the android:onClick signature; it hides the soft keyboard before the
     * screen is closed.
     */
    public void back(View view) {
        CloseKeyBoard();
        AppManager.getAppManager().finishActivity(this);
    }

    public void RequestGet(String interface_name, RequestParams parames, RequestListener
            requestListener) {
        // The stored "regUrl" and the endpoint name are joined by plain concatenation, so any
        // slash between them has to come from one of the two strings.
        String reg = Cfg.loadStr(this.getApplicationContext(), "regUrl", "");
        XutilsTool.Get(reg + interface_name, parames, new RequestDate(requestListener));
    }

    /**
     * Takes an already built RequestDate; the RequestListener overload below wraps its listener
     * and then calls this one.
     */
    public void RequestPost_Host(String interface_name, RequestParams parames, RequestDate
            requestListener) {
        String reg = Cfg.loadStr(this.getApplicationContext(), "regUrl", "");
        XutilsTool.Post(reg + interface_name, parames, requestListener);
    }

    public void RequestPost_Host(String interface_name, RequestParams parames, RequestListener
            requestListener) {
        RequestPost_Host(interface_name, parames, new RequestDate(requestListener));
    }

    public void RequestPost_UpLoadFile(String interface_name, RequestParams parames, RequestListener
            requestListener) {
        // Uses the same "regUrl" prefix as the GET and POST helpers, but the upload goes through
        // XutilsTool.UpLoadFile.
        String reg = Cfg.loadStr(this.getApplicationContext(), "regUrl", "");
        XutilsTool.UpLoadFile(reg + interface_name, parames, new RequestDate(requestListener));
    }

    public void erralert(String message) {
        MyDialogTool.showSigleDialog(this, message, getString(R.string.text_right), false);
    }

    public void ShowToast(String toast) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(BaseActivity.this, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared throttle for taps, kept in static state so every activity and caller uses the same
     * timestamp.
     */
    public static class Utils {
        /**
         * Starts at 0, so the first call after the process starts always returns true.
         */
        private static long lastClickTime;
        private static final int MIN_CLICK_DELAY_TIME = 1200;

        public static boolean isFastClick() {
            boolean flag = true;
            long currentTime = System.currentTimeMillis();
            // Returns true only when at least 1200 ms have passed since the previous call. For
            // example, a call at 5000 after one at 4500 returns false, and a call at 6300 then
            // returns true because 1300 ms have passed since 5000.
            if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            } else {
                flag = false;
            }
            // Updated on every call, including calls that return false, so calls less than 1200 ms
            // apart keep returning false.
            lastClickTime = currentTime;
            return flag;
        }
    }

    public boolean isImage(Attachment file) {
        // Matches extensions as case-sensitive substrings anywhere in the name, so "a.jpg.txt"
        // counts as an image and "A.JPG" does not.
        String fileName = file.getAttachName();
        if (fileName.contains(".bmp") || fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName
                .contains(".png") || fileName.contains(".gif")) {
            return true;
        }
        return false;

    }

    public String getFileUrl(Attachment file) {
        // An is_image of "1" gives regUrl + "/xs?" + attUrl; any other value gives regUrl +
        // "/download?" + attUrl, the same URLs that setAttachment stores.
        if (file.getIs_image().equals("1")) {
            String img_baseUrl = Cfg.loadStr(this.getApplication(), "regUrl", "") + "/xs?";
            return img_baseUrl + file.getAttUrl();
        } else {
            String file_url = Cfg.loadStr(this.getApplication(), "regUrl", "") + "/download?";
            return file_url + file.getAttUrl();
        }
    }

    public void CloseKeyBoard() {
        // peekDecorView returns null until the window's decor exists, and in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window; the popups set 0.5 while they are
        // open and 1 when they close.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void showpop(List<Attachment> files, Attachment file, int position) {
        // Shows the variant with the forward button, and passes download flag "1" so the download
        // button stays visible.
        showpop(files, file, position, true, "1");
    }

    public void showpop(final List<Attachment> fileBeans, final Attachment fileBean, final int position, boolean share_flag, String download_flag) {
        View contentView = View.inflate(this, R.layout.pop_file, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window is dimmed here and restored by the dismiss listener above, so any dismissal,
        // including a touch outside the popup, brings it back to full brightness.
        backgroundAlpha(0.5f);
        // A background drawable is set so that touches outside can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button preview = (Button) contentView.findViewById(R.id.pop_file_preview);
        Button wps = (Button) contentView.findViewById(R.id.pop_file_forward);
        Button download = (Button) contentView.findViewById(R.id.pop_file_download);
        final Button download_wps = (Button) contentView.findViewById(R.id.pop_file_wps);
        Button cancel = (Button) contentView.findViewById(R.id.pop_file_cancel);

        // In this variant the divider and the forward button are shown, and that button is
        // relabelled as forward.
        contentView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        wps.setText(getString(R.string.base_forward));
        // A null or empty download_flag keeps the download button; any other value except "1"
        // hides it.
        if (!TextUtils.isEmpty(download_flag)) {
            if (!download_flag.equals("1")) {
                download.setVisibility(View.GONE);
            }
        }

        //预览
        preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // file_mimetype holds the extension that setAttachment took from the name, so
                // these substring checks match extensions such as "mp4" and hand the file's URL to
                // whichever app handles ACTION_VIEW.
                if (fileBean.getFile_mimetype().contains("mp3") || fileBean.getFile_mimetype()
                        .contains("exe") || fileBean.getFile_mimetype().contains("swf") || fileBean
                        .getFile_mimetype().contains("mp4") || fileBean.getFile_mimetype().contains("MP4")) {
                    Uri uri = Uri.parse(fileBean.getFile_real_path());
                    Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(mintent);
                    mPopupWindow.dismiss();
                    backgroundAlpha(1f);
                } else {
                    // Images open in ShowPic with the whole list, so the viewer can page through
                    // every image attachment.
                    if (fileBean.getIs_image().equals("1")) {
                        ShowPic(fileBeans, position);
                        mPopupWindow.dismiss();
                        backgroundAlpha(1f);
                    } else {
                        //预览文件
                        FileDisplayActivity.show(BaseActivity.this, fileBean
                                        .getFile_real_path(), fileBean
                                        .getFile_mimetype(),
                                fileBean.getAttachName(), fileBean.getSize());
                        mPopupWindow.dismiss();
                        backgroundAlpha(1f);
                    }
                }

            }
        });

        //wps打开
        download_wps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
                // The WPS button passes the decoded URL and only the final part of the name to
                // DownloadActivity, with the "down" folder.
                intent.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path()));
                intent.putExtra("filename", localFileName(fileBean.getAttachName()));
                intent.putExtra("mime", fileBean.getFile_mimetype());
                intent.putExtra("size", fileBean.getSize());
                intent.putExtra("location_folder", "down");
                startActivity(intent);
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //转发
        wps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwarding uses CheckFile with the key "chooseintent", which becomes an extra
                // with value 4 on the email editor intent.
                CheckFile("chooseintent", fileBean);

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //下载
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Download goes through attachshow with "down", which checks the Download folder
                // before starting a new download.
                attachshow(fileBean, "down");
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 不显示转发；share_flag 或 download_flag 为 "false" 时隐藏下载
     */
    public void showpop(final List<Attachment> fileBeans, final Attachment fileBean, final int position, String share_flag, String download_flag) {

        // Same layout as the variant above, but the forward button and its divider are hidden
        // here.
        View contentView = View.inflate(this, R.layout.pop_file, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button preview = (Button) contentView.findViewById(R.id.pop_file_preview);
        Button wps = (Button) contentView.findViewById(R.id.pop_file_forward);
        Button download = (Button) contentView.findViewById(R.id.pop_file_download);
        final Button download_wps = (Button) contentView.findViewById(R.id.pop_file_wps);
        Button cancel = (Button) contentView.findViewById(R.id.pop_file_cancel);

        contentView.findViewById(R.id.line2).setVisibility(View.GONE);
        wps.setVisibility(View.GONE);
        // equals is called on both flags, so both must be non-null; either one equal to "false"
        // hides the download button.
        if (share_flag.equals("false")) {
            download.setVisibility(View.GONE);
        }

        if (download_flag.equals("false")) {
            download.setVisibility(View.GONE);
        }
        //预览
        preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fileBean.getFile_mimetype().contains("mp3") || fileBean.getFile_mimetype()
                        .contains("exe") || fileBean.getFile_mimetype().contains("swf") || fileBean
                        .getFile_mimetype().contains("mp4") || fileBean.getFile_mimetype().contains("MP4")) {
                    Uri uri = Uri.parse(fileBean.getFile_real_path());
                    Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(mintent);
                    // Only dismisses here; the dismiss listener restores the window alpha.
                    mPopupWindow.dismiss();
                } else {
                    if (fileBean.getIs_image().equals("1")) {
                        ShowPic(fileBeans, position);
                        mPopupWindow.dismiss();
                    } else {
                        //预览文件
                        FileDisplayActivity.show(BaseActivity.this, fileBean
                                        .getFile_real_path(), fileBean
                                        .getFile_mimetype(),
                                fileBean.getAttachName(), fileBean.getSize());
                        mPopupWindow.dismiss();
                    }
                }

            }
        });

        //使用wps打开
        download_wps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one starts the download without dismissing the
                // popup.
                Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
                intent.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path()));
                intent.putExtra("filename", localFileName(fileBean.getAttachName()));
                intent.putExtra("mime", fileBean.getFile_mimetype());
                intent.putExtra("size", fileBean.getSize());
                intent.putExtra("location_folder", "down");
                startActivity(intent);
            }
        });

        //下载
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attachshow(fileBean, "down");
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    public void CheckFile(String type, Attachment files) {
        // Only the last part of the name is used, so the cached copy sits directly in the "CaChe"
        // folder under Info.PATH.
        String attachName = localFileName(files.getAttachName());
        String path = Info.PATH + "CaChe" + File.separator + attachName;
        boolean isExist = ImageTools.findPhotoFromSDCard(Info.PATH + "CaChe", attachName);
        // A cached copy is attached straight away; otherwise forwordEmail downloads it to the same
        // path first, and then opens the email editor with the same extras.
        if (isExist) {
            Intent intent = new Intent();
            intent.setClass(this, EmailWriteActivity.class);
            intent.putExtra(type, 4);
            intent.putExtra("fileName", attachName);
            intent.putExtra("filePath", path);
            startActivity(intent);
        } else {
            forwordEmail(files.getFile_real_path(), path, attachName, type);
        }
    }

    private static String localFileName(String name) {
        // Removes any directory part, for example "a/b/report.pdf" becomes "report.pdf"; a null
        // name stays null.
        return name == null ? null : new File(name).getName();
    }

    public void forwordEmail(String url, final String path, final String fileName, final String
            type) {
        // The progress dialog is shown before the download and closed in both onSuccess and
        // onFailure, so it cannot be left open by either result.
        DialogUtil.getInstance().showProgressDialog(BaseActivity.this, getString(R.string.loading));
        XutilsTool.DownLoadFile(url, path, new RequestDate(new RequestFileListener() {
            @Override
            public void progress(long total, long current) {
            }

            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                Intent intent = new Intent();
                intent.setClass(BaseActivity.this, EmailWriteActivity.class);
                intent.putExtra(type, 4);
                intent.putExtra("fileName", fileName);
                intent.putExtra("filePath", path);
                startActivity(intent);
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                // On failure only a network error toast is shown; the editor is not opened.
                ShowToast(getString(R.string.net_error));
            }
        }));
    }

    /**
     * 点击附件显示图片
     */
    public void showfile(List<Attachment> fileBeans, final Attachment fileBean, final int
            position) {
        // Unlike the popup preview, this check leaves out mp4, so such files go on to the image
        // test or to attachshow.
        if (fileBean.getFile_mimetype().contains("mp3") || fileBean.getFile_mimetype().contains
                ("exe") || fileBean.getFile_mimetype().contains("swf")) { //播放音乐文件，打开其他程序
            Uri uri = Uri.parse(fileBean.getFile_real_path());
            Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mintent);
        } else {
            if (fileBean.getIs_image().equals("1")) {
                ShowPic(fileBeans, position);
            } else { //预览其他类型文件
                // Non-image files go to attachshow in "reader" mode, which always downloads a
                // fresh copy.
                attachshow(fileBean, "reader");
            }
        }
    }

    /**
     * 点击显示图片
     */
    public void ShowPic(List<Attachment> fileBeans, int position) {
        // Builds comma-joined lists of image URLs and names in list order, and finds the tapped
        // image's index among the images alone.
        Intent intent = new Intent(this, ImageActivity.class);
        StringBuilder all_files = new StringBuilder();
        StringBuilder all_filename = new StringBuilder();
        for (int i = 0; i < fileBeans.size(); i++) {
            if (fileBeans.get(i).getIs_image().equals("1")) {
                all_files.append(fileBeans.get(i).getFile_real_path());
                // The separator test uses the full list length, not the number of images, so a
                // non-image last entry leaves a trailing comma. With images at 0 and 2 and a file
                // at 1, the result is still "a,c".
                if (i < fileBeans.size() - 1) {
                    all_files.append(",");
                }
                all_filename.append(fileBeans.get(i).getAttachName());
                if (i < fileBeans.size() - 1) {
                    all_filename.append(",");
                }
            }
        }

        int pos = 0;
        // String.split drops trailing empty strings, so a trailing comma adds no extra element to
        // the array used to find the position.
        String forwardpic[] = all_files.toString().split(",");
        for (int k = 0; k < forwardpic.length; k++) {
            // The last matching URL wins, and if the tapped entry is not an image, pos stays 0.
            if (fileBeans.get(position).getFile_real_path().equals(forwardpic[k])) {
                pos = k;
            }
        }
        intent.putExtra("picurl", all_files.toString());
        intent.putExtra("filename", all_filename.toString());
        intent.putExtra("type", "view");
        intent.putExtra("flag", 0);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    //显示文件
    public void attachshow(final Attachment fileBean, String intent_type) {
        // "reader" previews the file through a download screen; any other value is treated as a
        // download into the "Download" folder.
        try {
            String attachName = localFileName(fileBean.getAttachName());
            if (intent_type.equals("reader")) { //预览
                // 先到缓存查找是否存有相同的文件
                if (ImageTools.findPhotoFromSDCard(Info.PATH + "CaChe", attachName)) {
                    File file = new File(Info.PATH + "CaChe", attachName);
                    if (file.exists()) { //删除缓存中的旧文件，重新下载
                        file.delete();
                    }
                    // A known size picks DownloadActivity with a decoded URL; an empty size picks
                    // DownloadActivity2, which gets the URL as stored and no size.
                    if (!TextUtils.isEmpty(fileBean.getSize())) {
                        Intent intent = new Intent(BaseActivity.this, DownloadActivity
                                .class);
                        intent.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path
                                ()));
                        intent.putExtra("filename", attachName);
                        intent.putExtra("mime", fileBean.getFile_mimetype());
                        intent.putExtra("size", fileBean.getSize());
                        intent.putExtra("location_folder", intent_type);
                        startActivity(intent);
                    } else { //无文件大小时使用不带大小的下载方式
                        Intent intent = new Intent(BaseActivity.this, DownloadActivity2
                                .class);
                        intent.putExtra("url", fileBean.getFile_real_path());
                        intent.putExtra("filename", attachName);
                        intent.putExtra("mime", fileBean.getFile_mimetype());
                        intent.putExtra("location_folder", intent_type);
                        startActivity(intent);
                    }
                } else { //无相同文件，从网络加载
                    if (!TextUtils.isEmpty(fileBean.getSize())) {
                        Intent intent = new Intent(BaseActivity.this, DownloadActivity
                                .class);
                        intent.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path
                                ()));
                        intent.putExtra("filename", attachName);
                        intent.putExtra("mime", fileBean.getFile_mimetype());
                        intent.putExtra("size", fileBean.getSize());
                        intent.putExtra("location_folder", intent_type);
                        startActivity(intent);
                    } else { //无文件大小时使用不带大小的下载方式
                        Intent intent = new Intent(BaseActivity.this, DownloadActivity2
                                .class);
                        intent.putExtra("url", fileBean.getFile_real_path());
                        intent.putExtra("filename", attachName);
                        intent.putExtra("mime", fileBean.getFile_mimetype());
                        intent.putExtra("location_folder", intent_type);
                        startActivity(intent);
                    }
                }
            } else { //下载
                // An existing file in the Download folder asks the user first, and
                // DownLoadcallBack downloads again under a new name if they confirm.
                boolean isExist = ImageTools.findPhotoFromSDCard(Info.PATH + "Download",
                        attachName);
                if (isExist) {
                    MyDialogTool.showCustomDialog(BaseActivity.this, getString(R.string
                            .pictures_saved), "继续", getString(R.string.text_cancel), new
                            DownLoadcallBack(fileBean));
                } else {
                    Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
                    // This branch decodes the URL with FileNameDecode.Decode1, while the other
                    // branches use Decode.
                    intent.putExtra("url", FileNameDecode.Decode1(fileBean.getFile_real_path()));
                    intent.putExtra("filename", attachName);
                    intent.putExtra("mime", fileBean.getFile_mimetype());
                    intent.putExtra("size", fileBean.getSize());
                    intent.putExtra("location_folder", intent_type);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            ShowToast(getResources().getString(R.string.net_error));
        }
    }

    /**
     * Dialog callback for an attachment that is already in the Download folder: confirming
     * downloads it again under a free name, and cancelling does nothing.
     */
    public class DownLoadcallBack implements MyDialogTool.DialogCallBack {
        Attachment fileInfo;

        public DownLoadcallBack(Attachment fileInfo) {
            this.fileInfo = fileInfo;
            fileInfo.setFile_real_path(fileInfo.getFile_real_path());
        }

        @Override
        public void setOnConfrimListener() {
            Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
            intent.putExtra("url", FileNameDecode.Decode(fileInfo.getFile_real_path()));
            // The name must contain a dot, because without one lastIndexOf gives -1 and
            // substring(0, -1) throws. For "report.pdf" the base is "report".
            String filename = fileInfo.getAttachName().substring(0, fileInfo.getAttachName()
                    .lastIndexOf("."));
            // The base path and "." plus the stored extension go to ChooseUniqueFilename, so the
            // new copy does not overwrite the existing one.
            String newName = ImageTools.ChooseUniqueFilename(Info.PATH + File.separator +
                    "Download" + File.separator + filename, "." + fileInfo.getFile_mimetype());
            // Keeps only the part after the last "/", because DownloadActivity takes a file name,
            // not a path.
            intent.putExtra("filename", newName.substring(newName.lastIndexOf("/") + 1, newName
                    .length()));
            intent.putExtra("mime", fileInfo.getFile_mimetype());
            intent.putExtra("size", fileInfo.getSize());
            intent.putExtra("location_folder", "down");
            startActivity(intent);
        }

        @Override
        public void setOnCancelListener() {

        }
    }

    /**
     * Makes image URLs in server HTML absolute and full-width, and returns the Jsoup-serialised
     * document.
     */
    public String getNewContent(String htmltext) {
        //将相对路径的图片地址补全为完整地址
        if(htmltext.contains("\"/xs")){
            // Quoted "/xs references anywhere in the HTML, not just in img tags, first get the
            // "regUrl" prefix.
            htmltext = htmltext.replace("\"/xs","\""+Cfg.loadStr(this,"regUrl","")+"/xs");
        }
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            String dd = element.attr("src");
            // A src containing neither "http" nor starting with "data:" gets the prefix and a
            // slash if it lacks one, for example "img/a.png" becomes regUrl + "/img/a.png".
            // Sources already made absolute above contain "http" when regUrl does, and are left
            // alone.
            if (!dd.contains("http") && !dd.startsWith("data:")) {
                element.attr("src", Cfg.loadStr(mContext, "regUrl", "") + (dd.startsWith("/") ? "" : "/") + dd);
            }
            LogUtil.i("mmmmm", "" + element.getElementsByAttribute("src").toString());
            // Every img gets width 100%, height auto and display block as attributes, whether or
            // not its src was changed.
            element
                    .attr("width", "100%")
                    .attr("height", "auto")
                    .attr("display", "block");
        }
        // Jsoup.parse wraps fragments in html, head and body, so the output is a full document,
        // not the original fragment.
        return doc.toString();
    }

    /**
     * Changes the given attachment in place and returns the same object: image flag from the name,
     * full URL and extension.
     */
    public Attachment setAttachment(Attachment files) {
        String fileName = files.getAttachName();
        if (fileName.contains(".bmp") || fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName
                .contains(".png")
                || fileName.contains(".gif")) {
            files.setIs_image("1");
        } else {
            files.setIs_image("0");
        }
        if (files.getIs_image().equals("1")) {
            String img_baseUrl = Cfg.loadStr(this.getApplication(), "regUrl", "") + "/xs?";
            files.setFile_real_path(img_baseUrl + files.getAttUrl());
        } else {
            String file_url = Cfg.loadStr(this.getApplication(), "regUrl", "") + "/download?";
            files.setFile_real_path(file_url + files.getAttUrl());
        }
        // The text after the last dot becomes file_mimetype, for example "report.final.PDF" gives
        // "PDF"; the popups and DownLoadcallBack later match on this value.
        if (files.getAttachName().contains(".")) {
            String name[] = files.getAttachName().split("\\.");
            files.setFile_mimetype(name[name.length - 1]);
        } else {
            // A name without a dot gets ".png", which includes the leading dot, unlike the
            // extensions taken from names.
            files.setFile_mimetype(".png");
        }

        return files;
    }

    /**
     * 应用全局配置多语言，语言选择
     */
    public void changeAppLanguage() {
        // "lang" holds "auto", "tw" or a language code such as "en" or "zh".
        String lang = Cfg.loadStr(this.getApplication(), "lang", "");
        Locale locale = new Locale(lang);
        // This goes through the overridden getResources, which has already reset the configuration
        // to defaults and kept only its locale.
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // "auto" follows the device default, "tw" maps to Locale.TAIWAN, and any other value is
        // used as the language code of a new Locale.
        if (TextUtils.equals("auto", lang)) {
            config.locale = Locale.getDefault();
        } else {
            if (lang.equals("tw")) {
                config.locale = Locale.TAIWAN;
            } else {
                config.locale = locale;
            }
        }

        // Updating the shared Resources lets the overridden getResources copy this locale on every
        // later call.
        resources.updateConfiguration(config, dm);
    }


    /**
     * 根据选择语言，返回语言
     */
    public String getCurrentLang(String currentLang) {
        // Turns a language choice into a locale string from langMap, for example "tw" gives
        // "zh_TW".
        String ban = "";
        // For "auto" the device locale is resolved to "en", "tw" or "zh" and saved, so later reads
        // of "lang" return that key instead of "auto".
        if (currentLang.equals("auto")) {
            Locale locale = Locale.getDefault();
            String default_lang = locale.toString();
            if (default_lang.equalsIgnoreCase("en") || default_lang
                    .equalsIgnoreCase("en_US") || default_lang.equalsIgnoreCase("en_Ar")) {
                ban = "en";
                Cfg.saveStr(this.getApplicationContext(), "lang", "en");
            } else if (default_lang.equalsIgnoreCase("zh_HK") || default_lang.equalsIgnoreCase
                    ("zh_TW")) {
                ban = "tw";
                Cfg.saveStr(this.getApplicationContext(), "lang", "tw");
            } else if (default_lang.equalsIgnoreCase("zh_CN") || default_lang.equalsIgnoreCase
                    ("zh")) {
                ban = "zh";
                Cfg.saveStr(this.getApplicationContext(), "lang", "zh");
            } else {
                // Any device locale not listed above, such as "fr_FR", falls back to "zh".
                ban = "zh";
                Cfg.saveStr(this.getApplicationContext(), "lang", "zh");
            }
        } else {
            ban = currentLang;
        }
        // A key that is not one of the three in langMap, or a call before setLang, gives null or
        // throws because langMap is null.
        return langMap.get(ban);
    }

    public void setLang() {
        // The keys are the values getCurrentLang can resolve, and the values are the locale
        // strings it returns.
        langMap = new HashMap<String, String>();
        langMap.put("en", "en_US");
        langMap.put("tw", "zh_TW");
        langMap.put("zh", "zh_CN");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取流程消息状态
     *
     * @param state
     */
    public String getState(String state) {
        String strState = "";
        // Values "1" to "6" map to the workflow state strings; any other value gives an empty
        // string, and a null state throws because of the string switch.
        switch (state) {
            case "1":
                strState = mContext.getString(R.string.workFlowState1);
                break;
            case "2":
                strState = mContext.getString(R.string.workFlowState2);
                break;
            case "3":
                strState = mContext.getString(R.string.workFlowState3);
                break;
            case "4":
                strState = mContext.getString(R.string.workFlowState4);
                break;
            case "5":
                strState = mContext.getString(R.string.workFlowState5);
                break;
            case "6":
                strState = mContext.getString(R.string.workFlowState6);
                break;
        }
        return strState;
    }

    public String getPinYin(String input) {
        // Tokens of type 2 add their target and all others add their source text, and the joined
        // result is lowercased; null or empty tokens give "".
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 类型 2 的 token 取拼音，其余取原文
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 判断姓名是否为中文
     *
     * @param name
     * @return
     */

    public boolean checkname(String name) {
        // Every character must be in the 0x4E00 to 0x9FA5 range of CJK ideographs, so one Latin
        // letter or space gives false, while an empty name gives true because the loop never runs.
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch < (char) 0x4e00 || ch > (char) 0x9fa5) {
                return false;
            }

        }
        return true;
    }

    /**
     * 7.0打开文件适配处理
     *
     * @param context 上下文
     * @param file    文件
     */
    public void IntentUri(Context context, File file, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri mediaUri = FileProvider.getUriForFile(context, "com.gartelio.xtongda.fileprovider",
                    file);
            // FLAG_ACTIVITY_NEW_TASK is set on both paths, so the given context does not have to
            // be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(mediaUri, MIME.getMIMEType(mime));
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(mime));
        }
        context.startActivity(intent);
    }
}
