/*
 * Shows one notice in detail. It fetches the notice by id, fills the header text views, rewrites
 * and strips the HTML body before loading it into a WebView, and lists the attachments in a grid.
 * When the page finishes, two server-hosted scripts are appended to it after a delay. Page script
 * can call overLookFile through the "Android" bridge, which passes the built Attachment to the
 * main-thread handler for preview. The load callback fills noticeBean, fileBeans and attachList,
 * and the click handlers and the edit screen read them, so those handlers only see data once a
 * load has succeeded.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("JavascriptInterface")
public class NoticeDetailActivity extends BaseActivity {


    /**
     * View references bound once in initView; titleRight only acts as an edit button when the
     * launching intent carries publishFlag.
     */
    private TextView toptext, nTitle, nCode, nFname, nStime, titleRight;
    private LinearLayout type_layout;
    private ScrollWebView webView1;
    private GridView gridView;
    /**
     * Attachments of the loaded notice, in the same order as attachList, so a grid position
     * indexes both lists; null until the first successful load.
     */
    private List<Attachment> fileBeans;
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    /**
     * notifyId comes from the launching intent; publishUserId and publishName are filled by the
     * load callback and read by the author-name click.
     */
    private String notifyId = "", publishUserId = "", publishName = "";
    private NoticeBean noticeBean;
    /**
     * Scratch values overwritten by each loop pass in getNewContents, so after a call they hold
     * the values of the last matching element.
     */
    private Attributes elemen;
    private String atturl, titles, relativeSrc, toIdStr;

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // Read before getNoticeData because the request sends it as its only parameter.
        notifyId = getIntent().getStringExtra("notifyId");
        initView();
        getNoticeData();
    }

    @SuppressLint("ClickableViewAccessibility")
    void initView() {
        toptext = (TextView) this.findViewById(R.id.textTitleName);
        toptext.setText(R.string.noticeDetail);

        nTitle = (TextView) this.findViewById(R.id.tv_notice_ntitle);
        nCode = (TextView) this.findViewById(R.id.tv_notice_code);
        nFname = (TextView) this.findViewById(R.id.tv_notice_fname);
        nStime = (TextView) this.findViewById(R.id.tv_notice_stime);
        titleRight = (TextView) this.findViewById(R.id.textTitleRight);
        gridView = (GridView) this.findViewById(R.id.gv_notice);
        gridView.setOnItemClickListener(clickListener);
        type_layout = (LinearLayout) this.findViewById(R.id.type_layout);
        webView1 = (ScrollWebView) this.findViewById(R.id.tv_notice_cont);
        ScrollView scrollview = (ScrollView) this.findViewById(R.id.scrollview);

        // The edit action exists only when the caller passed publishFlag, whatever that extra's
        // value is.
        if (getIntent().hasExtra("publishFlag")) {
            titleRight.setText(R.string.editorMsg);
            titleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent it = new Intent(mContext, NoticeWriteActivity.class);
                    it.putExtra("flag", "2");
                    it.putExtra("write", "edit");
                    it.putExtra("noticebean", noticeBean);
                    // Before the first load finishes fileBeans is null, so the editor then gets no
                    // attachment extra.
                    if (fileBeans != null) {
                        it.putExtra("noticeinfo", (Serializable) fileBeans);
                    }
                    // Request code 1 is what onActivityResult checks to reload the notice after
                    // editing.
                    startActivityForResult(it, 1);
                }
            });
        }
        // Exposes this activity's @JavascriptInterface methods, here overLookFile, to page script
        // as the global Android object.
        webView1.addJavascriptInterface(this, "Android");
        WebSettings webview_setting = webView1.getSettings();
        webview_setting.setSupportZoom(true);
        webview_setting.setBuiltInZoomControls(true);
        webview_setting.setDisplayZoomControls(false);
        webview_setting.setUseWideViewPort(true); //自适应屏幕
        webview_setting.setLoadWithOverviewMode(true);
        webview_setting.setJavaScriptEnabled(true);
        webview_setting.setDomStorageEnabled(true);
        webview_setting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); //自适应文字大小
        } else {
            webview_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Opens the publisher's profile using the id and name stored by the last successful load;
        // before that both are empty strings.
        nFname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoticeDetailActivity.this, PersonalDetailActivity.class);
                intent.putExtra("userId", publishUserId);
                intent.putExtra("username", publishName);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // position maps straight into fileBeans because the adapter's attachList was built one
            // entry per attachment in the same order.
            showpop(fileBeans, fileBeans.get(position), position);
        }
    };


    public interface GenericMotionCallback {
        boolean onGenericMotionEvent(MotionEvent event);
    }

    GenericMotionCallback callback;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // A registered callback fully replaces the default handling; its return value is used and
        // super is not called.
        if (callback != null) {
            return callback.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    public void setCallback(GenericMotionCallback callback) {
        this.callback = callback;
    }

    public void getNoticeData() {
        // The progress dialog is dismissed on both the success and failure paths, so every request
        // closes it.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("notifyId", notifyId);
        RequestGet(Info.NoticeDetail, params, new RequestListener() {

            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                // The server signals success with the string "true" in flag; any other value shows
                // the server's msg as a toast.
                if (json.getString("flag").equals("true")) {

                    noticeBean = JSON.parseObject(
                            json.getJSONObject("object").toString(), NoticeBean.class);
                    publishUserId = noticeBean.getFromId();
                    publishName = noticeBean.getName();
                    nTitle.setText(noticeBean.getSubject());
                    // An empty or null type name hides the whole type row rather than showing a
                    // blank label.
                    if (TextUtils.isEmpty(noticeBean.getTypeName())) {
                        type_layout.setVisibility(View.GONE);
                    } else {
                        type_layout.setVisibility(View.VISIBLE);
                        nCode.setText(noticeBean.getTypeName());
                    }
                    nFname.setText(noticeBean.getName());
                    nStime.setText(noticeBean.getNotifyDateTime());

                    // The body is rewritten before loading because it is loaded with a null base
                    // URL, so server-relative links would not resolve against the server.
                    String newContent = getNewContents(noticeBean.getContent());

                    webView1.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
                    webView1.setWebViewClient(new MyWebViewClient());

                    if (getIntent().hasExtra("publishFlag") && Cfg.loadStr(getApplicationContext(), "userId", "").equals(noticeBean.getFromId())) {
                        titleRight.setText(R.string.editorMsg);
                    }

                    fileBeans = noticeBean.getAttachment();
                    if (fileBeans != null) {
                        // Cleared because a reload after editing reuses the same list; without
                        // this, entries from the earlier load would be doubled in the grid.
                        if (attachList.size() != 0) {
                            attachList.clear();
                        }
                        for (int i = 0; i < fileBeans.size(); i++) {
                            Attachment temp = fileBeans.get(i);
                            // The map values are taken from the Attachment returned by
                            // setAttachment, not from the original list element.
                            temp = setAttachment(temp);

                            Map<String, String> fileInfo = new HashMap<String, String>();
                            fileInfo.put("fileName", temp.getAttachName());
                            fileInfo.put("filePath", temp.getFile_real_path());
                            fileInfo.put("size", temp.getSize());
                            attachList.add(fileInfo);
                        }
                        gridView.setAdapter(new MyAttachAdapter(NoticeDetailActivity.this, attachList, null, false, "detail"));
                    }
                } else {
                    ShowToast(json.getString("msg"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {

                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }


    /**
     * Turns server HTML into HTML that can be loaded without a base URL. Example with stored
     * regUrl R: a quoted "/xs/a.png" becomes "R/xs/a.png" by plain text replacement before
     * parsing. Parsing then drops script-capable content, and the later loops rewrite attachment
     * and image sources. Returns the serialized document.
     */
    public String getNewContents(String content) {
        if (content.contains("\"/xs")) {
            content = content.replace("\"/xs", "\"" + Cfg.loadStr(this, "regUrl", "") + "/xs");
        }
        Document doc = Jsoup.parse(content);
        // Runs before the attribute scans so removed elements and handlers are gone before any
        // source is rewritten.
        removeActiveContent(doc);
        Elements elements = doc.getElementsByTag("img");
        Elements files = doc.getElementsByAttribute("atturl");
        Elements file2 = doc.getElementsByAttribute("data-url");
        Elements files3 = doc.getElementsByAttribute("url");

        for (Element element : files3) {
            this.elemen = element.attributes();
            this.atturl = elemen.get("url");
            // Elements carrying a url attribute lose their href, leaving url as the only link data
            // on them.
            elemen.remove("href");
        }

        for (Element element : file2) {

            this.elemen = element.attributes();

            this.atturl = elemen.get("data-url");
            // For data-url elements, every nested anchor is deleted, not just the first.
            element.getElementsByTag("a").remove();
        }

        for (Element element : files) {
            this.elemen = element.attributes();
            this.atturl = elemen.get("atturl");
            String name = elemen.get("name");
            String style = elemen.get("style");
            String id = elemen.get("id");
            String src = elemen.get("src");
            this.titles = elemen.get("title");
            String align = elemen.get("align");
            String classStr = elemen.get("class");


            // Every "../.." in src is dropped: "../../upload/x.doc" becomes "/upload/x.doc", then
            // "R/upload/x.doc" after prefixing. A missing src reads as empty in jsoup, so src
            // becomes just R.
            this.relativeSrc = src.replace("../..", "");

            element.attr("src", Cfg.loadStr(this, "regUrl", "") + relativeSrc);
        }
        // Runs after the atturl loop, so an img already prefixed there is skipped here whenever R
        // itself contains "http".
        for (Element element : elements) {

            String imgString = element.attr("src");
            // Any src containing "http" anywhere, or starting with "data:", is left alone.
            // Otherwise "up/a.png" and "/up/a.png" both become "R/up/a.png", because a slash is
            // added only when missing.
            if (!imgString.contains("http") && !imgString.startsWith("data:")) {
                element.attr("src", Cfg.loadStr(mContext, "regUrl", "") + (imgString.startsWith("/") ? "" : "/") + imgString);
            }
        }
        return doc.toString();
    }

    /**
     * Deletes whole subtrees of the listed tags, then strips attributes from every remaining
     * element.
     */
    private static void removeActiveContent(Document doc) {
        doc.select("script, iframe, frame, frameset, object, embed, applet, base, meta").remove();
        for (Element element : doc.getAllElements()) {
            List<String> removeKeys = new ArrayList<String>();
            for (Attribute attribute : element.attributes()) {
                String key = attribute.getKey().toLowerCase(Locale.ROOT);
                // Characters 0x00 to 0x20 (controls and spaces) are removed and the value
                // lower-cased before testing, so " Java\tScript:x()" is compared as
                // "javascript:x()".
                String value = attribute.getValue() == null ? ""
                        : attribute.getValue().replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.ROOT);
                // Any key starting with "on" goes, such as onclick or onerror, as does srcdoc and
                // any javascript:, vbscript: or data:text/html value.
                if (key.startsWith("on") || key.equals("srcdoc") || value.startsWith("javascript:")
                        || value.startsWith("vbscript:") || value.startsWith("data:text/html")) {
                    // Keys are collected first and removed after the loop because removing inside
                    // the loop would change the attribute collection being iterated; the original
                    // key casing is kept for removeAttr.
                    removeKeys.add(attribute.getKey());
                }
            }
            for (String key : removeKeys) {
                element.removeAttr(key);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * JavaScript is switched on again on every page start and finish, and each finished page
         * triggers the script injection.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 延时向网页注入 jquery 和 noticeWorkFlowPhone.js 脚本
     */
    private void addImageClickListner() {
        // Both runnables are posted to the WebView's queue with the same 1000 ms delay, so they
        // run in posting order and the jQuery script element is appended first.
        webView1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Builds a script element whose src is R + "/js/news/jquery-1.9.1.js" and appends
                // it to the page body.
                final String myJs = "var newscript = document.createElement(\"script\");" +
                        "newscript.src=\"" + Cfg.loadStr(NoticeDetailActivity.this, "regUrl", "") + "/js/news/jquery-1.9.1.js" + "\";";
                String js = myJs + "document.body.appendChild(newscript);";

                webView1.evaluateJavascript(js, null);
            }
        }, 1000);
        webView1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same injection as above for "/js/base/noticeWorkFlowPhone.js", posted second.
                final String myJs = "var newscript = document.createElement(\"script\");" +
                        "newscript.src=\"" + Cfg.loadStr(NoticeDetailActivity.this, "regUrl", "") + "/js/base/noticeWorkFlowPhone.js" + "\";";

                String js = myJs + "document.body.appendChild(newscript);";

                webView1.evaluateJavascript(js, null);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return from the editor launched with code 1, whether or not it
        // reported success.
        if (requestCode == 1) {
            getNoticeData();
        }
    }

    /**
     * Called from page script through the Android bridge on a WebView background thread, so it
     * only builds an Attachment and hands it to the main-thread handler. The filePath argument is
     * treated as server-relative and prefixed with R.
     */
    @JavascriptInterface
    public void overLookFile(String filePath, String fileName) {

        filePath = Cfg.loadStr(this, "regUrl", "") + filePath;

        LogUtil.i("info_fileurl", filePath);
        LogUtil.i("info_filename", fileName);

        Attachment temp = new Attachment();
        temp.setAttachName(fileName);
        temp.setFile_real_path(filePath);

        // 判断文件是否是图片来进行展示图片还是文件
        String attachName = temp.getAttachName();
        // Uses contains, not an ending check, so "x.jpg.zip" is also marked as an image; the match
        // is case-sensitive, so ".JPG" is marked a file.
        if (attachName.contains(".bmp") || attachName.contains(".jpg")
                || attachName.contains(".jpeg") || attachName.contains(".png")
                || attachName.contains(".gif")) {
            //this is image 展示
            temp.setIs_image("1");
        } else {
            //this is file 展示
            temp.setIs_image("0");
        }

        // The type is the text after the last dot: "report.v2.pdf" gives "pdf". A name with no dot
        // gets ".png".
        if (temp.getAttachName().contains(".")) {
            String[] fname = temp.getAttachName().split("\\.");
            int length = fname.length;
            temp.setFile_mimetype(fname[length - 1]);
        } else {
            temp.setFile_mimetype(".png");
        }
        Message msg = new Message();
        msg.obj = temp;
        // what = 5 is the only code the handler acts on.
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 5: {
                    Attachment temp1 = (Attachment) msg.obj;
                    // Wraps the single bridge attachment in a one-item list so showpop gets the
                    // same list-plus-index form the grid click uses.
                    List<Attachment> fileBeans = new ArrayList<Attachment>();
                    fileBeans.add(temp1);
                    showpop(fileBeans, fileBeans.get(0), 0);
                    break;
                }
            }
        }
    };
}
