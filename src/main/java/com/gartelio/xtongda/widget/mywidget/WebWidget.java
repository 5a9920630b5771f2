/*
 * Shows a card whose header (icon, name, a "more" link) sits above an embedded WebView that loads
 * a page from the configured server. The constructor stores the page path and the JSON config,
 * then getView inflates the layout, binds the child views and calls setData. setData fills the
 * header, configures the WebView, registers this object as the script bridge "Android", installs
 * the two client classes, pushes the session cookie and loads the page. Page script calls Xunjian
 * or Jifen to open native screens, and the "more" click picks its destination from the config's
 * "data" key. MyWebViewClient keeps links to the server host inside the WebView and hands other
 * links to an external app, syncing the session cookie on each load; MyWebChomeClient hosts
 * script-opened windows in new WebViews and shows script alerts as dialogs.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.cahe.CheckListActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

@SuppressLint("JavascriptInterface")
public class WebWidget extends LinearLayout {

    View view;
    TextView title, more, add;
    ImageView icon;

    WebView webView;
    ProgressBar progressBar;
    Context context;
    /**
     * Path relative to the stored "regUrl"; the constructor replaces the empty default before
     * setData joins the two.
     */
    String url = "";
    /**
     * Widget config; the code reads its "img", "name" and "data" keys.
     */
    JSONObject object;
    TextView nodata;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebWidget(Context context, String url, JSONObject object) {
        super(context);
        this.context = context;
        this.url = url;
        this.object = object;
        // The fields are assigned first because setData, which getView calls, reads url and
        // object.
        getView(context);

    }

    /**
     * regUrl is the server base read from Cfg; it is joined to the icon path and the page path by
     * plain concatenation, with no separator added between them.
     */
    private void setData() {
        String regUrl = Cfg.loadStr(context, "regUrl", "");

        UtilsTool.imageload(getContext(), icon, regUrl + object.getString("img"));
        title.setText(object.getString("name"));

        more.setText("更多");
        setMoreListener();

        add.setText("新建");
        // The "new" button is hidden here and nothing else in this class shows it again.
        add.setVisibility(GONE);

        // For the "safeManager" config the "more" link is hidden, so its click case cannot be
        // reached from this card.
        if ("safeManager".equals(object.getString("data"))) {
            more.setVisibility(GONE);
        }

        String clientUrl = regUrl + url;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getTextSize();
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL); // 应用网页显示字体大小
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With multiple windows supported and script allowed to open windows, window.open calls
        // are routed to MyWebChomeClient.onCreateWindow instead of replacing this page.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(false);// 设置出现缩放工具 是否可以缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮
        // Page script can reach the @JavascriptInterface methods of this widget through
        // window.Android; on current Android versions methods without that annotation are not
        // exposed.
        webView.addJavascriptInterface(this, "Android");


        webView.setWebChromeClient(new MyWebChomeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // The page starts at 25 percent scale, and with the wide viewport and overview mode set
        // above it is fitted to the card's width.
        webView.setInitialScale(25);

        // The cookie is set before loadUrl so the very first request already carries the session
        // id.
        synCookies(context, clientUrl);
        webView.loadUrl(clientUrl);
    }

    /**
     * Called from page script, which on Android runs on a WebView background thread rather than
     * the UI thread; it opens CheckListActivity in "widget" mode, passing gridName under the
     * "time" extra and gridId under "gridid".
     */
    @JavascriptInterface
    public void Xunjian(String gridId, String gridName) {
        Intent intent = new Intent(context, CheckListActivity.class);
        intent.putExtra("title", object.getString("name"));
        intent.putExtra("type", "widget");
        intent.putExtra("time", gridName);
        intent.putExtra("gridid", gridId);
        context.startActivity(intent);
    }

    /**
     * Acts only when script passes exactly "ok"; null, empty or any other value is ignored. The
     * target page is built from regUrl at call time, so it follows the current stored value.
     */
    @JavascriptInterface
    public void Jifen(String is) {
        if (!TextUtils.isEmpty(is)) {
            if (is.equals("ok")) {
                String regUrl = Cfg.loadStr(context, "regUrl", "");
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", object.getString("name"));
                intent.putExtra("url", regUrl + "/street/excellentlistH5");
                context.startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void Safe(String s) {

    }

    @JavascriptInterface
    public void Shijian(String street, String time, String status, String grid) {

    }

    private void setMoreListener() {
        more.setOnClickListener(onClickListener);
    }

    /**
     * Picks a screen by the config's "data" value and reads regUrl when clicked; values with no
     * case, and "gridEvent_Count", which has an empty case, start nothing.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String data = object.getString("data");
            Intent intent = new Intent();
            String regUrl = Cfg.loadStr(context, "regUrl", "");
            switch (data) {
                case "partyBranch":
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("title", object.getString("name"));
                    intent.putExtra("url", regUrl + "/street/excellentlistH5");
                    context.startActivity(intent);
                    break;
                case "gridEvent_Count":

                    break;
                case "gridCheck_Count":
                    // Opens the check list in "all" mode with no grid id, unlike the "widget" mode
                    // used by Xunjian.
                    intent.setClass(context, CheckListActivity.class);
                    intent.putExtra("title", object.getString("name"));
                    intent.putExtra("type", "all");
                    context.startActivity(intent);
                    break;
                case "safeManager":
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("title", object.getString("name"));
                    intent.putExtra("url", regUrl + "/street/stoneGardenFigure");
                    context.startActivity(intent);
                    break;
                case "population":
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("title", object.getString("name"));
                    intent.putExtra("url", regUrl + "/street/populationsH5");
                    context.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * All child views must be bound before setData runs because it uses every one of them; the
     * inflated layout is added to this LinearLayout only after it has been filled.
     */
    private void getView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.widget_layout_web, null);
        title = (TextView) view.findViewById(R.id.title);
        more = (TextView) view.findViewById(R.id.more);
        add = (TextView) view.findViewById(R.id.add);
        icon = (ImageView) view.findViewById(R.id.image);
        nodata = (TextView) view.findViewById(R.id.mlv_myWorks_default);
        webView = (WebView) view.findViewById(R.id.widget_web);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_load);
        setData();
        addView(view);
    }

    /**
     * Called before the first load, on each in-app navigation, on each page start and on each
     * loaded resource. createInstance must come before CookieSyncManager.getInstance, which fails
     * without it. The stored JSESSIONID is attached only when the URL's host matches the server
     * host, so other hosts never get it; sync then flushes the cookie store.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (isServerUrl(context, url)) {
            cookieManager.setCookie(url, "JSESSIONID=" + Cfg.loadStr(context.getApplicationContext(), "JSESSIONID", ""));
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Compares only host names, ignoring letter case; scheme, port and path are not compared. An
     * empty URL returns false, and so does an empty or host-less regUrl, because serverHost is
     * then null; a URL without a host gives false through equalsIgnoreCase(null).
     */
    private boolean isServerUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String serverHost = Uri.parse(Cfg.loadStr(context, "regUrl", "")).getHost();
        String targetHost = Uri.parse(url).getHost();
        return serverHost != null && serverHost.equalsIgnoreCase(targetHost);
    }

    class MyWebChomeClient extends WebChromeClient {

        /**
         * 重写方法，打开新的页面不调用系统的
         */
        @Override
        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        public boolean onCreateWindow(WebView view,
                                      boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Builds a child WebView with the main view's settings except zoom support on and
            // single-column layout. It gets the same bridge and clients so pop-ups can call back
            // into this widget and follow the same link rules.
            WebView newWebView = new WebView(context);
            newWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.getSettings().setSupportZoom(true);// 设置出现缩放工具 是否可以缩放
            newWebView.getSettings().setBuiltInZoomControls(true);
            // 适应内容大小
            newWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 设置此属性，可任意比例缩放。大视图模式
            newWebView.getSettings().setUseWideViewPort(true);
            //和setUseWideViewPort(true)一起解决网页自适应问题
            newWebView.getSettings().setLoadWithOverviewMode(true);
            newWebView.getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮


            newWebView.addJavascriptInterface(WebWidget.this, "Android");
            newWebView.setWebChromeClient(new MyWebChomeClient());
            newWebView.setWebViewClient(new MyWebViewClient());
            newWebView.setInitialScale(25);
            // Here view is the WebView that asked for the window (the parameter hides the field of
            // the same name), so the pop-up is laid over it as a child.
            view.addView(newWebView);
            // The engine supplies a WebViewTransport in resultMsg.obj; the new view must be set on
            // it before sendToTarget so the pop-up content loads into that view. Returning true
            // reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            //在自己的WebView中继续加载页面
            newWebView.setWebViewClient(new MyWebViewClient());


            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            // Returning true means the alert is handled here, and the page's script stays blocked
            // until result.confirm runs.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // The dialog cannot be cancelled, so its button, which always confirms, is the only
            // way to close it and release the page's script.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        /**
         * 关闭
         */
        @Override
        public void onCloseWindow(WebView view) {
            // Removes the closing pop-up WebView from the main webView.
            super.onCloseWindow(view);
            webView.removeView(view);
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
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }


    class MyWebViewClient extends WebViewClient {


        /**
         * 重写方法，服务器站内的点击链接在当前WebView跳转，其他站点的链接交给外部浏览器打开。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another host is passed to any app that handles ACTION_VIEW; if none exists
            // the exception is dropped. Returning true in both cases keeps the WebView from
            // loading it.
            if (!isServerUrl(context, url)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该链接的应用
                }
                return true;
            }
            // For server links the cookie is pushed again only when a session id is stored, and
            // then the URL is loaded in the same view that raised the event.
            if (!TextUtils.isEmpty(Cfg.loadStr(context.getApplicationContext(), "JSESSIONID", ""))) {

                synCookies(context, url);
            }
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(GONE);
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }

        //对整个开始加载网页
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            // The cookie is synced for the starting URL too, so a redirect to a new server URL
            // still gets the session id.
            synCookies(context, url);
            progressBar.setVisibility(VISIBLE);
        }

        //对整个结束加载网页
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(GONE);
        }

        //对加载的每个资源就行拦截，所以覆盖这个方法可以做很多自定义操作
        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs for every sub-resource; synCookies attaches the session id only when that
            // resource is on the server host.
            synCookies(context, url);
            super.onLoadResource(view, url);
        }

    }


}
