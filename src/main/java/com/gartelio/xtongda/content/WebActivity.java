/*
 * Hosts a web page in a WebView and bridges it to native features. Page scripts call the methods
 * exposed under the name "Android", and those methods post Messages to a main-thread Handler,
 * which opens an attachment picker, an attachment preview, a flow chart screen or a date picker.
 * Chosen photos or files go through PhotoUtils into fileBeans, upFile uploads them, and the result
 * is handed back by calling the JavaScript function whose name the page supplied. The session id
 * is added to the start URL, and it is also written as a JSESSIONID cookie for URLs on the
 * configured host. Full-screen custom views hide the top bar and switch to landscape until they
 * are dismissed.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The activity instance itself is registered as the JavaScript bridge, so every method here
 * annotated with JavascriptInterface can be called from page script.
 */
@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity {
    private TextView textView;
    private TextView tv_time;
    private WebView webView;
    private ProgressBar pb_load;
    private String title;
    private String url;
    /**
     * Start URL with lang, JSESSIONID1 and Androidlls query parameters added; this is what is
     * actually loaded.
     */
    private String xurl;
    /**
     * addFileName holds the JavaScript function name the page passed to addImage, and upFile calls
     * it with the upload result; sendFileinfo is echoed back to that function unchanged.
     */
    private String addFileName = "", sendFileinfo = "";
    private int sendFileType;
    private TextView textTitleRight;

    private View viewes;
    private View mCustomView;
    private PhotoUtils photoUtils;
    /**
     * Files waiting for upload. It is cleared and refilled on each photo result, so only the
     * latest selection is sent.
     */
    private List<Attachment> fileBeans = new ArrayList<Attachment>();
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Bridge methods run on a WebView thread rather than the UI thread, so they post here and the
     * UI work runs on the main thread; msg.what selects the action.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // From addImage: obj is the callback function name and arg1 the addition type that
                // limits the choices in showPopd.
                case 3:
                    addFileName = msg.obj.toString();
                    sendFileType = msg.arg1;
                    showPopd(photoUtils, msg.arg1);
                    break;
                // From overLookFile: obj is a single Attachment, wrapped in a one-item list.
                case 5:
                    Attachment fileBean = (Attachment) msg.obj;
                    List<Attachment> fileBean1 = new ArrayList<>();
                    fileBean1.add(fileBean);
                    showpop(fileBean1, fileBean1.get(0), 0);
                    break;
                // From lookFlowChart: obj is the URL, passed on as the "url1" extra.
                case 9:
                    Intent intent = new Intent(WebActivity.this,
                            LookFlowChartActivity.class);
                    intent.putExtra("url1", msg.obj
                            .toString());
                    startActivity(intent);
                    break;
                // From setSelectTime: "0" picks a date only, and any other value picks date and
                // time, with the result sent back through onOKListener.
                case 11:
                    SelectTime selectTime = new SelectTime(WebActivity.this);
                    setTimeListener();
                    if (msg.obj.equals("0")) {
                        selectTime.showTimerPicker(tv_time, "yyyy-MM-dd", TimePickerView.Type.YEAR_MONTH_DAY, onOKListener);
                    } else {
                        selectTime.showTimerPicker(tv_time, "yyyy-MM-dd HH:mm:ss", TimePickerView.Type.ALL, onOKListener);
                    }
                    break;
            }
        }

    };
    /**
     * Created lazily by setTimeListener and reused for every later picker.
     */
    private SelectTime.OnOKListener onOKListener;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        textView = (TextView) findViewById(R.id.textTitleName);
        viewes = findViewById(R.id.top);
        textTitleRight = (TextView) findViewById(R.id.textTitleRight);
        webView = (WebView) findViewById(R.id.activity_webview);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        title = getIntent().getStringExtra("title");
        tv_time = (TextView) findViewById(R.id.tv_time);

        if (getIntent().hasExtra("transverse")) {
            // 横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The "url" extra must be present, because contains would throw on null.
        url = getIntent().getStringExtra("url");
        if (url.contains("?")) {
            xurl = url + "&lang="
                    + getCurrentLang(Cfg.loadStr(this, "lang", ""))
                    + "&JSESSIONID1=" + Cfg.loadStr(this, "JSESSIONID1", "") + "&Androidlls=Androidlls";
        } else {
            xurl = url + "?&lang="
                    + getCurrentLang(Cfg.loadStr(this, "lang", ""))
                    + "&JSESSIONID1=" + Cfg.loadStr(this, "JSESSIONID1", "") + "&Androidlls=Androidlls";
        }
        // Must run before any attachment flow, since showPopd and onActivityResult use the
        // photoUtils it creates.
        setPortraitChangeListener();
        textView.setText(title);
        textTitleRight.setText("关闭");
        textTitleRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getTextSize();
        webSettings.setTextSize(TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);


        webView.addJavascriptInterface(this, "Android");
        webView.setWebChromeClient(new MyWebChomeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // 缩放操作
        webView.setInitialScale(25); // 初始缩放比例为25%
        // The cookie is written before the first request so that the initial load already carries
        // the session.
        synCookies(this, xurl);
        webView.loadUrl(xurl);/*加载web资源*/
    }

    class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Refreshes the cookie only when a JSESSIONID is stored; synCookies then filters by
            // host.
            if (!TextUtils.isEmpty(Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""))) {
                synCookies(mContext, url);
            }

            // A null URL returns false, leaving the WebView to handle it.
            if (url != null == false) {
                return false;
            }
            try {
                // These schemes are handed to the system as ACTION_VIEW. If no app handles one,
                // startActivity throws, and the catch returns false instead of crashing.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) { // 防止 crash (如果手机上没有安装处理某个scheme 开头的url的APP,
                // 会导致crash)
                return false;
            }
            // Every other URL is loaded in the same view, and returning true stops the WebView
            // from loading it a second time.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


            pb_load.setVisibility(View.GONE);
            Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            synCookies(mContext, url);
            pb_load.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb_load.setVisibility(View.GONE);
        }

        /**
         * Called for each subresource, so the cookie is re-set before every resource on the own
         * host.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            synCookies(mContext, url);
            super.onLoadResource(view, url);
        }
    }

    /**
     * 页面后退
     */
    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // WebView history is consumed first, and the activity is finished only when no earlier
        // page is left.
        if (webView.canGoBack())
            webView.goBack();// 返回上一页面
        else {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /**
     * Handles popup windows, JavaScript alerts, progress and full-screen custom views for both the
     * main view and the child views it creates.
     */
    class MyWebChomeClient extends WebChromeClient {
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // The popup view gets the same settings, bridge and clients as the main view, so pages
            // opened through window.open keep the bridge and the cookie handling.
            WebView newWebView = new WebView(WebActivity.this);
            newWebView
                    .setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
            WebSettings webSettings = newWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDisplayZoomControls(false);
            newWebView.addJavascriptInterface(WebActivity.this, "Android");
            newWebView.setWebChromeClient(new MyWebChomeClient());
            newWebView.setWebViewClient(new MyWebViewClient());
            // 缩放操作
            newWebView.setInitialScale(25); // 初始缩放比例为25%
            view.addView(newWebView);
            // The new view must be put into the transport before sendToTarget, because the message
            // delivers it to the WebView that asked for the window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new MyWebViewClient());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Non-cancelable, so the only way out is the button, which calls confirm and lets the
            // script that called alert continue.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage(message).setPositiveButton(
                            R.string.text_right, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        /**
         * Removes the closed child from the main webView.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            webView.removeView(window);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Window progress runs from 0 to 10000, so a WebView progress of 0 to 100 is scaled by
            // 100; for example, 45 becomes 4500.
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    newProgress * 100);
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 全屏播放视频时显示自定义视图并切换为横屏
            super.onShowCustomView(view, callback);
            // While one custom view is already showing, a new one is dismissed at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            webView.addView(mCustomView);
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();

            // Hides the top bar so the custom view fills the screen, and switches to landscape.
            viewes.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing if no custom view is showing; this also covers the case where onKeyDown
            // has already torn it down.
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            webView.removeView(mCustomView);
            mCustomView = null;
            // Exceptions from the callback are ignored, so the top bar and portrait mode are still
            // restored.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
            viewes.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Compares only hosts, ignoring case, against the host of the stored "regUrl"; a null host on
     * either side means false.
     */
    private boolean isOwnHost(String target) {
        String host = Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost();
        return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * 设置webview加载的cooki
     */
    public void synCookies(Context context, String url) {
        if (!isOwnHost(url)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "JSESSIONID="
                + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 生成随机数
     */

    public int getNum() {
        Random rand = new Random();
        int i = rand.nextInt(10000) % 9901 + 100;
        return i;
    }

    @JavascriptInterface
    public void lookFlowChart(String url) {
        Message msg = new Message();
        msg.what = 9;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    // 添加附件操作
    public void showPopd(PhotoUtils photoUtils, int type) {// sendFileType
        CloseKeyBoard();
        View outerView = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(outerView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
        // Dims the window while the popup is open; the dismiss listener restores it when the popup
        // is closed outside.
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(outerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btnSubmit = (Button) outerView.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) outerView
                .findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) outerView
                .findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) outerView
                .findViewById(R.id.file_add);

        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        // 相册照片
        photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                if (type == 2) {
                    ShowToast("不能上传该类型的文件");
                } else {
                    photoUtils.selectActivity(WebActivity.this);
                }
            }
        });
        // 拍照照片
        play_photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                if (type == 2) {
                    ShowToast("不能上传该类型的文件");
                } else {
                    // Asks for the camera permission with request code 100. When it is granted,
                    // PermissionGen calls takePicture through its PermissionSuccess annotation.
                    PermissionGen.needPermission(WebActivity.this, 100, Manifest.permission.CAMERA);
                }
            }
        });
        file_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                if (type == 1)
                    ShowToast("不支持上传文件");
                else
                    photoUtils.selectFileActivity(WebActivity.this);
            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(WebActivity.this);
    }

    /**
     * 选择时间
     *
     * @param additionType "0" 只选日期，其他值选日期和时间
     */
    @JavascriptInterface
    public void setSelectTime(String additionType) {
        Message msg = new Message();
        msg.what = 11;
        msg.obj = additionType;
        handler.sendMessage(msg);
    }

    /**
     * The listener writes the chosen time into the page by calling timeclickjs with it as a quoted
     * string.
     */
    public void setTimeListener() {
        if (onOKListener == null) {
            onOKListener = new SelectTime.OnOKListener() {

                @Override
                public void getData(String time) {
                    webView.loadUrl("javascript:timeclickjs('" + time + "')");
                }
            };
        }
    }

    @JavascriptInterface
    public void addImage(String url, String additionType) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = url;
        this.sendFileinfo = "";
        msg.arg1 = Integer.valueOf(additionType);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void addImage(String url, String additionType, String sendFileinfo) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = url;
        this.sendFileinfo = sendFileinfo;
        msg.arg1 = Integer.valueOf(additionType);
        handler.sendMessage(msg);
    }

    /**
     * Sends every file in fileBeans in one "file" array, with module "H5" and company "xoa" plus
     * the stored companyId. The progress dialog is dismissed on both success and failure.
     */
    public void upFile() {
        DialogUtil.getInstance().showProgressDialog(WebActivity.this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("module", "H5");
        File[] mFile = new File[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            mFile[i] = new File(
                    fileBeans.get(i).getFile_real_path().toString());
        }
        requestParams.put("file", mFile);
        requestParams.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                // Parses the server's "obj" array; this local list shadows the field inside the
                // callback.
                List<Attachment> fileBeans = JSON.parseArray(
                        jsonArray.toString(), Attachment.class);
                String allURL = "";
                String allName = "";
                String is_image = "";
                for (int i = 0; i < fileBeans.size(); i++) {
                    Attachment bean = fileBeans.get(i);

                    // Lowercased before the extension check, so "A.JPG" also counts as an image.
                    String filename = bean.getAttachName().toLowerCase(Locale.ROOT);
                    if (filename.contains(".bmp")
                            || filename.contains(".jpg")
                            || filename.contains(".jpeg")
                            || filename.contains(".png")
                            || filename.contains(".gif")) {
                        bean.setIs_image("1");
                    } else {
                        bean.setIs_image("0");
                    }
                    // The "imgupload3" callback gets regUrl + "/download?" + attUrl; every other
                    // callback gets getFileUrl.
                    if (!TextUtils.isEmpty(addFileName) && addFileName.equals("imgupload3")) {
                        allURL += Cfg.loadStr(getApplication(), "regUrl", "") + "/download?" + bean.getAttUrl() + ",";
                    } else {
                        allURL += getFileUrl(bean) + ",";
                    }
                    // URLs and names are each joined with a trailing comma, so two files give
                    // "u1,u2,". is_image ends up as the flag of the last file only.
                    allName += bean.getAttachName() + ",";
                    is_image = bean.getIs_image();
                }
                // Backslashes are escaped before quotes, so the backslashes added for quotes are
                // not doubled: "a'b.png" is passed as "a\'b.png" inside the single-quoted
                // argument.
                if (!allURL.isEmpty())
                    webView.loadUrl("javascript:" + addFileName + "('" + allURL
                            + "','" + allName.replace("\\", "\\\\").replace("'", "\\'") + "','" + is_image + "','" + sendFileinfo + "')");
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> photos) {
                // A null or empty result is ignored, and the previous fileBeans are kept.
                if (photos == null || photos.size() == 0) {
                    return;
                } else {
                    if (fileBeans.size() != 0) {
                        fileBeans.clear();
                    }
                    for (String path : photos.values()) {
                        // The name is the text after the last "/", so "/sdcard/DCIM/a.jpg" gives
                        // "a.jpg".
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        Attachment fileBean = new Attachment();
                        fileBean.setFile_real_path(path);
                        fileBean.setAttachName(name);
                        fileBeans.add(fileBean);
                    }
                    upFile();

                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears full screen and landscape sets it, matching the top bar toggling around
        // custom views.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK stop here, so cancellations never reach photoUtils.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 100) {
            // Only on API 23 or later, with the camera permission granted, does code 100 take a
            // picture; otherwise the permission toast is shown.
            if (Build.VERSION.SDK_INT >= 23
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }

        // 拍照、裁剪、图库选择的返回结果
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(WebActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no fragment back stack and a custom view showing, back only leaves full screen,
            // with the same teardown as onHideCustomView.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (mCustomView != null) {
                    mCustomView.setVisibility(View.GONE);
                    webView.removeView(mCustomView);
                    mCustomView = null;
                    try {
                        mCustomViewCallback.onCustomViewHidden();
                    } catch (Exception e) {
                    }
                    viewes.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // super.onKeyDown is skipped, so this press does not go on to the default back
                    // handling.
                    return false;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void overLookFile(String url, String fileName) {
        LogUtil.i("info_fileurl", url);
        LogUtil.i("info_filename", fileName);
        Attachment fileBean = new Attachment();
        fileBean.setAttachName(fileName);
        fileBean.setFile_real_path(url);
        String filename = fileBean.getAttachName();
        if (filename.contains(".bmp") || filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".png") || filename.contains(".gif")) {
            fileBean.setIs_image("1");
        } else {
            fileBean.setIs_image("0");
        }
        // The text after the last dot becomes the mimetype, so "report.v2.PDF" gives "PDF". A name
        // without a dot gets ".png".
        if (fileBean.getAttachName().contains(".")) {
            String[] type = fileBean.getAttachName().split("\\.");
            fileBean.setFile_mimetype(type[type.length - 1]);
        } else {
            fileBean.setFile_mimetype(".png");
        }
        Message msg = new Message();
        msg.obj = fileBean;
        msg.what = 5;
        handler.sendMessage(msg);
    }
}
