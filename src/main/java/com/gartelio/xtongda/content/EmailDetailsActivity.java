package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 邮件详情
 */
@SuppressLint("JavascriptInterface")
public class EmailDetailsActivity extends BaseActivity implements View.OnClickListener {
    private String mtype = "",emailId = "",readFlag = "0",myUid = "";
    RelativeLayout mCopyLayout;
    private TextView toptext, upText, downText,attnum_text;
    private ScrollWebView webView1;
    private EmailBean emailBean;
    private int position;
    private List<Attachment> fileBeans;
    private TextView senderText,recipient_text,copy_text,title_text,send_timeText;
    private GridView gridView;
    private MyAttachAdapter myAttachAdapter;
    private LinearLayout reply, forward, replyAll, create;
    private String srcPath;
    private String titles;
    private String atturl;
    private int bodyId;
    private Attributes elemen;
    private List<EmailBean> emailList;

    private String fromUid = "", fromName = "", toIdStr;
    RelativeLayout rel1;
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_details);
        EventBus.getDefault().register(this);
        mtype = getIntent().getStringExtra("mtype");
        emailId = getIntent().getStringExtra("emailId");
        readFlag = getIntent().getStringExtra("read");
        bodyId = getIntent().getIntExtra("bodyId", 0);
        myUid = Cfg.loadStr(getApplicationContext(), "userId", "");
        initView();
        if(mtype.equals("outbox")){
            reply.setClickable(false);
            ((TextView)reply.getChildAt(1)).setTextColor(Color.GRAY);
        }
        if(getIntent().hasExtra("emillist")){
            upText.setVisibility(View.VISIBLE);
            downText.setVisibility(View.VISIBLE);
            position = getIntent().getIntExtra("position",0);
            initPosition();
        }else{
            upText.setVisibility(View.GONE);
            downText.setVisibility(View.GONE);
            getEmailDetail(mtype,emailId);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        upText = (TextView) findViewById(R.id.textTitleRight);
        downText = (TextView) findViewById(R.id.textTitleRight2);
        attnum_text = (TextView) findViewById(R.id.attnum);
        senderText = (TextView) findViewById(R.id.senderText);
        recipient_text = (TextView) findViewById(R.id.recipient_text);
        copy_text = (TextView) findViewById(R.id.copy_text);
        title_text = (TextView) findViewById(R.id.title_text);
        send_timeText= (TextView) findViewById(R.id.send_timeText);
        gridView = (GridView) findViewById(R.id.gv_email_files);
        reply = (LinearLayout) findViewById(R.id.btn_email_reply);
        forward = (LinearLayout) findViewById(R.id.btn_email_forward);
        replyAll = (LinearLayout) findViewById(R.id.btn_email_replyAll);
        create = (LinearLayout) findViewById(R.id.btn_email_create);
        webView1 = (ScrollWebView) findViewById(R.id.webView1);
        mCopyLayout = (RelativeLayout) findViewById(R.id.relativelayout5);
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        webView1.addJavascriptInterface(this, "Android");
        WebSettings setting = webView1.getSettings();
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // 支持通过JS打开新窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置字体比例
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        toptext.setText(R.string.email_text_detail);
        upText.setOnClickListener(this);
        downText.setOnClickListener(this);
        reply.setOnClickListener(this);
        forward.setOnClickListener(this);
        replyAll.setOnClickListener(this);
        create.setOnClickListener(this);
        senderText.setOnClickListener(this);
        gridView.setOnItemClickListener(clickListener);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void email(List<EmailBean> beans){
        emailList = beans;
    }

    private void getEmailDetail(String mtype, String emailId) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        if (readFlag.equals("0")) {//若未读
            params.put("flag", "isRead");//说明已读
        } else {//已读
            params.put("flag", "");
        }
        if (mtype.equals("drafts") || mtype.equals("outbox")) {
            params.put("bodyId", emailId);
        } else {
            params.put("emailId", emailId);
        }
        if (bodyId != 0) {
            params.put("bodyId", bodyId);
        }
        RequestGet(Info.Email + "/queryByID", params, new RequestListener() {
            @SuppressLint("NewApi")
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject object = JSON.parseObject(response.toString());
                JSONObject jobj = object.getJSONObject("object");
                emailBean = JSON.parseObject(jobj.toString(),EmailBean.class);
                fromName = jobj.getJSONObject("users").getString("userName");
                emailBean.setUserName(fromName);
                senderText.setText(fromName);
                fromUid = jobj.getJSONObject("users").getString("userId");
                String html=jobj.getString("content");
                webView1.loadDataWithBaseURL(null,getNewContents(html),"text/html", "utf-8",null);
                webView1.setWebViewClient(new MyWebViewClient());
                String copyName = jobj.getString("copyName");
                String copyToId = jobj.getString("copyToId");
                if (TextUtils.isEmpty(copyName) || TextUtils.isEmpty(copyToId)) {
                    mCopyLayout.setVisibility(View.GONE);
                } else {
                    mCopyLayout.setVisibility(View.VISIBLE);
                    copy_text.setMovementMethod(LinkMovementMethod.getInstance());
                    String[] copyNames = copyToId.split(",");
                    if(copyNames != null && copyNames.length > 10){
                        copyName = copyName + ",...查看更多";
                        copyToId = copyToId + ",20181015";
                        CharSequence name = addClickablePart(copyName, copyToId, "copy");
                        copy_text.setText(name, TextView.BufferType.SPANNABLE);
                    }else{
                        CharSequence name = addClickablePart(copyName, copyToId, "copy");
                        copy_text.setText(name, TextView.BufferType.SPANNABLE);
                    }
                }
                long l = Long.parseLong(jobj.getString("sendTime") + "000");
                send_timeText.setText(DateUtils.getFormatDate(DateUtils.getGapDate(l),"yyyy-MM-dd HH:mm"));
                title_text.setText(jobj.getString("subject"));
                String toName = jobj.getString("toName");
                toIdStr = jobj.getString("toId2");
                if (TextUtils.isEmpty(toName) || TextUtils.isEmpty(toIdStr)) {
                } else {
                    recipient_text.setMovementMethod(LinkMovementMethod.getInstance());
                    String[] toArray = toIdStr.split(",");
                    if(toArray != null && toArray.length > 3){
                        toName = toName + ",...查看更多";
                        toIdStr = toIdStr+",20181015";
                        CharSequence name = addClickablePart(toName, toIdStr,"to");
                        recipient_text.setText(name, TextView.BufferType.SPANNABLE);
                    }else{
                        CharSequence name = addClickablePart(toName, toIdStr,"to");
                        recipient_text.setText(name, TextView.BufferType.SPANNABLE);
                    }
                    recipient_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // 布局测量完成后再根据行数截断收件人
                            recipient_text.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if(recipient_text.getLineCount()>3){
                                int start = recipient_text.getLayout().getLineEnd(2);
                                CharSequence substring = recipient_text.getText().subSequence(0, start - 3);
                                String toName = substring + ",...查看更多";
                                CharSequence name = addClickablePart(toName, toIdStr, "to");
                                recipient_text.setText(name, TextView.BufferType.SPANNABLE);
                            }
                        }
                    });
                }

                fileBeans = JSON.parseArray(jobj.getString("attachment"), Attachment.class);
                if(fileBeans != null && fileBeans.size() > 0){
                    rel1.setVisibility(View.VISIBLE);
                    attnum_text.setText(fileBeans.size()+"");
                }else{
                    rel1.setVisibility(View.GONE);
                }
                ArrayList<Map<String, String>> list = new ArrayList<>();
                if (fileBeans == null || fileBeans.size() == 0) {
                } else {
                    for (int i = 0; i < fileBeans.size(); i++) {
                        Attachment attachment = fileBeans.get(i);
                        attachment = setAttachment(attachment);
                        Map<String, String> map = new HashMap<>();
                        map.put("fileName", attachment.getAttachName());
                        map.put("filePath", attachment.getFile_real_path());
                        map.put("size", attachment.getSize());
                        list.add(map);
                    }
                    if (myAttachAdapter == null) {
                        myAttachAdapter = new MyAttachAdapter(EmailDetailsActivity.this, list, null, false,"detail");
                        gridView.setAdapter(myAttachAdapter);
                    } else {
                        myAttachAdapter.setEmailList(list);
                    }
                    gridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object ErrorMsg) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 对正文重新设置  字符串拼接图片信息
     *
     */
    public String getNewContents(String contents) {
        if(contents.contains("\"/xs")){
            contents = contents.replace("\"/xs","\""+Cfg.loadStr(EmailDetailsActivity.this, "regUrl", "")+"/xs");
        }
        Document doc = Jsoup.parse(contents);
        Elements imgselemets = doc.getElementsByTag("img");
        Elements elements = doc.getElementsByAttribute("atturl");
        Elements link = doc.getElementsByAttribute("data-url");
        Elements links = doc.getElementsByAttribute("url");

        for (Element ele : links) {
            Element element = ele;
            elemen = element.attributes();
            atturl = elemen.get("url");
            elemen.remove("href");
        }

        for (Element ele : link) {
            Element element = ele;
            elemen = element.attributes();
            atturl = elemen.get("data-url");

            Elements element1 = element.getElementsByTag("a");
            element1.remove();
        }

        for (Element ele : elements) {
            Element element = ele;
            elemen = element.attributes();

            atturl = elemen.get("atturl");
            String name = elemen.get("name");
            String style = elemen.get("style");
            String id = elemen.get("id");
            String src = elemen.get("src");
            titles = elemen.get("title");
            String align = elemen.get("align");
            String clas = elemen.get("class");
            srcPath = src.replace("../..", "");

            element.attr("src", Cfg.loadStr(EmailDetailsActivity.this, "regUrl", "") + srcPath);
        }

        for (Element ele : imgselemets) {
            Element element = ele;
            String toString = element.attr("src");
            if (!toString.contains("http") && !toString.startsWith("data:")) {
                element.attr("src", Cfg.loadStr(mContext, "regUrl", "") + (toString.startsWith("/") ? "" : "/") + toString);
            }
        }
        removeScriptContent(doc);
        return doc.toString();
    }

    /**
     * 去除正文中的脚本、内嵌页面及事件属性
     */
    private void removeScriptContent(Document doc) {
        doc.select("script, iframe, frame, frameset, object, embed, meta[http-equiv]").remove();
        for (Element el : doc.getAllElements()) {
            List<String> keys = new ArrayList<>();
            for (Attribute attr : el.attributes()) {
                String key = attr.getKey().toLowerCase(Locale.ROOT);
                String value = attr.getValue().replaceAll("[\\s\\u0000-\\u001F]", "").toLowerCase(Locale.ROOT);
                if (key.startsWith("on") || value.startsWith("javascript:") || value.startsWith("vbscript:")) {
                    keys.add(attr.getKey());
                }
            }
            for (String key : keys) {
                el.removeAttr(key);
            }
        }
    }

    /**
     * 通过 js 向 web view 注入脚本
     */
    private void addImageClickListner() {
        webView1.postDelayed(new Runnable() {

            @Override
            public void run() {
                String id = "var newscript = document.createElement(\"script\");"
                        + "newscript.src=\"" + Cfg.loadStr(EmailDetailsActivity.this, "regUrl", "") + "/js/news/jquery-1.9.1.js\";";
                id += "document.body.appendChild(newscript);";
                webView1.evaluateJavascript(id, null);
            }
        }, 1000);


        webView1.postDelayed(new Runnable() {

            @Override
            public void run() {
                String id = "var newscript = document.createElement(\"script\");"
                        + "newscript.src=\"" + Cfg.loadStr(EmailDetailsActivity.this, "regUrl", "") + "/js/base/noticeWorkFlowPhone.js\";";
                id += "document.body.appendChild(newscript);";
                webView1.evaluateJavascript(id, null);
            }
        }, 1000);
    }


    /**
     * webview 页面加载回调
     *
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, facIcon);
        }

        @Override

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }


    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Attachment att = fileBeans.get(position);
            showpop(fileBeans, att, position);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email_reply://回复
                Intent intent = new Intent(this, EmailWriteActivity.class);
                intent.putExtra("chooseintent", 1);
                intent.putExtra("reply", emailBean);
                if (fileBeans != null) {
                    intent.putExtra("emailinfo", (Serializable) fileBeans);
                }
                startActivity(intent);
                break;
            case R.id.btn_email_forward://转发
                Intent intent2 = new Intent(this, EmailWriteActivity.class);
                intent2.putExtra("chooseintent", 3);
                intent2.putExtra("forward", emailBean);
                if (fileBeans != null) {
                    intent2.putExtra("emailinfo", (Serializable) fileBeans);
                }
                startActivity(intent2);
                break;
            case R.id.btn_email_replyAll://回复所有
                Intent intent3 = new Intent(this, EmailWriteActivity.class);
                intent3.putExtra("chooseintent", 6);
                intent3.putExtra("replyAll", emailBean);

                if (fileBeans != null) {
                    intent3.putExtra("emailinfo", (Serializable) fileBeans);
                }
                startActivity(intent3);
                break;
            case R.id.btn_email_create://新建邮件
                Intent intent4 = new Intent(this, EmailWriteActivity.class);
                startActivity(intent4);
                break;
            case R.id.senderText://跳转个人背景
                if (!myUid.equals(fromUid)) {
                    Intent intent5 = new Intent(EmailDetailsActivity.this, PersonalDetailActivity.class);
                    intent5.putExtra("userId", fromUid);
                    intent5.putExtra("username", fromName);
                    intent5.putExtra("flag","1");
                    startActivity(intent5);
                }
                break;
            case R.id.textTitleRight:
                position -= 1;
                readFlag = "0";
                initPosition();
                break;
            case R.id.textTitleRight2:
                position += 1;
                readFlag = "0";
                initPosition();
                break;
        }
    }


    @JavascriptInterface
    public void overLookFile(String att_url, String att_name) {
        String regUrl = Cfg.loadStr(EmailDetailsActivity.this, "regUrl", "");
        String file_url = regUrl + att_url;
        LogUtil.i("info_fileurl", file_url);
        LogUtil.i("info_filename", att_name);
        Attachment attachment = new Attachment();
        attachment.setAttachName(att_name);
        attachment.setFile_real_path(file_url);
        String attachName = attachment.getAttachName();

        if (attachName.contains(".bmp") || attachName.contains(".jpg") || attachName.contains(".jpeg") || attachName.contains(".png")
                || attachName.contains(".gif")) {
            attachment.setIs_image("1");// 图片格式
        } else {
            attachment.setIs_image("0");// 非图片格式
        }

        if (attachment.getAttachName().contains(".")) {
            String[] split = attachment.getAttachName().split("\\.");
            attachment.setFile_mimetype(split[split.length - 1]);// 文件后缀
        } else {
            attachment.setFile_mimetype(".png");
        }
        Message message = new Message();
        message.obj = attachment;
        message.what = 5;
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                Attachment att = (Attachment)msg.obj;
                List<Attachment> list = new ArrayList<>();
                list.add(att);
                showpop(list,list.get(0),0);
            }
        }

    };

    private void initPosition() {
        if(emailList.size() == 1){
            upText.setClickable(false);
            downText.setClickable(false);
            upText.setBackgroundResource(R.mipmap.email_arrow_up_gray);
            downText.setBackgroundResource(R.mipmap.email_arrow_down_gray);
        }else if(position == emailList.size() - 1){//最后一个
            downText.setClickable(false);
            upText.setClickable(true);
            downText.setBackgroundResource(R.mipmap.email_arrow_down_gray);
            upText.setBackgroundResource(R.drawable.selector_email_up);
        }else if(position == 0){
            upText.setClickable(false);
            downText.setClickable(true);
            upText.setBackgroundResource(R.mipmap.email_arrow_up_gray);
            downText.setBackgroundResource(R.drawable.selector_email_down);
        }else{
            downText.setClickable(true);
            upText.setClickable(true);
            downText.setBackgroundResource(R.drawable.selector_email_down);
            upText.setBackgroundResource(R.drawable.selector_email_up);
        }
        gridView.setVisibility(View.GONE);
        String emailId = mtype.equals("outbox")?emailList.get(position).getEmailList().get(0).getBodyId():
                emailList.get(position).getEmailList().get(0).getEmailId();
        getEmailDetail(mtype,emailId);
    }

    private SpannableStringBuilder addClickablePart(String like, String idStr, String type) {
        SpannableString spanny = new SpannableString("");
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanny);
        ssb.append(like);
        final String likeStr =like;
        final String ids = idStr;
        final String[] likeUsers = likeStr.split(",");
        String[] idArray = idStr.split(",");
        if (likeUsers != null && likeUsers.length > 0) {
            for (int i = 0; i < likeUsers.length; i++) {
                final String name = likeUsers[i];
                final String idStr1 = idArray[i];
                int where = like.indexOf(name) + spanny.length();
                final int finalI = i;
                ssb.setSpan(new ClickableSpan() { //第一个特殊点击处理
                    @Override
                    public void onClick(View widget) {
                        if (!myUid.equals(idStr1)) {
                            if(!TextUtils.isEmpty(likeUsers[finalI]) && likeUsers[finalI].equals("...查看更多")){
                                Intent sileIntent = new Intent(EmailDetailsActivity.this, EmailPeoActivity.class);
                                sileIntent.putExtra("bean", (Serializable) emailBean.getToUserEmailInfo());
                                sileIntent.putExtra("userId", ids);
                                startActivity(sileIntent);
                            }else{
                                Intent in = new Intent(EmailDetailsActivity.this, PersonalDetailActivity.class);
                                in.putExtra("userId", idStr1);
                                in.putExtra("username", name);
                                in.putExtra("flag", "1");
                                startActivity(in);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {//设置文件颜色
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.textcolor3));
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                }, where, where + name.length(), 0);
            }
        }
        return ssb;
    }
}
