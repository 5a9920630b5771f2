/*
 * Shows one file-knowledge entry (title, time, creator, an HTML body and an attachment grid) and
 * decides whether the title-bar edit action appears. The entry arrives from intent extras through
 * setViewData, or from the server through getFileDetail and then setViewData1, using the query
 * string of the "url" extra. Most entry types take the edit right from the extras, but sortType
 * "5" asks the server through isUpdate. The fetched fields are state shared with the edit click,
 * which forwards them, or the matching extras when they are empty, to FileNewActivity and closes
 * this screen.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.FileKnowsBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileKnowDetailActivity extends BaseActivity {
    private ScrollWebView webview;
    private TextView create_people;
    private TextView title, time, titleRight;
    private GridView gridView;
    /**
     * Rows backing the attachment grid, each map holding fileName, filePath and size; built in the
     * same order as fileBeans so grid positions match list indexes.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    /**
     * Decides the edit button's visibility and is passed to the editor as "1" or "0".
     */
    private Boolean updatePriv = false;
    /**
     * Query-string part of the "url" extra, appended to the detail endpoint.
     */
    private String atrrs = "";
    /**
     * Fields filled by the server fetch; an empty string means not fetched, and the edit click
     * then falls back to the same-named extra.
     */
    private String contentStr = "";
    private String contentId = "";
    private String contentNo = "";
    private String creater = "";
    private String createrName = "";
    private String sendTime = "";
    private String sortId;
    private String subject = "";
    private int editPriv = 0;
    /**
     * Attachments from the "fileBeans" extra or from the fetch, whichever loaded last; grid
     * positions index into it.
     */
    private List<Attachment> fileBeans;
    private String getType;


    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is valid for fileBeans because attachList was filled from it entry by
            // entry.
            showpop(fileBeans, fileBeans.get(position), position);

        }
    };
    private TextView titleName;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_know_detail);
        initView();
    }

    private void initView() {
        webview = (ScrollWebView) findViewById(R.id.webview);
        titleName = (TextView) findViewById(R.id.textTitleName);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        create_people = (TextView) findViewById(R.id.create_people);
        gridView = (GridView) findViewById(R.id.gv_notice);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        content = (TextView) findViewById(R.id.content);
        // May be replaced by the sortId the fetch returns, which the edit click then forwards.
        sortId = getIntent().getStringExtra("sortId");
        titleRight.setText("编辑");
        getType = getIntent().getStringExtra("sortType");
        editPriv = getIntent().getIntExtra("editPriv", 0);
        // For sortType "5" the button's visibility is set only when the server answers in
        // isUpdate.
        if ("5".equals(getType)) {
            if (!TextUtils.isEmpty(sortId)) {
                isUpdate(sortId);
            }
        } else {
            String stringExtra = getIntent().getStringExtra("type");
            // Type "1" takes the right from editPriv (1 grants, anything else denies); any other
            // or missing type grants it. Example: type "1" with editPriv 0 hides the button, no
            // type shows it.
            if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("1")) {
                if (editPriv == 1) {
                    updatePriv = true;
                } else {
                    updatePriv = false;
                }
            } else {

                updatePriv = true;
            }

            if (updatePriv) {
                titleRight.setVisibility(View.VISIBLE);
            } else {
                titleRight.setVisibility(View.GONE);
            }


        }
        if (getIntent().hasExtra("url") && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            String stringExtra = getIntent().getStringExtra("url");
            // Only a url with exactly one "?" triggers the fetch: "detail?id=7" splits into two
            // parts and "id=7" is used, while "detail", "detail?" (the trailing empty part is
            // dropped) or "a?b?c" fetch nothing.
            if (stringExtra.split("\\?").length == 2) {
                atrrs = stringExtra.split("\\?")[1];
                getFileDetail(atrrs);
            }
        }
        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileKnowDetailActivity.this,
                        FileNewActivity.class);
                // Each forwarded value prefers the fetched field and falls back to the extra of
                // the same name when the fetch has not filled it.
                if (TextUtils.isEmpty(contentId)) {
                    intent.putExtra("contentId",
                            getIntent().getStringExtra("contentId"));
                } else {
                    intent.putExtra("contentId", contentId);
                }
                intent.putExtra("type", "edit");
                intent.putExtra("sortType", getType);
                intent.putExtra("sortId", sortId);
                if (TextUtils.isEmpty(sendTime)) {
                    intent.putExtra("time", getIntent().getStringExtra("time"));
                } else {
                    intent.putExtra("time", sendTime);
                }
                if (TextUtils.isEmpty(contentStr)) {
                    intent.putExtra("content",
                            getIntent().getStringExtra("content"));
                } else {
                    intent.putExtra("content", contentStr);
                }
                if (TextUtils.isEmpty(subject)) {
                    intent.putExtra("title",
                            getIntent().getStringExtra("title"));
                } else {
                    intent.putExtra("title", subject);
                }
                if (TextUtils.isEmpty(contentNo)) {
                    intent.putExtra("contentNo", getIntent().getStringExtra("contentNo"));
                } else {
                    intent.putExtra("contentNo", contentNo);
                }
                if (updatePriv) {
                    intent.putExtra("updatePriv", "1");
                } else {
                    intent.putExtra("updatePriv", "0");
                }
                // Passes the same list the grid was built from, so the editor starts with the
                // current attachments.
                intent.putExtra("fileBeans", (Serializable) fileBeans);

                startActivity(intent);
                // Finishing here means leaving the editor does not return to this copy of the
                // entry.
                finish();

            }
        });
        gridView.setOnItemClickListener(clickListener);
        titleName.setText(R.string.lookFile);
        // An empty or missing "content" extra shows the plain TextView instead of the WebView;
        // setViewData1 redoes this choice for fetched content.
        if(TextUtils.isEmpty(getIntent().getStringExtra("content"))){
            content.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        }
        else {
            content.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
        WebSettings settings = webview.getSettings();
        settings.getTextSize();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // hasExtra is true even for an empty "content" extra, so the other fields are still filled
        // then while the WebView stays hidden.
        if (getIntent().hasExtra("content")) {
            setViewData();
        }

    }


    private void setViewData() {
        // A null base URL loads the processed body as inline HTML with no origin for relative
        // links.
        webview.loadDataWithBaseURL(null, getNewContent(getIntent().getStringExtra("content")),
                "text/html", "utf-8", null);

        title.setText(getIntent().getStringExtra("title"));
        time.setText(getIntent().getStringExtra("time"));
        // The "name2" extra wins over "name" whenever it is non-empty.
        if ((TextUtils.isEmpty(getIntent().getStringExtra("name2")))) {
            create_people.setText(getString(R.string.createPeo)
                    + getIntent().getStringExtra("name"));
        } else {
            create_people.setText(getString(R.string.createPeo)
                    + getIntent().getStringExtra("name2"));
        }
        // Unchecked cast; a missing extra yields null, and then no adapter is set.
        fileBeans = (List<Attachment>) getIntent().getSerializableExtra("fileBeans");
        if (fileBeans != null) {
            // Clearing before the rebuild stops a second load from appending duplicate rows.
            if (attachList.size() != 0) {
                attachList.clear();
            }
            for (int i = 0; i < fileBeans.size(); i++) {
                Attachment attachment = setAttachment(fileBeans.get(i));
                Map<String, String> attachMap = new HashMap<String, String>();
                attachMap.put("fileName", attachment.getAttachName());
                attachMap.put("filePath", attachment.getFile_real_path());
                attachMap.put("size", attachment.getSize());
                attachList.add(attachMap);
            }
            // A new adapter is set on each load rather than notifying the old one.
            MyAttachAdapter attachAdapter = new MyAttachAdapter(this,
                    attachList, null, false, "detail");
            gridView.setAdapter(attachAdapter);
        }

    }

    /**
     * Asks getContentById for the sortId's rights under sortType "5" and shows the edit button
     * only when MANAGE_USER grants it; the progress dialog is dismissed on every path.
     */
    private void isUpdate(final String sortId) {
        RequestParams params = new RequestParams();
        params.put("sortId", sortId);
        params.put("sortType", "5");


        ((BaseActivity) mContext).RequestGet("/newFileContent/getContentById", params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {

                LogUtil.i("info", data.toString());
                // A null flag counts as refusal because Boolean.TRUE.equals(null) is false.
                FileKnowsBean fileKnowsBean = JSON.parseObject(data.toString(), FileKnowsBean.class);
                Boolean flag = fileKnowsBean.isFlag();
                if (!Boolean.TRUE.equals(flag) || fileKnowsBean.getObject() == null) {
                    // A refused or empty answer grants no edit right, as all-zero rights do.
                    updatePriv = false;
                    titleRight.setVisibility(View.GONE);
                    DialogUtil.getInstance().dismissProgressDialog();
                    return;
                }

                fileKnowsBean.getObject().getAttributes().getDEL_USER();
                fileKnowsBean.getObject().getAttributes().getNEW_USER();
                int retrieve = fileKnowsBean.getObject().getAttributes().getMANAGE_USER();
                // MANAGE_USER 0 denies and 1 grants; any other value, say 2, keeps the previous
                // updatePriv, which is false unless an earlier call granted it.
                if (retrieve == 0) {
                    updatePriv = false;
                } else if (retrieve == 1) {
                    updatePriv = true;
                }
                if (updatePriv) {
                    titleRight.setVisibility(View.VISIBLE);
                } else {
                    titleRight.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object data) {
                // A failed request leaves the button's visibility as it was.
                DialogUtil.getInstance().dismissProgressDialog();
            }

        });


    }

    /**
     * Loads the entry using the query string taken from the "url" extra. The dialog shown here is
     * dismissed after a successful load (by isUpdate for sortType "5"), or by onFailure.
     */
    private void getFileDetail(String atrrs) {
        // The dialog shown here is dismissed by isUpdate, by the non-"5" branch, or by either
        // failure path.
        DialogUtil.getInstance().showProgressDialog(this, getResources().getString(R.string.loading));

        // The parameters travel in the appended query string, so the params object stays empty.
        String url2 = Info.FILE_DETAIL + atrrs;
        RequestParams params = new RequestParams();


        ((BaseActivity) mContext).RequestGet(url2, params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {

                LogUtil.i("info", data.toString());
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // Without a "data" object the views keep what the extras filled in.
                    if (jsonObject1 == null) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        return;
                    }
                    // Replaces any list taken from the extras, so the grid and the edit click use
                    // the fetched attachments.
                    fileBeans = JSON.parseArray(jsonObject1.optString("attachmentList"), Attachment.class);

                    // optString returns an empty string for absent keys, which the edit click
                    // treats as not fetched.
                    contentStr = jsonObject1.optString("content");
                    contentId = jsonObject1.optString("contentId");
                    contentNo = jsonObject1.optString("contentNo");
                    creater = jsonObject1.optString("creater");
                    createrName = jsonObject1.optString("createrName");
                    sendTime = jsonObject1.optString("sendTime");
                    // Overwrites the sortId from the extras, so isUpdate and the editor get the
                    // server's value.
                    sortId = jsonObject1.optString("sortId");
                    subject = jsonObject1.optString("subject");


                    setViewData1();
                    // As in initView, only sortType "5" asks the server for the edit right; it runs
                    // after the fields are set, so the check uses the fetched sortId. Other types
                    // keep what the extras decided.
                    if ("5".equals(getType)) {
                        isUpdate(sortId);
                    } else {
                        DialogUtil.getInstance().dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.getInstance().dismissProgressDialog();
                }


            }

            @Override
            public void onFailure(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
            }

        });

    }

    /**
     * Renders the fetched fields the way setViewData renders the extras, using createrName and
     * falling back to creater when it is empty.
     */
    private void setViewData1() {

        // Chosen from the fetched body, this overrides the choice initView made from the extra.
        if(TextUtils.isEmpty(contentStr)){
            content.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        }
        else {
            content.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
        webview.loadDataWithBaseURL(null, getNewContent(contentStr),
                "text/html", "utf-8", null);

        title.setText(subject);
        time.setText(sendTime);
        if ((TextUtils.isEmpty(createrName))) {
            create_people.setText(getString(R.string.createPeo)
                    + creater);
        } else {
            create_people.setText(getString(R.string.createPeo)
                    + createrName);
        }
        // When fileBeans is null the grid keeps any adapter set earlier from the extras.
        if (fileBeans != null) {
            if (attachList.size() != 0) {
                attachList.clear();
            }
            for (int i = 0; i < fileBeans.size(); i++) {
                Attachment attachment = setAttachment(fileBeans.get(i));
                Map<String, String> attachMap = new HashMap<String, String>();
                attachMap.put("fileName", attachment.getAttachName());
                attachMap.put("filePath", attachment.getFile_real_path());
                attachMap.put("size", attachment.getSize());
                attachList.add(attachMap);
            }
            MyAttachAdapter attachAdapter = new MyAttachAdapter(this,
                    attachList, null, false, "detail");
            gridView.setAdapter(attachAdapter);
        }


    }
}
