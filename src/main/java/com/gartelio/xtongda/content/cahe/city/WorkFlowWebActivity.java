/*
 * Hosts a workflow or document-routing web page in a WebView and bridges it to native UI. onCreate
 * appends a language parameter, picks a layout from the "type" extra ("work" shows a plain title
 * bar, "form" adds two tabs and a FormatFragment), sets the session cookie and loads the page.
 * Page script calls the methods exposed under the name "Android"; those that touch views post a
 * numbered Message to the handler so the work runs on the main thread, while native taps call back
 * into the page by loading "javascript:" URLs. Attachments go from the add-file popup through
 * PhotoUtils and onActivityResult into upFile, whose server reply is handed to the page function
 * named earlier through addImage, so runId and addFileName must be set by script before an upload
 * uses them.
 */
package com.gartelio.xtongda.content.cahe.city;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.LookFlowChartActivity;
import com.gartelio.xtongda.fragment.FormatFragment;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.JSBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.view.AndroidBug5497Workaround;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FormatFragment's two listener interfaces so the embedded fragment can read the
 * document id through getData and make the right title button visible again through upView.
 */
@SuppressLint("JavascriptInterface")
public class WorkFlowWebActivity extends BaseActivity implements View.OnClickListener, FormatFragment.DataLinster, FormatFragment.ViewUpLinster {
    /**
     * Set together by rightTitle; transmitMethod is the page function that onClick invokes when
     * either right title button is tapped.
     */
    private String jsTitle;
    private String rightTitleName = "";
    private String transmitMethod = "";
    private WebView webView;
    /**
     * Replaced by the "id" extra when the intent carries one; otherwise getData hands back this
     * default.
     */
    public String gongwenId = "334"; //公文id
    /**
     * Lets onPageFinished call the page's ready() only after the first completed load; later loads
     * rely on onBackPressed calling it.
     */
    private Boolean isFirst = true;
    private ProgressBar pb_load;
    private TextView WorkTitle;
    private TextView WorkRight;
    private TextView bTitleRight;
    private PhotoUtils photoUtils;
    /**
     * Rebuilt from each photo result in setPortraitChangeListener and read by upFile to build the
     * upload file array.
     */
    private List<Attachment> fileBeans = new ArrayList<Attachment>();
    /**
     * Supplied by the page through getRunIdStr and sent with every upload; stays empty until the
     * page provides it.
     */
    private String runId = "";
    private String title;
    private String url;
    private View view;
    private RelativeLayout FormLayout;
    private RelativeLayout signLayout;
    private RelativeLayout webLayout;
    private TextView tv_form;
    private TextView tv_format;
    /**
     * Name of the page function passed to addImage; upFile calls it with the upload result.
     */
    private String addFileName = "";
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there; the
     * bridge methods run on a WebView background thread and post here for anything that touches
     * views or starts activities. Codes: 1 title text, 3 chooser popup, 4 runId, 5 file preview, 9
     * flow chart.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSBean jsBean = (JSBean) msg.obj;
                    // The "type" extra must be present since equals is called on it; "form"
                    // updates the button looked up in the form branch of onCreate, any other type
                    // updates the work title button.
                    if (getIntent().getStringExtra("type").equals("form")) {
                        bTitleRight.setText(jsBean.getRight());
                    } else {
                        WorkRight.setText(jsBean.getRight());
                    }
                    break;
                case 3:
                    // The function name is stored before the popup opens so it is in place when
                    // the chosen files finish uploading.
                    addFileName = msg.obj.toString();
                    showPopd(photoUtils);
                    break;
                case 9:
                    Intent intent = new Intent(WorkFlowWebActivity.this, LookFlowChartActivity.class);
                    intent.putExtra("url1", msg.obj.toString());
                    startActivity(intent);
                    break;
                case 4:
                    runId = msg.obj.toString();
                    break;
                case 5:
                    // The single attachment from overLookFile is wrapped in a one-element list and
                    // shown at index 0.
                    Attachment attachment = (Attachment) msg.obj;
                    List<Attachment> list = new ArrayList<>();
                    list.add(attachment);
                    showpop(list, list.get(0), 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent extras, builds the URL, sets up the chosen layout and the WebView, then
        // loads the page; the photo listener and cookie are prepared before loadUrl so the first
        // request and any early upload have them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        AndroidBug5497Workaround.assistActivity(this);
        if (getIntent().hasExtra("id")) {
            gongwenId = getIntent().getStringExtra("id");
        }
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The language code comes from the stored "lang" setting; a URL that already has a query
        // gets "&lang=" plus the code, one without gets "?&lang=" plus the code.
        if (url.contains("?")) {
            url += "&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", ""));
        } else {
            url += "?&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", ""));
        }
        view = findViewById(R.id.top);
        FormLayout = findViewById(R.id.rlayout);
        signLayout = findViewById(R.id.signLayout);
        webLayout = findViewById(R.id.webLayout);
        webView = findViewById(R.id.activity_webview);
        pb_load = findViewById(R.id.pb_load);
        // "work" shows only the top bar with a right title; "form" hides it and uses the tabbed
        // layout with the fragment.
        if (getIntent().getStringExtra("type").equals("work")) {  //工作流界面 只有右上角标题栏没有flagment
            view.setVisibility(View.VISIBLE);
            FormLayout.setVisibility(View.GONE);
            WorkRight = (TextView) findViewById(R.id.textTitleRight);
            WorkTitle = (TextView) findViewById(R.id.textTitleName);
            WorkRight.setOnClickListener(this);
            WorkTitle.setText(title);
        } else if (getIntent().getStringExtra("type").equals("form")) { //公文流转界面 有flagment
            view.setVisibility(View.GONE);
            FormLayout.setVisibility(View.VISIBLE);
            bTitleRight = (TextView) findViewById(R.id.bTextTitleRight);
            FormatFragment fragment = new FormatFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment sits in signLayout, which is shown only when the format tab is
            // selected.
            transaction.add(R.id.signLayout, fragment);
            transaction.commit();
            tv_form = (TextView) findViewById(R.id.tv_form);
            tv_format = (TextView) findViewById(R.id.tv_format);
            // The form tab starts highlighted, matching the WebView being the visible pane.
            tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
            tv_form.setOnClickListener(this);
            tv_format.setOnClickListener(this);
            bTitleRight.setOnClickListener(this);
        }
        // 设置支持javaScrip对象
        WebSettings settings = webView.getSettings();
        //设置字体大小
        settings.getTextSize();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //设置支持js
        settings.setJavaScriptEnabled(true); // 设置支持javaScrip对象
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许弹窗打开
        // Every load skips the cache, so each page request goes to the server with the current
        // session cookie.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        //设置是否加载 Internet资源
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        //设置是否显示缩放按钮
        settings.setDisplayZoomControls(false);
        //当webveiw调用requestFocus时为webview设置节点
        settings.setNeedInitialFocus(false);
        //打开多窗口
        settings.setSupportMultipleWindows(true);
        // 提供给Javascript调用的方法
        webView.addJavascriptInterface(this, "Android");
        //拦截超链接
        webView.setWebViewClient(new MyWebViewClient());
        //其他相关辅助动作
        webView.setWebChromeClient(new MyWebChromeClient());
        //放大缩小比例
        webView.setInitialScale(25);
        // Must run before any page-triggered upload: photoUtils stays null until this call builds
        // it.
        setPortraitChangeListener();
        synCookies(this, url);
        webView.loadUrl(url);
    }

    @JavascriptInterface
    @Override
    public void onClick(View v) {
        // Both right title buttons run the page function stored by rightTitle; the two tabs swap
        // between the WebView pane and the fragment pane, each first resetting both tab styles
        // with setTextColor.
        switch (v.getId()) {
            case R.id.textTitleRight:
            case R.id.bTextTitleRight:
                // For example, a stored transmitMethod of "save" loads "javascript:save()" in the
                // page.
                webView.loadUrl("javascript:" + transmitMethod + "()");
                break;
            case R.id.tv_form:
                setTextColor();
                tv_form.setTextColor(getResources().getColor(R.color.textcolor1));
                tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
                webLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                bTitleRight.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_format:
                setTextColor();
                tv_format.setTextColor(getResources().getColor(R.color.textcolor1));
                tv_format.setBackgroundResource(R.drawable.apphub_top_right_focused);
                webLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space in the bar; upView later sets it back to
                // VISIBLE.
                bTitleRight.setVisibility(View.INVISIBLE);
                break;

            default:
                break;

        }
    }

    /**
     * 恢复颜色
     */
    public void setTextColor() {
        // Puts both tabs in their unselected colour and background so the caller can then
        // highlight exactly one.
        tv_form.setTextColor(getResources().getColor(R.color.title_button_white));
        tv_form.setBackgroundResource(R.drawable.apphub_top_left);
        tv_format.setTextColor(getResources().getColor(R.color.title_button_white));
        tv_format.setBackgroundResource(R.drawable.apphub_top_right);
    }

    /**
     * Handles pop-up windows, script dialogs and load progress for the main WebView.
     */
    class MyWebChromeClient extends WebChromeClient {
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Builds a child WebView with the main view's settings and the same "Android" bridge,
            // adds it inside the WebView that asked for the window, and hands it back through the
            // WebViewTransport carried by resultMsg; returning true reports that a window was
            // created.
            WebView newwebview = new WebView(WorkFlowWebActivity.this);
            newwebview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 设置支持javaScrip对象
            WebSettings settings = newwebview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportMultipleWindows(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            //设置是否显示缩放按钮
            settings.setDisplayZoomControls(false);
            // 提供给Javascript调用的方法
            newwebview.addJavascriptInterface(WorkFlowWebActivity.this, "Android");
            //拦截超链接
            newwebview.setWebViewClient(new MyWebViewClient());
            newwebview.setInitialScale(25);
            view.addView(newwebview);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newwebview);
            // Sent only after setWebView so the opening page receives the new view to load into.
            resultMsg.sendToTarget();
            //拦截新页面的url
            newwebview.setWebViewClient(new MyWebViewClient());
            return true;
        }

        //处理在网页上alert()产生的事件
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.i("info", message);
            // The page's alert() stays blocked until result.confirm(); the dialog is made
            // non-cancelable so the only way out is the button that confirms.
            AlertDialog.Builder builder = new AlertDialog.Builder(WorkFlowWebActivity.this)
                    .setMessage(message)
                    .setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);
            // Detaches the closed child view from the main WebView.
            webView.removeView(view);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            // Confirm and prompt dialogs are left to WebChromeClient's default handling.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        //加载进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 显示进度
            WorkFlowWebActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            // Window progress runs from 0 to 10000, so the page's 0–100 value is scaled by 100;
            // 45% becomes 4500.
            super.onProgressChanged(view, newProgress);
        }

        //加载标题 可加可不加
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * 删除成功后 关闭该页面
     */
    @JavascriptInterface
    public void Delete(String deleteSign) {
        // Only the exact value "1" counts as success, which shows a toast and closes the current
        // activity through AppManager; null, empty or any other value shows the no-permission
        // toast.
        if (!TextUtils.isEmpty(deleteSign) && deleteSign.equals("1")) {
            Toast.makeText(WorkFlowWebActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            AppManager.getAppManager().finishActivity();
        } else {
            Toast.makeText(WorkFlowWebActivity.this, "您没有权限执行删除操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * title定义操作
     */
    @JavascriptInterface
    public void rightTitle(String rightTitleName, String jsTitle, String transmitMethod) {
        // Fields are stored immediately so onClick can use transmitMethod right away; the title
        // view itself is updated on the main thread through handler code 1.
        this.jsTitle = jsTitle;
        this.rightTitleName = rightTitleName;
        this.transmitMethod = transmitMethod;
        Message msg = new Message();
        msg.what = 1;
        JSBean jsBean = new JSBean();
        jsBean.setMyMethod(transmitMethod);
        jsBean.setRight(rightTitleName);
        jsBean.setTitle(jsTitle);
        msg.obj = jsBean;
        handler.sendMessage(msg);
    }


    @JavascriptInterface
    public void finishWebActivity() {
        // Lets page script close the current activity through AppManager.
        AppManager.getAppManager().finishActivity();
    }

    /**
     * 退出该页面
     */
    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back in page history while there is any and asks the page to run ready() again,
        // since onPageFinished calls it only after the first load; with no history the activity is
        // finished.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.loadUrl("javascript:ready()");
        } else {
            AppManager.getAppManager().finishActivity(this);
        }

    }

    /**
     * Used by both the main WebView and pop-up windows to route links, keep the session cookie set
     * and drive the loading spinner.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当点击链接时,希望覆盖而不是打开新窗口
            if (url.startsWith("http") && !isOwnHost(url)) {
                // A link whose scheme starts with "http" (so https too) on a host other than the
                // configured server is opened by the system; if nothing can open it the failure is
                // only logged, and returning true keeps the WebView from loading it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("WorkFlowWebActivity", "no activity for " + url);
                }
                return true;
            }
            // Re-sets the cookie only when a session id is stored; synCookies also skips URLs on
            // other hosts.
            if (!TextUtils.isEmpty(Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""))) {
                synCookies(WorkFlowWebActivity.this, url);
            }
            // Links on the configured server, or with other schemes, load in the same WebView with
            // the current page as Referer.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", view.getUrl());
            view.loadUrl(url, extraHeaders);
            // 返回值是true的时候控制网页在WebView中去打开,如果为false调用系统浏览器或第三方浏览器
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the spinner so it does not stay up after a failed load, then tells the user.
            pb_load.setVisibility(View.GONE);
            Toast.makeText(WorkFlowWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start re-sets the session cookie for the configured server before showing
            // the spinner.
            synCookies(WorkFlowWebActivity.this, url);
            pb_load.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成,webView事件执行
            pb_load.setVisibility(View.GONE);
            // Runs the page's ready() once, after the first page finishes; later loads skip it
            // because the flag is cleared here.
            if (isFirst) {
                webView.loadUrl("javascript:ready()");
                isFirst = false;
            }

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Resources on the configured server also get the cookie set before they load; other
            // hosts are skipped inside synCookies.
            synCookies(WorkFlowWebActivity.this, url);
            super.onLoadResource(view, url);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, including returns from the camera and the
        // pickers.
        if (resultCode != RESULT_OK) {
            return;
        }

        //对android6.0进行拍照权限判断
        if (requestCode == 100) {
            // Code 100 matches the camera permission request in showPopd; below API 23, or without
            // the grant, only the permission-needed toast is shown.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }

        switch (requestCode) {
            // Picker and camera results with codes 3 to 5 go to the PhotoUtils instance built in
            // setPortraitChangeListener.
            case 3:
            case 4:
            case 5:
                //调用上传图片的方法
                photoUtils.onActivityResult(WorkFlowWebActivity.this, requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public String getStatus() {
        // No status is supplied to FormatFragment; it always gets null.
        return null;
    }

    @Override
    public String getData() {
        // Gives FormatFragment the document id taken from the "id" extra, or the default.
        return gongwenId;
    }

    @Override
    public void upView() {
        // Re-shows the form title button hidden when the format tab was selected.
        bTitleRight.setVisibility(View.VISIBLE);
    }

    private boolean isOwnHost(String target) {
        // Compares the target's host with the host of the stored "regUrl", ignoring case; if
        // either host is null the answer is false, so with no stored regUrl no URL counts as the
        // server's, no cookie is set and every http link opens outside the app.
        String host = Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost();
        return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    //添加cookie
    public void synCookies(Context context, String url) {
        // Only the configured server's URLs receive the session cookie.
        if (!isOwnHost(url)) {
            return;
        }
        // createInstance must come before getInstance on this legacy sync API; sync pushes the
        // cookie to storage so the coming request carries it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Sets the cookie string "JSESSIONID=" followed by the stored session id for this URL.
        cookieManager.setCookie(url, "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
        CookieSyncManager.getInstance().sync();
    }

    @JavascriptInterface
    public void addImage(String funcName) {
        // Posts code 3 so the chooser popup is built on the main thread with the page function
        // name attached.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = funcName;
        handler.sendMessage(msg);
    }

    private void setPortraitChangeListener() {
        // Creates photoUtils with a listener that turns chosen file paths into attachments and
        // uploads them at once.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> list) {
                // A null or empty result is ignored and nothing is uploaded.
                if (list != null && list.size() != 0) {
                    if (fileBeans.size() != 0) {
                        // The list is cleared so only this batch is uploaded, not files left from
                        // an earlier pick.
                        fileBeans.clear();
                    }
                    for (String value : list.values()) {
                        // The display name is the text after the last "/", so "dir/a.jpg" gives
                        // "a.jpg"; a path without "/" keeps its whole value.
                        String fileName = value.substring(value.lastIndexOf("/") + 1);
                        Attachment attachment = new Attachment();
                        attachment.setFile_real_path(value);
                        attachment.setAttachName(fileName);
                        fileBeans.add(attachment);
                    }
                    upFile();
                }

            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * 上传图片
     */
    public void upFile() {
        RequestParams params = new RequestParams();
        // "work" pages upload under the "workflow" module and every other type under "document".
        if (getIntent().getStringExtra("type").equals("work")) {
            params.put("module", "workflow");
        } else {
            params.put("module", "document");
        }
        // One File per entry in fileBeans, built from each stored path.
        File[] upFiles = new File[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            upFiles[i] = new File(fileBeans.get(i).getFile_real_path().toString());
        }
        params.put("file", upFiles);
        params.put("runId", runId);
        // The company value is "xoa" followed by the stored company id, so id "12" is sent as
        // "xoa12".
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFileWork, params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                String url = "";
                String fullUrl = "";
                String imageUrl = "";
                try {
                    // Reads the "obj" array of the reply as attachments; a reply that is not valid
                    // JSON or lacks "obj" goes to the catch and shows the upload error.
                    JSONObject json = new JSONObject(o.toString());
                    List<Attachment> attachmentList = JSON.parseArray(json.getJSONArray("obj").toString(),
                            Attachment.class);
                    for (int i = 0; i < attachmentList.size(); i++) {
                        Attachment temp = attachmentList.get(i);
                        if (isImage(temp)) {
                            temp.setIs_image("1");
                        } else {
                            temp.setIs_image("0");
                        }
                        // Each entry adds its URL and a comma, so two files give "u1,u2,"; names
                        // get backslashes and single quotes escaped so they fit inside the quoted
                        // script arguments, and imageUrl keeps only the last file's image flag.
                        url += (getFileUrl(temp) + ",");
                        fullUrl += temp.getAttachName().replace("\\", "\\\\").replace("'", "\\'") + ",";
                        imageUrl = temp.getIs_image();
                    }
                    // The page function is called only when at least one attachment came back, as
                    // fn('urls','names','flag').
                    if (!url.isEmpty())
                        webView.loadUrl("javascript:" + addFileName + "('" + url + "','" + fullUrl + "','" + imageUrl + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast(WorkFlowWebActivity.this.getResources().getString(R.string.err_msg_upload));
                }
                // The progress dialog is dismissed after both the parse success and the parse
                // error paths.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object o) {

                // A failed request dismisses the progress dialog and shows the same upload error
                // as a bad reply.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(WorkFlowWebActivity.this.getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 流程图
     */
    @JavascriptInterface
    public void lookFlowChart(String flowUrl) {
        // Posts code 9 so the flow chart activity is started from the main thread with the given
        // URL as "url1".
        Message msg = new Message();
        msg.what = 9;
        msg.obj = flowUrl;
        handler.sendMessage(msg);
    }

    /**
     * 返回一个runId
     */
    @JavascriptInterface
    public void getRunIdStr(String runId) {
        // Posts code 4 so runId is replaced on the main thread, where upFile later reads it.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = runId;
        handler.sendMessage(msg);
    }


    /**
     * 查看文件
     */
    @JavascriptInterface
    public void overLookFile(String fileUrl, String fileName) {
        // Builds an attachment from the page's URL and name and posts code 5 to preview it; the
        // image flag is set only when the URL is non-empty.
        Attachment send = new Attachment();
        send.setAttachName(fileName);
        send.setFile_real_path(fileUrl);
        if (!TextUtils.isEmpty(fileUrl)) {
            // The extension is matched anywhere in the URL, not only at its end.
            if (fileUrl.contains(".bmp") || fileUrl.contains(".jpg") || fileUrl.contains(".jpeg") || fileUrl.contains(".png") || fileUrl.contains(".gif")) {
                send.setIs_image("1");
            } else {
                send.setIs_image("0");
            }
        }
        // The type is the text after the last dot of the name, so "plan.v2.pdf" gives "pdf"; a
        // name without a dot gets ".png".
        if (send.getAttachName().contains(".")) {
            String[] split = send.getAttachName().split("\\.");
            send.setFile_mimetype(split[split.length - 1]);
        } else {
            send.setFile_mimetype(".png");
        }
        Message msg = new Message();
        msg.obj = send;
        msg.what = 5;
        handler.sendMessage(msg);
    }


    /**
     * 随机生成随机数
     */
    public int getNum() {
        // nextInt gives 0 to 9999, the modulo folds 9901 to 9999 down to 0 to 98, and adding 100
        // gives a range of 100 to 10000; for example 9950 becomes 49 and then 149.
        Random random = new Random();
        int result = random.nextInt(10000) % (9901) + 100;
        return result;
    }


    /**
     * 选择拍照、相册或文件上传
     */
    public void showPopd(final PhotoUtils photoUtils) {
        // Shows a bottom popup with cancel, gallery, camera and file choices; the screen is dimmed
        // while it is open and every choice closes it first.
        CloseKeyBoard();
        View view = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the activity to half opacity; the dismiss listener and each button restore full
        // opacity.
        backgroundAlpha(0.5f);//0.0-1.0
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) view.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) view.findViewById(R.id.play_photo_file);
        final LinearLayout file_add = (LinearLayout) view.findViewById(R.id.file_add);

        //取消
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //选择相册
        photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(WorkFlowWebActivity.this);
            }
        });
        //选择相机拍照
        play_photo_file.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Requests the camera permission with code 100; on grant PermissionGen calls
                // takePicture, which shares that code.
                PermissionGen.needPermission(WorkFlowWebActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        //选择文件
        file_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(WorkFlowWebActivity.this);
            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(this);
    }

}
