/*
 * Hosts a workflow form page in a WebView and connects its JavaScript to native features. The page
 * calls methods exposed as the "Android" object, and most of them post a Message to the
 * main-thread handler; the activity answers by calling named JavaScript functions through loadUrl
 * or evaluateJavascript. In "work" mode only the page and a title-bar action are shown. In "form"
 * mode a tab pair switches between the form page and a second WebView for the document body, and a
 * FormatFragment reads the id and status through getData and getStatus. If the caller passes runId
 * "no", a run is created first and its id is spliced into the URL before setData loads it.
 * Attachment picking runs from addImage through showPopd and PhotoUtils to upFile, whose server
 * reply is handed back to the JavaScript function the page named.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.fragment.FormatFragment;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.JSBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.qianzhang.popact.PopDjSignActivity;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.OnMultiClickListener;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FormatFragment's DataLinster and ViewUpLinster so the embedded fragment can pull
 * gongwenId and statusFlag and ask for the form's action button to be shown again.
 */
@SuppressLint("JavascriptInterface")
public class PlancheckWebActivity extends BaseActivity implements View.OnClickListener, FormatFragment.DataLinster, FormatFragment.ViewUpLinster {

    /**
     * Page address from the launching intent; setData adds the language and opflag parameters
     * before loading it.
     */
    private String url;
    /**
     * Main form page. It receives every JavaScript call this activity makes, and it is the only
     * WebView that setData loads a URL into.
     */
    private WebView webView;
    /**
     * Second WebView, shown only on the format tab. It is configured like webView and shares the
     * same bridge object.
     */
    private WebView webViews;
    private ProgressBar pb_load;
    private String title;
    private View view;
    private TextView WorkRight;
    private String fallbackUrl;
    private TextView bTitleRight;
    private TextView WorkTitle;
    private String rightTitleName = "";
    /**
     * Name of the page's JavaScript function that the title-bar action button invokes; it stays
     * empty until the page calls rightTitle.
     */
    private String transmitMethod = "";
    /**
     * Document id handed to FormatFragment through getData; it is replaced by the "id" intent
     * extra when that extra is present.
     */
    public String gongwenId = "334";
    /**
     * Read by every MyWebViewClient instance, so ready() is injected only after the first page
     * finish in this activity.
     */
    private Boolean isFirst = true;
    private PopupWindow popupWindow;
    private Spinner spinner;
    private ArrayAdapter<String> adapters;
    private EditText text_sign;
    private PhotoUtils photoUtils;
    /**
     * Files from the latest PhotoUtils round. The list is cleared and refilled on each result,
     * then uploaded by upFile.
     */
    private List<Attachment> fileBeans = new ArrayList<>();
    /**
     * Workflow run id sent with uploads. The extra value "no" means no run exists yet, so
     * getRunIdFrom must create one.
     */
    private String runId = "";
    private String statusFlag = "";
    private int sendFileType; //0,全能版，1，单选图片，2，只能传附件
    /**
     * Name of the page's JavaScript callback that receives upload results; it is set from addImage
     * through handler message 3.
     */
    private String addFileName = "";
    /**
     * Set once the page reports the flow as ended. From then on Back closes the activity instead
     * of walking the WebView history.
     */
    private Boolean isHaveTitle = false;
    private String isRightExpose;
    /**
     * Users chosen in the picker that typing "@" opens; the list is emptied after their names are
     * appended to the comment text.
     */
    private List<UserBean> userBeanPeo11 = new ArrayList<>();
    /**
     * Start offset of the latest edit in text_sign, recorded before the change so that
     * afterTextChanged can read only the text from that point on.
     */
    private int num;
    private String logType = "1";//1  我的日志  2 他人日志

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Keeps the keyboard closed on entry and resizes the layout when the keyboard opens, so
        // form fields stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getIntent().hasExtra("id")) {
            gongwenId = getIntent().getStringExtra("id");
        }
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        flowStep = getIntent().getStringExtra("flowStep");
        view = findViewById(R.id.top);
        FormLayout = (RelativeLayout) findViewById(R.id.rlayout);
        jointlysign = (TextView) findViewById(R.id.jointlysign);
        signLayout = (RelativeLayout) findViewById(R.id.signLayout);
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        webView = (WebView) findViewById(R.id.activity_webview);
        webViews = (WebView) findViewById(R.id.activity_webviews);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        tv_time = (TextView) findViewById(R.id.tv_time);
        dakai = (Button) findViewById(R.id.openzhengwen);
        tishi = (TextView) findViewById(R.id.tishi);
        jointlysign.setOnClickListener(this);
        // The "type" extra is required: without it getStringExtra returns null and equals throws.
        // A value other than "work" or "form" skips both branches.
        if (getIntent().getStringExtra("type").equals("work")) {
            view.setVisibility(View.VISIBLE);
            FormLayout.setVisibility(View.GONE);
            WorkRight = (TextView) findViewById(R.id.textTitleRight);
            WorkTitle = (TextView) findViewById(R.id.textTitleName);
            WorkRight.setOnClickListener(this);
            WorkTitle.setText(title);
        } else if (getIntent().getStringExtra("type").equals("form")) {
            view.setVisibility(View.GONE);
            FormLayout.setVisibility(View.VISIBLE);
            bTitleRight = (TextView) findViewById(R.id.bTextTitleRight);
            statusFlag = getIntent().getStringExtra("status");

            // Form mode adds a FormatFragment into signLayout; the fragment calls back getData,
            // getStatus and upView.
            FormatFragment fragment = new FormatFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.signLayout, fragment);
            transaction.commit();
            tv_form = (TextView) findViewById(R.id.tv_form);
            tv_format = (TextView) findViewById(R.id.tv_format);
            tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
            tv_form.setOnClickListener(this);
            tv_format.setOnClickListener(this);
            dakai.setOnClickListener(this);
            // In form mode the action button runs the page's transmitMethod through
            // OnMultiClickListener rather than through this activity's onClick.
            bTitleRight.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    webView.loadUrl("javascript:" + transmitMethod + "()");
                }
            });
        }
        runId = getIntent().getStringExtra("runId");
        // A runId of "no" means the run must first be created on the server, after which
        // getRunIdFrom loads the page through handler message 8. Any other value, including null,
        // loads url directly.
        if (!TextUtils.isEmpty(runId) && runId.equals("no")) {
            getRunIdFrom(url);
        } else {
            setData(url);
        }
    }

    /**
     * Builds the final page URL, configures both WebViews the same way and loads only webView.
     * Example: "h/p" becomes "h/p?&lang=<code>&opflag=1", while "h/p?a=1" becomes
     * "h/p?a=1&lang=<code>&opflag=1". It is called from onCreate, or from handler message 8 once a
     * run id exists.
     */
    public void setData(String url) {
        String INIT_URL = "";
        if (url.contains("?")) {
            INIT_URL = url + "&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "")) + "&opflag=1";
        } else {
            INIT_URL = url + "?&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "")) + "&opflag=1";
        }
        Log.e("url1111", INIT_URL);
        WebSettings settings = webView.getSettings();
        WebSettings.TextSize textSizeZoom = settings.getTextSize();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // No caching, so every load fetches the form's current state from the server.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(false);
        // Exposes this activity to page scripts as window.Android, which makes every
        // @JavascriptInterface method here callable from the page.
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Creates the PhotoUtils whose result callback feeds upFile.
        setPortraitChangeListener();
        webView.setInitialScale(25);
        // Writes the JSESSIONID cookie for the URL before the first request is issued.
        synCookies(this, INIT_URL);
        webView.loadUrl(INIT_URL);
        WebSettings settings1 = webViews.getSettings();
        WebSettings.TextSize textSizeZoom1 = settings.getTextSize();
        settings1.setTextSize(WebSettings.TextSize.NORMAL);
        settings1.setJavaScriptEnabled(true);
        settings1.setJavaScriptCanOpenWindowsAutomatically(true);
        settings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings1.setSupportZoom(true);
        settings1.setBuiltInZoomControls(true);
        settings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings1.setUseWideViewPort(true);
        settings1.setLoadWithOverviewMode(true);
        settings1.setDisplayZoomControls(false);
        settings1.setNeedInitialFocus(false);
        settings1.setSupportMultipleWindows(false);
        webViews.addJavascriptInterface(this, "Android");
        webViews.setWebViewClient(new MyWebViewClient());
        webViews.setWebChromeClient(new MyWebChromeClient());
        setPortraitChangeListener();
        webViews.setInitialScale(25);
    }

    public void setTimeListener() {
        if (onOKListener == null) {
            onOKListener = new SelectTime.OnOKListener() {
                @Override
                public void getData(String s) {
                    webView.loadUrl("javascript:timeclickjs('" + s + "')");
                }
            };
        }
    }

    @JavascriptInterface
    @Override
    public void onClick(View view) {
        // Both title-bar buttons call the page function named by transmitMethod. Utils.isFastClick
        // throttles them to at most one call per second.
        switch (view.getId()) {
            case R.id.textTitleRight:
                if (PlancheckWebActivity.Utils.isFastClick()) {
                    webView.loadUrl("javascript" + ":" + transmitMethod + "()");
                }
                break;
            case R.id.bTextTitleRight:
                if (PlancheckWebActivity.Utils.isFastClick()) {
                    webView.loadUrl("javascript" + ":" + transmitMethod + "()");
                }
                break;
            // Builds the countersign popup. It holds a spinner of common phrases, a comment box
            // watched for "@" that opens the user picker, and an add button that opens
            // JointlySignActivity.
            case R.id.jointlysign:
                View popView = View.inflate(getApplicationContext(), R.layout.pop_huiqian, null);
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setAnimationStyle(R.style.AnimBottom);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new PaintDrawable());
                popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // An alpha of exactly 1 clears the dim flag, so the screen behind stays undimmed
                // while this popup shows.
                setWindowAlpha(1.0f);
                spinner = (Spinner) popView.findViewById(R.id.Spinner01);
                ImageView image = (ImageView) popView.findViewById(R.id.add);
                TextView Comments = (TextView) popView.findViewById(R.id.Comments);
                text_sign = (EditText) popView.findViewById(R.id.text_sign);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PlancheckWebActivity.this, JointlySignActivity.class);
                        startActivity(intent);
                    }
                });
                text_sign.addTextChangedListener(textWatcher);
                adapters = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, commonPhrases);
                adapters.setDropDownViewResource(R.layout.spinnerlayout);
                spinner.setAdapter(adapters);
                spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                spinner.setVisibility(View.VISIBLE);
                break;
            // Form tab: shows the main page and its action button, and hides the second WebView,
            // the body-open button and the hint.
            case R.id.tv_form:
                setTextColor();
                tv_form.setTextColor(getResources().getColor(R.color.textcolor1));
                tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
                webLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                webViews.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                dakai.setVisibility(View.GONE);
                tishi.setVisibility(View.GONE);
                bTitleRight.setVisibility(View.VISIBLE);
                break;
            // Format tab: shows the second WebView and the open-body button, hides the action
            // button, and asks the main page to run documentInitUrl().
            case R.id.tv_format:
                setTextColor();
                tv_format.setTextColor(getResources().getColor(R.color.textcolor1));
                tv_format.setBackgroundResource(R.drawable.apphub_top_right_focused);
                webLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                webViews.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                bTitleRight.setVisibility(View.INVISIBLE);
                webView.loadUrl("javascript:documentInitUrl()");
                dakai.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies a window alpha within 0 to 1 and toggles background dimming: exactly 1 clears
     * FLAG_DIM_BEHIND and any lower value sets it. Values outside the range are ignored.
     */
    private void setWindowAlpha(float bgAlpha) {
        if (bgAlpha < 0) {
            return;
        }
        if (bgAlpha > 1) {
            return;
        }
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.getWindow().setAttributes(lp);
    }

    /**
     * Opens DownloadActivity4 for a file URL. The URL must contain "ATTACHMENT_NAME=", otherwise
     * fileName[1] throws; the text after that marker becomes the file name. Example:
     * "...ATTACHMENT_NAME=a.pdf" gives filename "a.pdf" and mime "pdf".
     */
    private void attachshows(String url, String open) {
        String[] fileName = url.split("ATTACHMENT_NAME=");
        String typeEnd1 = getExtensionName(url);
        Intent intent = new Intent(PlancheckWebActivity.this, DownloadActivity4.class);
        intent.putExtra("url", url);
        intent.putExtra("mime", typeEnd1);
        intent.putExtra("location_folder", open);
        intent.putExtra("filename", fileName[1]);
        startActivity(intent);
    }

    /**
     * Returns the text after the last dot. It returns the input itself when there is no dot, when
     * the dot is the final character, or when the input is null or empty. Example: "x/report.pdf"
     * gives "pdf", while "notes." gives "notes.".
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Called by the page with the body file's URL. It only rebinds the open-body button, so the
     * file opens on the next tap. Two fixed marker texts are shown as a toast instead of being
     * opened, and any other value goes to attachshows in "reader" mode. Before this call, taps
     * fall to onClick, which has no case for this button.
     */
    @JavascriptInterface
    public void InitUrl(final String fileUrl) {
        dakai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileUrl.equals("该条公文未生成相应绑定的正文文件！")) {
                    Toast.makeText(PlancheckWebActivity.this, "该条公文未生成相应绑定的正文文件！", Toast.LENGTH_SHORT).show();
                } else if (fileUrl.equals("无正文")) {
                    Toast.makeText(PlancheckWebActivity.this, "无正文", Toast.LENGTH_SHORT).show();
                } else {
                    attachshows(fileUrl, "reader");
                }
            }
        });
    }

    /**
     * Resets both tabs to the unselected color and background. Each tab handler calls this first
     * and then highlights its own tab.
     */
    public void setTextColor() {

        tv_form.setTextColor(getResources().getColor(R.color.title_button_white));
        tv_form.setBackgroundResource(R.drawable.apphub_top_left);
        tv_format.setTextColor(getResources().getColor(R.color.title_button_white));
        tv_format.setBackgroundResource(R.drawable.apphub_top_right);
    }

    /**
     * Page call that sets up the action button: name is its label, method is the JavaScript
     * function it will run, and isRightExpose "end" marks the flow as finished. The fields change
     * at once on the JavaScript bridge thread. The view update is posted to handler message 1
     * because views may only be touched on the main thread.
     */
    @JavascriptInterface
    public void rightTitle(String name, String isRightExpose, String method) {
        this.isRightExpose = isRightExpose;
        rightTitleName = name;
        transmitMethod = method;
        Message message = new Message();
        message.what = 1;
        JSBean bean = new JSBean();
        bean.setMyMethod(transmitMethod);
        bean.setRight(rightTitleName);
        bean.setIsRightExpose(isRightExpose);
        message.obj = bean;
        handler.sendMessage(message);

    }

    @JavascriptInterface
    public void finishWebActivity() {
        // Lets the page close the screen. The progress bar is hidden first, but only when it
        // reports itself as activated.
        if (pb_load.isActivated()) {
            pb_load.setVisibility(View.GONE);
        }
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Three cases. With no WebView history, the page's close() runs and the activity finishes
        // with result code 1 and "zhuanjiao" set to "11". With history but after the flow has
        // ended (isHaveTitle), the same happens with "ce". Otherwise the WebView steps back and
        // ready() runs again for the restored page.
        if (!webView.canGoBack()) {
            webView.loadUrl("javascript:" + "close()");
            Intent intent = new Intent();
            intent.putExtra("zhuanjiao", "11");
            setResult(1, intent);
            AppManager.getAppManager().finishActivity(PlancheckWebActivity.this);
        } else {
            if (isHaveTitle) {
                webView.loadUrl("javascript:" + "close()");
                Intent intent = new Intent();
                intent.putExtra("zhuanjiao", "ce");
                setResult(1, intent);
                AppManager.getAppManager().finishActivity(PlancheckWebActivity.this);
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    webView.loadUrl("javascript:" + "ready()");
                }
            }
        }
    }

    /**
     * 只处理 RESULT_OK 的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK, so cancelled pickers, permission screens and
        // signatures are dropped here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 100 is the camera permission flow. The picture is taken only on API 23 or later
        // with CAMERA granted; every other case gets the toast.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }


        // Request 210 returns users from the "@" picker, either as a serialized list in the "user"
        // extra or, without that extra, from the shared SelectDataImpl selection map.
        if (requestCode == 210) {

            if (data != null && data.hasExtra("user")) {
                String liststring = data.getSerializableExtra("user").toString();
                userBeanPeo11 = JSONArray.parseArray(liststring, UserBean.class);
            } else {
                if (userBeanPeo11 != null && userBeanPeo11.size() > 0) {
                    userBeanPeo11.clear();
                }
                data1 = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : data1.getMapData().entrySet()) {
                    ((List) userBeanPeo11).add(entry.getValue());
                }
            }

            // Names are joined with "@" and the trailing separator is cut off. Users A and B give
            // "A@B", which is appended after the "@" already typed, and the cursor moves to the
            // end.
            if (userBeanPeo11.size() > 0) {
                StringBuilder strName = new StringBuilder();
                StringBuilder strUserid = new StringBuilder();
                for (int i = 0; i < userBeanPeo11.size(); i++) {
                    strName.append(userBeanPeo11.get(i).getUserName() + "@");
                    strUserid.append(userBeanPeo11.get(i).getUserId() + ",");
                }
                String string = strName.substring(0, strName.length() - 1).toString();
                String id = strUserid.substring(0, strUserid.length() - 1).toString();
                text_sign.setText(text_sign.getText().toString() + string);
                text_sign.setSelection(text_sign.getText().toString().length());
                userBeanPeo11.clear();
            }
        } else {
            // Codes 3, 4 and 5 are PhotoUtils' picker and camera results, which end in
            // onPhotoResult. Code 501 is the handwriting screen, which leaves its image in Cfg
            // under "DJpng64"; that image is passed with the stored Djposition to the page's
            // DjSign.
            switch (requestCode) {
                case 3:
                case 4:
                case 5:
                    photoUtils.onActivityResult(this, requestCode, resultCode, data);
                    break;
                case 501:
                    String djpng64 = Cfg.loadStr(this, "DJpng64", "");
                    if (!TextUtils.isEmpty(djpng64)) {
                        webView.loadUrl("javascript:" + "DjSign('" + djpng64 + "'," + "'" + Djposition + "')");
                    } else {
                        ShowToast("手写失败");
                    }
                    break;
            }
        }
    }

    /**
     * FormatFragment callbacks: getData supplies the document id, getStatus supplies the "status"
     * extra (empty in work mode), and upView shows the form action button again.
     */
    @Override
    public String getData() {

        return gongwenId;
    }

    @Override
    public String getStatus() {

        return statusFlag;
    }

    @Override
    public void upView() {

        bTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * Navigation policy for both main WebViews: routes links, keeps the session cookie attached
     * and drives the progress bar.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to any host other than the stored regUrl host open in an external app; if no
            // app can handle them, they are only logged. Both paths return true, so the WebView
            // never loads those links itself.
            if (!isOwnHost(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("PlancheckWebActivity", "no activity for " + url);
                }
                return true;
            }
            if (!TextUtils.isEmpty(Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""))) {
                synCookies(PlancheckWebActivity.this, url);
            }
            // Same-host links reload in this WebView with the current page sent as Referer, after
            // the cookie is refreshed when a session id is stored.
            Map<String, String> map = new HashMap<>();
            map.put("Referer", view.getUrl());
            view.loadUrl(url, map);
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error hides the progress bar and shows a toast.
            pb_load.setVisibility(View.GONE);
            Toast.makeText(PlancheckWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cookies are re-synced at every page start and every resource load; synCookies writes
            // them only for the own host.
            synCookies(PlancheckWebActivity.this, url);
            pb_load.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb_load.setVisibility(View.GONE);
            // ready() is injected once per activity, after the first finished page, and always
            // into webView, whichever WebView finished.
            if (isFirst) {
                webView.loadUrl("javascript" + ":" + "ready()");
                isFirst = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            synCookies(PlancheckWebActivity.this, url);
            super.onLoadResource(view, url);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView childView = new WebView(PlancheckWebActivity.this);
            childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            childView.getSettings().setJavaScriptEnabled(true);
            childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            childView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            childView.getSettings().setSupportMultipleWindows(true);
            childView.getSettings().setSupportZoom(true);
            childView.getSettings().setBuiltInZoomControls(true);
            childView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            childView.getSettings().setUseWideViewPort(true);
            childView.getSettings().setLoadWithOverviewMode(true);
            childView.getSettings().setDisplayZoomControls(false);
            childView.addJavascriptInterface(PlancheckWebActivity.this, "Android");
            childView.setWebViewClient(new WebViewClient());
            childView.setWebChromeClient(new MyWebChromeClient());
            childView.setInitialScale(25);
            view.addView(childView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            view.setWebViewClient(new MyWebViewClient());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the default alert with a dialog that cannot be cancelled. result.confirm()
            // on its button resumes the page script, and returning true tells WebView the alert is
            // handled here.
            AlertDialog.Builder builder = new AlertDialog.Builder(PlancheckWebActivity.this)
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
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Removes the closed child window from webView, where onCreateWindow added it when
            // webView was the opener.
            webView.removeView(window);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100 while the window progress feature runs from 0
            // to 10000, so 50 becomes 5000.
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * Sets "JSESSIONID=<stored session id>" for url only when url is on the regUrl host, then
     * flushes through CookieSyncManager. Other hosts never get the session cookie, although cookie
     * acceptance is still switched on.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //-----------------添加cookie--------------------------------
        //设置登录后的cookie
        String cookie = "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", "");
        if (isOwnHost(url)) {
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * True only when both hosts can be read and are equal ignoring letter case. A null link or a
     * URL without a host gives false.
     */
    private boolean isOwnHost(String link) {
        String own = Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost();
        String host = link == null ? null : Uri.parse(link).getHost();
        return own != null && own.equalsIgnoreCase(host);
    }

    /**
     * Page request to attach files. imgupload names the JavaScript callback for the results, and
     * type limits the choices (1 is images only, 2 is files only). type must be a decimal integer
     * string, or Integer.valueOf throws on the bridge thread. The popup opens through handler
     * message 3.
     */
    @JavascriptInterface
    public void addImage(String imgupload, String type) {
        Message message = new Message();
        message.what = 3;
        message.obj = imgupload;
        message.arg1 = Integer.valueOf(type);
        handler.sendMessage(message);
    }

    /**
     * Posts message 9 so that LookFlowChartActivity opens on the main thread with data as its
     * "url1" extra.
     */
    @JavascriptInterface
    public void lookFlowChart(String data) {
        Message message = new Message();
        message.what = 9;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * 初始化选图、拍照、选文件的结果回调，选中后上传
     */
    private void setPortraitChangeListener() {
        // Each result replaces fileBeans with one Attachment per returned URI, named by the text
        // after its last "/", and uploads them at once. A null or empty map does nothing, and
        // cancel is ignored.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> map) {
                if (map == null || map.size() == 0) {
                    return;
                }
                if (fileBeans.size() != 0) {
                    fileBeans.clear();
                }
                for (String uri : map.values()) {
                    String img_name = uri.substring(uri.lastIndexOf("/") + 1);
                    String img_path = uri;
                    Attachment fileBean = new Attachment();
                    fileBean.setFile_real_path(img_path);
                    fileBean.setAttachName(img_name);
                    fileBeans.add(fileBean);
                }
                upFile();
            }

            @Override
            public void onPhotoCancel() {
            }
        });


    }

    public void upFile() {


        // Uploads fileBeans as one multipart request with the run id, the flow step and "xoa" plus
        // companyId. A progress dialog shows until either outcome dismisses it.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        if (getIntent().getStringExtra("type").equals("work")) {
            params.put("module", "plancheck");
        } else {
            params.put("module", "plancheck");
        }
        // The array length equals the fileBeans size, so an empty list posts an empty file array.
        File files[] = new File[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            files[i] = new File(fileBeans.get(i).getFile_real_path().toString());
        }
        params.put("file", files);
        params.put("runId", runId);
        params.put("flowPrcs", flowStep);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(Object result) {
                JSONObject json = JSON.parseObject(result.toString());
                JSONArray array = json.getJSONArray("obj");
                List<Attachment> list = JSON.parseArray(array.toString(), Attachment.class);
                String url = "";
                String name = "";
                String img = "";
                // Each returned attachment is marked as an image when its lower-cased name
                // contains a known image extension; that choice picks "/xs" or "/download" in
                // getFileUrl. The imgupload3 callback always gets "/download" links.
                for (int i = 0; i < list.size(); i++) {
                    Attachment obj = list.get(i);
                    String filename = obj.getAttachName().toLowerCase();
                    if (filename.contains(".bmp") || filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".png") || filename.contains(".gif")) {
                        obj.setIs_image("1");
                    } else {
                        obj.setIs_image("0");
                    }
                    if (!TextUtils.isEmpty(addFileName) && addFileName.equals("imgupload3")) {
                        url += Cfg.loadStr(getApplication(), "regUrl", "") + "/download?" + obj.getAttUrl() + ",";
                    } else {
                        url += getFileUrl(obj) + ",";
                    }

                    // Names are escaped for a single-quoted JavaScript literal: each backslash is
                    // doubled and each quote gets a backslash in front, so "it's.doc" is sent as
                    // "it\'s.doc".
                    name += obj.getAttachName().replace("\\", "\\\\").replace("'", "\\'") + ",";
                    // Only the last attachment's image flag survives the loop and is passed on.
                    img = obj.getIs_image();
                }
                // Example with a.png then b.doc: the callback receives url
                // "R/xs?u1,R/download?u2,", names "a.png,b.doc," and img "0", where R is regUrl.
                // Both lists keep a trailing comma.
                if (!url.isEmpty()) {
                    webView.evaluateJavascript("javascript:" + addFileName + "('" + url + "','" + name + "','" + img + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }

                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }


    /**
     * 图片文件下载查看
     */
    @JavascriptInterface
    public void overLookFile(String fileUrl, String addFileName) {
        // Builds a single Attachment from the page's URL and name and posts it to handler message
        // 5 for download or preview.
        LogUtil.i("info_fileurl", fileUrl);
        LogUtil.i("info_filename", addFileName);
        Attachment fileBean = new Attachment();
        fileBean.setAttachName(addFileName);
        fileBean.setFile_real_path(fileUrl);
        String filename = fileBean.getAttachName();
        // The name is tested as given, without lower-casing: "a.jpg" counts as an image, but
        // "A.JPG" does not.
        if (filename.contains(".bmp") || filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".png") || filename.contains(".gif")) {
            fileBean.setIs_image("1");
        } else {
            fileBean.setIs_image("0");
        }
        // The mime field takes the text after the last dot, so "plan.v2.pdf" gives "pdf"; a name
        // with no dot gets ".png".
        if (fileBean.getAttachName().contains(".")) {
            String[] split = fileBean.getAttachName().split("\\.");
            fileBean.setFile_mimetype(split[split.length - 1]);
        } else {
            fileBean.setFile_mimetype(".png");
        }
        Message message = new Message();
        message.obj = fileBean;
        message.what = 5;
        handler.sendMessage(message);
    }

    /**
     * 打开传阅查看页面
     */
    @JavascriptInterface
    public void overLookCirculation(String runName, int runId, String prcsId, String noticeId) {
        // Opens ReadInfoActivity. The page's noticeId is sent as the "prcsId" extra, its prcsId as
        // "flowPrcs", and runId as an int extra.
        Intent intent = new Intent(PlancheckWebActivity.this, ReadInfoActivity.class);
        intent.putExtra("runId", runId);
        intent.putExtra("prcsId", noticeId);
        intent.putExtra("flowPrcs", prcsId);
        intent.putExtra("runName", runName);
        startActivity(intent);
    }

    /**
     * Bottom popup for choosing the attachment source, with the background dimmed to half until it
     * is dismissed. Type 2 refuses gallery and camera, type 1 refuses the file picker, and any
     * other value allows all three. The camera goes through PermissionGen request 100, which calls
     * takePicture once permission is granted.
     */
    public void showPopd(final PhotoUtils photoUtils, final int type) {

        CloseKeyBoard();
        View popView = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button qx = (Button) popView.findViewById(R.id.btnSubmit);
        LinearLayout photo = (LinearLayout) popView.findViewById(R.id.photo_file);
        LinearLayout play = (LinearLayout) popView.findViewById(R.id.play_photo_file);
        LinearLayout fileAdd = (LinearLayout) popView.findViewById(R.id.file_add);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                if (type == 2) {
                    ShowToast("不能上传该类型的文件");
                } else {
                    photoUtils.selectActivity(PlancheckWebActivity.this);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                if (type == 2) {
                    ShowToast("不能上传该类型的文件");
                } else {
                    PermissionGen.needPermission(PlancheckWebActivity.this, 100,
                            Manifest.permission.CAMERA);
                }
            }
        });

        fileAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                if (type == 1) {
                    ShowToast("不支持上传文件");
                } else {
                    photoUtils.selectFileActivity(PlancheckWebActivity.this);
                }
            }
        });
    }

    /**
     * Invoked by PermissionGen when request 100 succeeds, and by onActivityResult for the same
     * code once CAMERA is granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(PlancheckWebActivity.this);
    }

    /**
     * Image attachments point at regUrl + "/xs?" and all others at regUrl + "/download?", each
     * followed by the attachment's attUrl. getIs_image must already be set, or equals throws.
     */
    @Override
    public String getFileUrl(Attachment fileBean) {
        String fileUrl;
        if (fileBean.getIs_image().equals("1")) {
            fileUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?" + fileBean.getAttUrl();
        } else {
            fileUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/download?" + fileBean.getAttUrl();
        }
        return fileUrl;
    }


    /**
     * 未传runId获取传runId
     */
    public void getRunIdFrom(final String url) {
        RequestParams params = new RequestParams();
        params.put("flowId", getIntent().getStringExtra("flowId"));
        params.put("runId", "");
        params.put("prcsId", "1");
        params.put("flowStep", "1");
        RequestGet("/workflow/work/workfastAdd", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = JSON.parseObject(result.toString());
                String runId = json.getJSONObject("object").getJSONObject("flowRun").getString("runId");
                String str;
                if (url.contains("&runId=")) {
                    str = url.replace("&runId=no", "&runId=" + runId);
                } else {
                    str = url + "&runId=" + runId;
                }
                Message message = new Message();
                message.what = 8;
                message.obj = str;
                message.arg1 = Integer.valueOf(runId);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Object result) {
                ShowToast("加载失败");
            }
        });
    }

    /**
     * Fixed phrases for the countersign popup's spinner; the spinner position indexes this array
     * directly.
     */
    private static final String[] commonPhrases = {
            "常用批示语",
            "收到",
            "收到，谢谢",
            "同意办理"
    };

    /**
     * Restyles the selected spinner row to black, 14sp, horizontally centered text. position
     * indexes commonPhrases, the same array the adapter shows.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView,
                                   int position, long id) {
            TextView tv = (TextView) itemView;
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setTextSize(14f);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            String item = commonPhrases[position];
            if (item.equals("我的日志")) {
                logType = "1";
            } else if (item.equals("他人日志")) {
                logType = "2";
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Page request for a picker. It posts message 11, where "0" gives a date-only picker
     * (yyyy-MM-dd) and any other value gives a full date-time picker.
     */
    @JavascriptInterface
    public void setSelectTime(String type) {
        Message message = new Message();
        message.what = 11;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * Opens a relative server path in WebActivity by prefixing the stored regUrl, so "/form?id=1"
     * becomes regUrl + "/form?id=1".
     */
    @JavascriptInterface
    public void formInfoUrlLink(String url, String title) {
        Log.i("info=", url);
        String loadStr = Cfg.loadStr(this, "regUrl", "");
        Intent intent = new Intent();
        intent.putExtra("url", loadStr + url);
        intent.setClass(this, WebActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Signature position from the latest handWriteMobile call, sent back to the page's DjSign when
     * request 501 returns.
     */
    String Djposition;

    /**
     * Opens the handwriting screen in SIGN_AUTO mode with the page's width and height strings,
     * passed through unparsed; the result arrives as request 501.
     */
    @JavascriptInterface
    public void handWriteMobile(String position, String witch, String hight) {
        Djposition = position;
        Intent intent = new Intent();
        intent.setClass(this, PopDjSignActivity.class);
        intent.putExtra("type", "SIGN_AUTO");
        intent.putExtra("width", witch);
        intent.putExtra("height", hight);
        startActivityForResult(intent, 501);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            num = i;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Because the check covers everything after the edit start, a deletion can also
            // trigger it: removing "b" from "ab@" records start 1, and "a@".substring(1) is "@".
            if (String.valueOf(editable).substring(num).equals("@")) {
                Intent intent = new Intent(PlancheckWebActivity.this, ChoosePeoActivity.class);
                intent.putExtra("request", 1);
                intent.putExtra("userBeanPeo",(Serializable) userBeanPeo11);
                startActivityForResult(intent, 210);
            }
        }
    };
    /**
     * Form mode's two tabs; both stay null in work mode.
     */
    private TextView tv_form;
    private TextView tishi;
    /**
     * Open-body button; its working click handler is installed later by InitUrl.
     */
    private Button dakai;
    private TextView tv_format;
    private RelativeLayout webLayout;
    private RelativeLayout FormLayout;
    private RelativeLayout signLayout;
    private TextView tv_time;
    private String placeholderCode = "123";
    private TextView jointlysign;
    private String flowStep;
    /**
     * Date-picker callback, created once by setTimeListener and reused.
     */
    private SelectTime.OnOKListener onOKListener;

    /**
     * Shared selection holder, read when the user picker returns without a "user" extra.
     */
    SelectDataImpl data1;

    /**
     * Runs bridge requests on the main thread, the thread that constructs the activity. Each what
     * code matches one posting method: 1 is rightTitle, 3 addImage, 5 overLookFile, 8
     * getRunIdFrom, 9 lookFlowChart and 11 setSelectTime.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSBean jsBean = (JSBean) msg.obj;
                    // "end" clears the action label. In work mode it also hides the button, shows
                    // the finished title and sets result "ce" now. Either way isHaveTitle then
                    // makes Back finish the activity.
                    if (jsBean.getIsRightExpose().equals("end")) {
                        if (getIntent().getStringExtra("type").equals("form")) {
                            bTitleRight.setText("");
                        } else {
                            WorkRight.setText("");
                            WorkRight.setVisibility(View.GONE);
                            WorkTitle.setText(R.string.success_turn);
                            Intent intent = new Intent();
                            intent.putExtra("zhuanjiao", "ce");
                            setResult(1, intent);
                        }
                        isHaveTitle = true;
                    } else {
                        if (getIntent().getStringExtra("type").equals("form")) {
                            bTitleRight.setText(jsBean.getRight());
                        } else {
                            WorkRight.setVisibility(View.VISIBLE);
                            WorkRight.setText(jsBean.getRight());
                        }
                    }
                    break;
                case 3:
                    // Remembers the callback name and the type before showing the source popup;
                    // upFile later calls that name.
                    addFileName = msg.obj.toString();
                    sendFileType = msg.arg1;
                    showPopd(photoUtils, msg.arg1);
                    break;
                case 5:
                    Attachment file = (Attachment) msg.obj;
                    List<Attachment> files = new ArrayList<>();
                    files.add(file);
                    //拿到附件之后，下载或预览
                    showpop(files, files.get(0), 0);
                    break;
                case 8:
                    // arg1 carries the created run id so that later uploads send it; obj is the
                    // URL with the id spliced in.
                    runId = String.valueOf(msg.arg1);
                    setData(msg.obj.toString());
                    break;
                case 9:
                    Intent intent1 = new Intent(PlancheckWebActivity.this, LookFlowChartActivity.class);
                    intent1.putExtra("url1", msg.obj.toString());
                    startActivity(intent1);
                    break;
                case 11:
                    SelectTime selectTime = new SelectTime(PlancheckWebActivity.this);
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
     * Shared click throttle. isFastClick returns true only when at least 1000 ms have passed since
     * its previous call from any caller, and every call resets the timer, whether accepted or
     * rejected. Taps at 0, 600 and 1200 ms give true, false, false, because 1200 is only 600 ms
     * after the rejected tap.
     */
    public static class Utils {
        private static long lastClickTime;
        private static final int MIN_CLICK_DELAY_TIME = 1000;

        public static boolean isFastClick() {
            boolean flag = false;
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            lastClickTime = curClickTime;
            return flag;
        }
    }
}
