/*
 * Collects a new folder's name, and in "file" mode also a folder number, then asks the server to
 * create the folder and reports success to the calling screen. The "fileType" extra read in
 * onCreate sets the mode stored in type: "dropbox" shows the read-only path row, and "file" shows
 * the number input instead. Tapping the title-bar button validates the fields. In "file" mode
 * check1 first asks the server whether the folder may be created and calls sendJson only when it
 * answers yes, while "dropbox" mode calls sendJson directly. On success the screen finishes with
 * RESULT_OK and a "result" extra of "ok".
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

/**
 *
 * @Description: 知识库   新建文件夹
 */
public class DropBoxCreateDocuActivity extends BaseActivity {

    /**
     * num is bound only in "file" mode, so it is read only on code paths where type is "file".
     */
    private EditText num,name;
    /**
     * path is bound only in "dropbox" mode, and its text is later sent as the folder's parent
     * path.
     */
    private TextView path;
    private TextView add_text, toptext;
    //文件类型  dropbox 为知识库新建文件夹   file为文件管理新建文件夹
    private String type = "";
    /**
     * Comes from the "diskId" extra and defaults to 0 when absent; it is sent only in "dropbox"
     * mode.
     */
    private int diskId;
    /**
     * Exactly one of these rows is made visible, depending on the mode.
     */
    private LinearLayout pathLayout,numLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dropbox_create_docu);

        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getIntent().getStringExtra("title"));
        add_text = (TextView) findViewById(R.id.textTitleRight);
        pathLayout = (LinearLayout) findViewById(R.id.pathLayout);
        numLayout = (LinearLayout) findViewById(R.id.numLayout);
        add_text.setText(R.string.text_complete);
        // The right-hand title text acts as the submit button.
        add_text.setOnClickListener(onClickListener);
        name = (EditText) findViewById(R.id.et_know_cfolder_name);
        // type must be set here before any click, because the click handler, sendJson and its
        // callback all branch on it.
        type = getIntent().getStringExtra("fileType");

        diskId = getIntent().getIntExtra("diskId",0);

        // Any other mode value leaves both rows as the layout defines them and leaves num and path
        // unbound, and clicks then do nothing because no branch of the handler matches.
        if (type.equals("dropbox")){
            pathLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            path = (TextView) findViewById(R.id.et_know_cfolder_num);
            // The parent path is shown as supplied by the caller and is not edited here.
            path.setText(getIntent().getStringExtra("path"));
        }else if (type.equals("file")){
            pathLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.VISIBLE);
            num = (EditText) findViewById(R.id.num);
        }

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fields are checked in order (name, then number), and the first empty one shows its
            // toast and stops the submit.
            if (type.equals("dropbox")) {
                if (name.getText().toString().isEmpty()) {
                    ShowToast(getString(R.string.file_doc_tip1));
                    return;
                }
                sendJson();
            } else if (type.equals("file")) {
                if (name.getText().toString().isEmpty()) {
                    ShowToast(getString(R.string.file_doc_tip1));
                    return;
                }
                if (num.getText().toString().isEmpty()) {
                    ShowToast(getString(R.string.filenum_no));
                    return;
                }
                // "file" mode runs the server check before creating, so sendJson is reached only
                // through check1's callback.
                check1();
            }
        }
    };

    private void sendJson() {
        // Opened here and closed in either callback of the request below.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        // If sortType is neither "4" nor "5" in "file" mode, url stays empty.
        String url = "";
        if (type.equals("dropbox")) {
            url = Info.DropBoxCreateDoc;
            requestParams.put("path", path.getText().toString().trim());
            requestParams.put("directoryName", name.getText().toString().trim());
            requestParams.put("diskId", diskId);
        } else if (type.equals("file")) {
            // sortType "4" posts to FileBoxNew and "5" posts to FileFolderNew; the same sortType
            // is also sent as a parameter.
            if (getIntent().getStringExtra("sortType").equals("4")) {
                url = Info.FileBoxNew;
            } else if (getIntent().getStringExtra("sortType").equals("5")) {
                url = Info.FileFolderNew;
            }
            // sortType and sortParent are passed through from the caller's extras, while sortNo
            // and sortName come from the trimmed inputs.
            requestParams.put("sortType", getIntent().getStringExtra("sortType"));
            requestParams.put("sortParent", getIntent().getStringExtra("sortParent"));
            requestParams.put("sortNo", num.getText().toString().trim());
            requestParams.put("sortName", name.getText().toString().trim());
        }
        RequestPost_Host(url, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                // The two modes expect different replies: "file" expects the plain text "1", and
                // "dropbox" expects JSON with "flag" and "msg".
                if (type.equals("file")) {
                    // Only "1" sets RESULT_OK. Any other reply closes the screen without setting a
                    // result, so the caller receives Android's default RESULT_CANCELED.
                    if (t.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "ok");
                        setResult(RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity(DropBoxCreateDocuActivity.this);
                    } else {
                        AppManager.getAppManager().finishActivity(DropBoxCreateDocuActivity.this);
                    }

                } else if (type.equals("dropbox")) {
                    JSONObject jsonObject = JSON.parseObject(t.toString());
                    // When flag is not "true", the server's msg is shown and the screen stays open
                    // so the user can change the name.
                    if (jsonObject.getString("flag").equals("true")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "ok");
                        setResult(RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity(DropBoxCreateDocuActivity.this);
                    } else {
                        ShowToast(JSON.parseObject(t.toString()).getString("msg"));
                    }
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object t) {
                // A failed request only closes the dialog; the screen stays open and no message is
                // shown.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void check() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sortType", getIntent().getStringExtra("sortType"));
        requestParams.put("sortParent", getIntent().getStringExtra("sortParent"));
        requestParams.put("sortNo", num.getText().toString().trim());
        requestParams.put("sortName", name.getText().toString().trim());
        RequestGet(Info.FileFolderCheck, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                if (t.equals("1")) {
                    ShowToast("该文件夹已经存在");
                } else {
                    sendJson();
                }
            }

            @Override
            public void onFailure(Object t) {

            }
        });
    }

    /**
     * Sends the same four parameters as the create request, using a GET to FilePersonBox. A
     * "status" of false is taken to mean the folder already exists and a toast is shown. When it
     * is true, sendJson performs the creation, and sendJson opens its own progress dialog.
     */
    public void check1() {
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("sortType", getIntent().getStringExtra("sortType"));
        requestParams1.put("sortParent", getIntent().getStringExtra("sortParent"));
        requestParams1.put("sortNo", num.getText().toString().trim());
        requestParams1.put("sortName", name.getText().toString().trim());
        RequestGet(Info.FilePersonBox, requestParams1, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                JSONObject object = JSONObject.parseObject(t.toString());
                boolean status = object.getBoolean("status");
                if (!status) {
                    ShowToast("该文件夹已经存在");
                } else {
                    sendJson();
                }
            }

            @Override
            public void onFailure(Object t) {

            }
        });
    }

}
