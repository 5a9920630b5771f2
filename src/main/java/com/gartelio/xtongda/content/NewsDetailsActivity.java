/*
 * Shows one news item, fetched from the server by the id in the "newsId" extra. onCreate binds the
 * views, turns on zoom in the web view, wires the click handlers and then calls getNewsData. The
 * success callback of that request fills the header fields, loads the HTML body into the web view
 * and builds the attachment rows for the grid. It also sets newsBeen, fileBeans and the provider
 * fields, which the edit, provider and attachment click handlers read, so those handlers only have
 * data once a reply has arrived.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 公告 详情页
 *
 */
public class NewsDetailsActivity extends BaseActivity {

    private TextView title;

    /**
     * Sent as the only request parameter. It comes from the "newsId" extra and is null when that
     * extra is absent.
     */
    private String newsId;

    private TextView titleRight;

    private TextView provider;
    private TextView send_time;
    private TextView type;
    private TextView subject;

    private ScrollWebView webview;

    private LinearLayout type_layout;
    /**
     * Holds one map per attachment, with the keys fileName, filePath and size, in the same order
     * as fileBeans. It is cleared before each rebuild, so a repeated load does not duplicate rows.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();

    private GridView gridView;

    /**
     * Holds the attachments from the last successful reply and is null before that. The grid click
     * handler indexes into it with the grid position.
     */
    private List<Attachment> fileBeans;

    /**
     * Holds the parsed news item. It stays null until a reply with flag "true" arrives, so an edit
     * click before then passes null to NewsWriteActivity.
     */
    private NewsBean newsBeen;

    /**
     * Holds the provider id and name from the reply. They stay empty strings until then, and the
     * provider click handler sends them as they are.
     */
    private String publishUserId = "";
    private String publishName = "";
    private int position;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        newsId = getIntent().getStringExtra("newsId");
        position = getIntent().getIntExtra("position", 0);

        title = (TextView) findViewById(R.id.textTitleName);
        provider = (TextView) findViewById(R.id.provider);
        send_time = (TextView) findViewById(R.id.send_time);
        type = (TextView) findViewById(R.id.type);
        subject = (TextView) findViewById(R.id.subject);
        webview = (ScrollWebView) findViewById(R.id.webview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        title = (TextView) findViewById(R.id.textTitleName);
        gridView = (GridView) findViewById(R.id.gv_notice);
        type_layout = (LinearLayout) findViewById(R.id.type_layout);

        gridView.setOnItemClickListener(clickListener);

        title.setText(R.string.newsDetail);

        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // The edit handler is attached only when the caller passes "publishFlag", as
        // NewsManageActivity does. The button gets its label later, and only for the item's own
        // provider.
        if (getIntent().hasExtra("publishFlag")) {
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goIntent = new Intent(mContext, NewsWriteActivity.class);
                    // Uses flag "2", not the "1" that NewsManageActivity sends for a new item, and
                    // passes along the loaded bean and its attachments.
                    goIntent.putExtra("flag", "2");
                    goIntent.putExtra("newsBean", newsBeen);
                    if (fileBeans != null)
                        goIntent.putExtra("newsinfo", (Serializable) fileBeans);
                    startActivityForResult(goIntent, 1);
                }
            });
        }

        provider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailsActivity.this, PersonalDetailActivity.class);
                intent.putExtra("userId", publishUserId);
                intent.putExtra("username", publishName);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });

        // The data loads only here, once per creation. This activity does not reload after
        // returning from NewsWriteActivity.
        getNewsData();
    }

    public void getNewsData() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        DialogUtil.getInstance().showProgressDialog(this);
        final RequestParams params = new RequestParams();
        params.put("newsId", newsId);
        RequestGet(Info.NewsDetail, params, new RequestListener() {

            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // The views are filled only when the reply's "flag" is the string "true". Any
                // other value just closes the dialog and leaves the screen empty.
                if (jsonObject.getString("flag").equals("true")) {
                    newsBeen = JSON.parseObject(jsonObject.getJSONObject("object").toString(), NewsBean.class);
                    provider.setText(newsBeen.getProviderName());
                    publishUserId = newsBeen.getProvider();
                    publishName = newsBeen.getProviderName();
                    // Hides the whole type row when the type name is null or empty, rather than
                    // showing a blank label.
                    if (TextUtils.isEmpty(newsBeen.getTypeName())) {
                        type_layout.setVisibility(View.GONE);
                    } else {
                        type_layout.setVisibility(View.VISIBLE);
                        type.setText(newsBeen.getTypeName());
                    }
                    subject.setText(newsBeen.getSubject());
                    send_time.setText(newsBeen.getNewsDateTime());


                    // With a null base URL, the body is loaded as UTF-8 HTML after it passes
                    // through getNewContent.
                    webview.loadDataWithBaseURL(null, getNewContent(newsBeen.getContent()), "text/html", "utf-8", null);
                    if (getIntent().hasExtra("publishFlag")) {
                        // Compares the userId saved under "userId" (default "") with the item's
                        // provider id. Only on a match does the right button get its edit label.
                        if (Cfg.loadStr(getApplicationContext(), "userId", "").equals(newsBeen.getProvider())) {
                            titleRight.setText(R.string.editorMsg);
                        }
                    }

                    fileBeans = newsBeen.getAttachment();
                    if (fileBeans != null) {
                        if (attachList.size() != 0) {
                            attachList.clear();
                        }

                        // Two attachments, for example, give two maps at indices 0 and 1. Grid
                        // position 1 then matches fileBeans.get(1) in the click handler.
                        for (int i = 0; i < fileBeans.size(); i++) {
                            Attachment attachment = setAttachment(fileBeans.get(i));
                            Map<String, String> map = new HashMap<>();
                            map.put("fileName", attachment.getAttachName());
                            map.put("filePath", attachment.getFile_real_path());
                            map.put("size", attachment.getSize());
                            attachList.add(map);
                        }
                        // A new adapter is built on every successful load, over the refilled
                        // attachList.
                        gridView.setAdapter((new MyAttachAdapter(NewsDetailsActivity.this, attachList, null,false, "detail")));
                    }
                }
                // Runs after either branch of the flag check, so the dialog closes even when the
                // reply is rejected.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

            // The grid position is used directly as the fileBeans index, which holds because
            // attachList was built in the same order.
            showpop(fileBeans, fileBeans.get(position), position);
        }

    };

}
