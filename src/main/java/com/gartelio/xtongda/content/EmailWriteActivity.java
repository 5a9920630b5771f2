/*
 * Lets the user write a new internal email, reply, reply all, forward, or reopen a draft, and then
 * send it or save it as a draft on the server. The chooseintent launch extra sets the mode.
 * initIntent uses it to prefill the subject, the recipients, the original message in a WebView and
 * the attachment lists. Recipient and copy lists come back from ChoosePeoActivity, and added files
 * come back from PhotoUtils, both through onActivityResult. The send button and the back paths
 * both run Judge, which checks the recipients, subject and body and asks through saveOmail dialogs
 * when something is missing. It then either uploads new local files in upLoadData or calls
 * SendEmail directly, which joins user ids and attachment strings and posts them to one of four
 * endpoints chosen by mode and by IsSave.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.EmailIdBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.EmojiFilter;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.jalnelor.chatdemo.utils.LogWriteUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.text.translate.NumericEntityUnescaper;

/**
 * Acts as its own click listener for the title bar send button and the background layout, as the
 * MyAttachAdapter callback for attachment delete buttons, and as the item click listener for the
 * grid of the original message's attachments.
 */
public class EmailWriteActivity extends BaseActivity implements OnClickListener, MyOnItemClick, OnItemClickListener {
    /**
     * Recipients in display order. initreceiver draws them as chips, removereceiver deletes one by
     * its chip index, and SendEmail joins their user ids into toId2.
     */
    private List<UserBean> userBeanPeo = new ArrayList<UserBean>();
    /**
     * Copy recipients, handled the same way by initcopy, removecopy and the copyToId request
     * parameter.
     */
    private List<UserBean> userBeanCopyPeo = new ArrayList<UserBean>();
    private TextView righttext, toptext;
    private EditText editSubject;
    /**
     * Starts out holding the R.string.email_from text. back, onKeyDown and Judge compare the body
     * against that text to tell an untouched body from a written one.
     */
    private EditText editContent;
    /**
     * Rows 1 to 3 hold recipient chips and rows 4 to 6 hold copy chips. Within each group the
     * first row takes entries 0 to 2, the second row entries 3 to 5, and the third row only an
     * ellipsis.
     */
    private LinearLayout receivelayout1, receivelayout2, receivelayout3, receivelayout4, receivelayout5,
            receivelayout6;
    private GridView attachGridView;
    private RelativeLayout attachLayout;
    private TextView attachTxt;
    private LinearLayout linearLayout;
    /**
     * Launch mode from the chooseintent extra: 1 reply, 2 new mail to one given user, 3 forward, 4
     * new mail with one given file, 5 reopen a draft, 6 reply all. 0 and any other value leave a
     * blank message. Modes 1, 3 and 6 send through the message endpoints together with the
     * original emailId.
     */
    private int chooseintent = 0;
    private boolean isForward = false, isReplay = false, isReplayAll = false;
    private EmailBean emailBean;
    private Button btnattachhide, btnattachshow;
    SelectDataImpl data1;
    private MyAttachAdapter attachAdapter;
    private LinearLayout original_email_layout;
    private WebView webview;
    /**
     * In modes 1, 3 and 6 this also backs onItemClick for the original attachment grid. In mode 5
     * it holds the draft's attachments.
     */
    private List<Attachment> filebeans;// 原邮件附件
    private PhotoUtils photoUtils;
    private String sflag = "1";// 标识邮件是草稿还是发送1是发送0是草稿
    //要发送的附件
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    //原邮件附件
    private ArrayList<Map<String, String>> attachLists = new ArrayList<Map<String, String>>();
    /**
     * Id and name strings for attachments already on the server. Each file adds aid@ym_attachId,
     * to the id string and name* to the name string. Modes 1, 3 and 6 fill them from the original
     * message, getFile rebuilds them from draft entries, and SendEmail puts them before or after
     * the newly uploaded ones.
     */
    private String getAttachMentId = "";
    private String getAttachMentName = "";
    /**
     * Set in modes 4 and 5. In mode 5 with no attachments left, Judge passes IsSendList true, so
     * SendEmail sends empty attachment fields.
     */
    private Boolean fileFlag = false;
    /**
     * Holds the mtype extra in mode 5 and stays empty in every other mode. The value drafts makes
     * SendEmail send the draft's bodyId, plus a sendFlag of 0 when isSend is set.
     */
    private String flag = "";
    /**
     * Set only by the title bar send button, never by the back paths.
     */
    private Boolean isSend = false;
    /**
     * True while a save prompt comes from back or the back key, so cancelling that prompt closes
     * the screen. saveOmail clears it once the user confirms.
     */
    private boolean IsOnKeyDown = false;
    /**
     * Chooses saving as a draft over sending in Judge and upLoadData. Set by back and by the back
     * key.
     */
    private boolean IsSave = false;
    /**
     * Each flag is set once its prompt has been shown. The next Judge pass then lets an empty
     * subject or empty body through instead of asking again.
     */
    private boolean IsTitleNULL = false, IsMessageNULL = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_write);
        // initView must run first, because initIntent writes into the views and into
        // attachAdapter, which initView creates.
        initView();
        initIntent();
        // Creates photoUtils, which addimage, takePicture and onActivityResult all rely on.
        setPortraitChangeListener();

    }

    /**
     * Looks up the views, sets the title and the send label, and seeds the body with the default
     * from text. It binds the editable attachment grid to attachList, so later changes to that
     * list need notifyDataSetChanged to show.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Making the outer layout focusable and giving it focus keeps the initial focus off the
        // text fields. Tapping the layout closes the keyboard through onClick.
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus();
        linearLayout.setOnClickListener(this);
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.email_text_write));
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext.setText(getString(R.string.views_picsel_send_num));//发送
        righttext.setOnClickListener(this);

        receivelayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        receivelayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        receivelayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        receivelayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        receivelayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
        receivelayout6 = (LinearLayout) findViewById(R.id.linearLayout6);

        original_email_layout = (LinearLayout) findViewById(R.id.original_email_layout);

        editSubject = (EditText) findViewById(R.id.editSubject);
        editContent = (EditText) findViewById(R.id.editContent);
        editContent.setText(getString(R.string.email_from));
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (Button) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (Button) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        attachAdapter = new MyAttachAdapter(EmailWriteActivity.this, attachList, this, true, "write", "edit");
        attachGridView.setAdapter(attachAdapter);
        // The counter is the list size followed by the afile string, so an empty list shows 0
        // followed by that unit text.
        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));

        // This WebView shows the original message in reply, reply all and forward modes.
        webview = (WebView) findViewById(R.id.original_content);
        WebSettings webSettings = webview.getSettings();
        webSettings.getTextSize();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
    }// end initview()


    /**
     * Reads chooseintent and the extras for that mode. Each reply or forward branch returns early
     * when the emailinfo extra is null, but only after the subject, recipients and WebView are
     * already set.
     */
    private void initIntent() {
        // 附件集合
        list = new ArrayList<Attachment>();
        Intent intent = getIntent();

        chooseintent = intent.getIntExtra("chooseintent", 0);
        // Reply: the original sender becomes the only recipient, at index 0, and the add-recipient
        // button is hidden. chooseintent 1 also makes initreceiver leave the chips without a
        // remove listener.
        if (chooseintent == 1) {
            emailBean = (EmailBean) intent.getSerializableExtra("reply");
            toptext.setText(getString(R.string.reply));
            editSubject.setText("Re:" + emailBean.getSubject());
            UserBean userBean = new UserBean();
            userBean.setUserId(emailBean.getFromId());
            userBean.setUserName(emailBean.getUserName());
            userBeanPeo.add(0, userBean);
            findViewById(R.id.btn_email_addreceive).setVisibility(View.GONE);
            original_email_layout.setVisibility(View.VISIBLE);
            // The page URL is the stored regUrl base plus /email/messageEmail?emailId= and the id
            // of the first entry in the email list, for example
            // base/email/messageEmail?emailId=42. synCookies first gives the WebView the stored
            // session id.
            String url = Cfg.loadStr(getApplicationContext(), "regUrl", "")
                    + "/email/messageEmail?emailId=" + emailBean.getEmailList().get(0).getEmailId();
            synCookies(getApplicationContext(), url,
                    Cfg.loadStr(MyApplication.getContext(), "JSESSIONID", ""));
            webview.loadUrl(url);
            isReplay = true;

            initreceiver();

            // 附件信息
            filebeans = (List<Attachment>) intent.getSerializableExtra("emailinfo");
            // Without attachment info the method stops here and the original attachment grid gets
            // no adapter.
            if (filebeans == null) return;
            ArrayList<Map<String, String>> filearrayList = new ArrayList<Map<String, String>>();
            final GridView original_gridview = (GridView) findViewById(R.id.original_gridview);

            // Each original attachment becomes a map for the read-only grid and is also appended
            // to getAttachMentId and getAttachMentName, so a reply carries the original files
            // without uploading them again. Example: aid 7, ym y, attachId 99 and name a.txt add
            // 7@y_99, and a.txt*.
            for (int i = 0; i < filebeans.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fileName", filebeans.get(i).getAttachName());
                map.put("filePath", filebeans.get(i).getFile_real_path());
                map.put("fileId", filebeans.get(i).getAid());
                map.put("attachMentId", filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",");
                map.put("attachMentName", filebeans.get(i).getAttachName() + "*");
                getAttachMentId += filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",";
                getAttachMentName += filebeans.get(i).getAttachName() + "*";
                filearrayList.add(map);
            }
            // Unlike attachAdapter, this adapter is built with false. Taps on its items go to
            // onItemClick, which opens showpop for the matching filebeans entry.
            MyAttachAdapter myAttachAdapter = new MyAttachAdapter(EmailWriteActivity.this, filearrayList,
                    (MyOnItemClick) this, false, "write", "edit");

            original_gridview.setAdapter(myAttachAdapter);
            original_gridview.setOnItemClickListener(this);

        } else if (chooseintent == 2) {
            // New mail to one user: the user_name and user_id extras become the single recipient,
            // and the chip stays removable.
            UserBean userBean = new UserBean();
            userBean.setUserName(intent.getStringExtra("user_name"));
            userBean.setUserId(intent.getStringExtra("user_id"));
            userBeanPeo.add(userBean);
            initreceiver();
        } else if (chooseintent == 3) {
            // Forward uses the same original message view and attachment handling as reply, but
            // presets no recipients.
            emailBean = (EmailBean) intent.getSerializableExtra("forward");
            toptext.setText(getString(R.string.forward));
            editSubject.setText("Fw:" + emailBean.getSubject());

            original_email_layout.setVisibility(View.VISIBLE);
            String url = Cfg.loadStr(getApplicationContext(), "regUrl", "")
                    + "/email/messageEmail?emailId=" + emailBean.getEmailList().get(0).getEmailId();
            synCookies(getApplicationContext(), url,
                    Cfg.loadStr(MyApplication.getContext(), "JSESSIONID", ""));
            webview.loadUrl(url);
            isForward = true;

            // 附件信息
            filebeans = (List<Attachment>) intent.getSerializableExtra("emailinfo");
            if (filebeans == null) return;
            ArrayList<Map<String, String>> filearrayList = new ArrayList<Map<String, String>>();
            final GridView original_gridview = (GridView) findViewById(R.id.original_gridview);

            for (int i = 0; i < filebeans.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fileName", filebeans.get(i).getAttachName());
                map.put("filePath", filebeans.get(i).getFile_real_path());
                map.put("fileId", filebeans.get(i).getAid());
                map.put("attachMentId", filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",");
                map.put("attachMentName", filebeans.get(i).getAttachName() + "*");
                getAttachMentId += filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",";
                getAttachMentName += filebeans.get(i).getAttachName() + "*";
                filearrayList.add(map);
            }

            MyAttachAdapter myAttachAdapter = new MyAttachAdapter(EmailWriteActivity.this, filearrayList,
                    (MyOnItemClick) this, false, "write", "edit");
            original_gridview.setAdapter(myAttachAdapter);
            original_gridview.setOnItemClickListener(this);
        } else if (chooseintent == 4) {
            // One file from the fileName and filePath extras becomes the first attachment. The map
            // has no fileId key, so the file is uploaded on send.
            fileFlag = true;
            emailBean = (EmailBean) intent.getSerializableExtra("emailbean");
            Map<String, String> map = new HashMap<String, String>();
            map.put("fileName", getIntent().getStringExtra("fileName"));
            map.put("filePath", getIntent().getStringExtra("filePath"));
            attachList.add(map);
            // 刷新适配器
            attachAdapter.notifyDataSetChanged();
            if (attachList.size() > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
            attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
        } else if (chooseintent == 5) {// 草稿使用
            // Draft: the subject, HTML body, recipients and attachments are restored from the
            // emailbean and emailinfo extras.
            fileFlag = true;
            emailBean = (EmailBean) intent.getSerializableExtra("emailbean");
            mtype = intent.getStringExtra("mtype");
            flag = mtype;

            // 附件信息
            filebeans = (List<Attachment>) intent.getSerializableExtra("emailinfo");

            editSubject.setText(emailBean.getSubject());
            editContent.setText(Html.fromHtml(emailBean.getContent()));

            // 收件人抄送人信息
            try {
                // Ids and names are parallel comma lists, so ids 3,5 with names A,B give chips A
                // and B. If the name list is shorter or a field is null, the exception is caught
                // and logged, and the entries read so far are kept.
                String[] idString = emailBean.getToId2().split(",");
                String[] nameString = emailBean.getToName().split(",");

                for (int i = 0; i < idString.length; i++) {
                    UserBean userBean = new UserBean();
                    userBean.setUserId(idString[i]);
                    userBean.setUserName(nameString[i]);
                    userBeanPeo.add(i, userBean);
                }

                String[] ccidString = emailBean.getCopyToId().split(",");
                String[] ccnameString = emailBean.getCopyName().split(",");

                for (int k = 0; k < ccidString.length; k++) {
                    UserBean userBean = new UserBean();
                    userBean.setUserId(ccidString[k]);
                    userBean.setUserName(ccnameString[k]);
                    userBeanCopyPeo.add(k, userBean);
                }
            } catch (Exception e) {
                LogUtil.e("hpp", "数据出错了");
            }

            // Chips are drawn only when the draft stored recipient or copy ids.
            if (emailBean.getToId2() != null && !emailBean.getToId2().equals("")) {
                initreceiver();
            }

            if (emailBean.getCopyToId() != null && !emailBean.getCopyToId().equals("")) {
                initcopy();
            }

            if (filebeans == null) return;
            // Draft attachments keep their fileId. upLoadData therefore leaves them out of the
            // file array, and getFile treats them as already on the server.
            for (int i = 0; i < filebeans.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fileName", filebeans.get(i).getAttachName());
                map.put("filePath", filebeans.get(i).getFile_real_path());
                map.put("fileId", filebeans.get(i).getAid());
                map.put("attachMentId", filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",");
                map.put("attachMentName", filebeans.get(i).getAttachName() + "*");
                map.put("size", filebeans.get(i).getSize());
                attachList.add(map);
            }
            //刷新适配器
            attachAdapter.notifyDataSetChanged();
            if (attachList.size() > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
            attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));

        } else if (chooseintent == 6) {
            // Reply all: the recipients are the sender plus every original recipient except the
            // current user. The copy list also leaves out the current user.
            emailBean = (EmailBean) intent.getSerializableExtra("replyAll");
            toptext.setText(getString(R.string.replyAll));
            editSubject.setText("ReAll:" + emailBean.getSubject());
            UserBean userBean = new UserBean();
            userBean.setUserId(emailBean.getFromId());
            userBean.setUserName(emailBean.getUserName());
            userBeanPeo.add(userBean);
            if (!TextUtils.isEmpty(emailBean.getToId2())) {
                try {
                    String[] idString = emailBean.getToId2().split(",");
                    String[] nameString = emailBean.getToName().split(",");
                    for (int i = 0; i < idString.length; i++) {
                        // Cfg's stored userId identifies the current user, so that user is not
                        // mailed again.
                        if (!idString[i].equals(Cfg.loadStr(this, "userId", ""))) {
                            UserBean userBeans = new UserBean();
                            userBeans.setUserId(idString[i]);
                            userBeans.setUserName(nameString[i]);
                            userBeanPeo.add(userBeans);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("hpp", "数据出错了");
                }
                // Passing the list through a HashSet drops the entries UserBean's equality treats
                // as duplicates. A HashSet keeps no order, so the sender need not stay first.
                HashSet<UserBean> set = new HashSet<UserBean>(userBeanPeo);
                userBeanPeo.clear();
                userBeanPeo.addAll(set);
            }
            if (!TextUtils.isEmpty(emailBean.getCopyToId())) {
                try {
                    String[] ccidString = emailBean.getCopyToId().split(",");
                    String[] ccnameString = emailBean.getCopyName().split(",");
                    for (int k = 0; k < ccidString.length; k++) {
                        if (!ccidString[k].equals(Cfg.loadStr(this, "userId", ""))) {
                            UserBean userBeans = new UserBean();
                            userBeans.setUserId(ccidString[k]);
                            userBeans.setUserName(ccnameString[k]);
                            userBeanCopyPeo.add(userBeans);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("hpp", "数据出错了");
                }
            }
            original_email_layout.setVisibility(View.VISIBLE);
            String url = Cfg.loadStr(getApplicationContext(), "regUrl", "")
                    + "/email/messageEmail?emailId=" + emailBean.getEmailList().get(0).getEmailId();
            synCookies(getApplicationContext(), url,
                    Cfg.loadStr(MyApplication.getContext(), "JSESSIONID", ""));
            webview.loadUrl(url);
            isReplayAll = true;

            initreceiver();
            initcopy();

            // 附件信息
            filebeans = (List<Attachment>) intent.getSerializableExtra("emailinfo");
            if (filebeans == null) return;
            ArrayList<Map<String, String>> filearrayList = new ArrayList<Map<String, String>>();
            final GridView original_gridview = (GridView) findViewById(R.id.original_gridview);

            // The maps are the same as in reply mode, plus the size key.
            for (int i = 0; i < filebeans.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fileName", filebeans.get(i).getAttachName());
                map.put("filePath", filebeans.get(i).getFile_real_path());
                map.put("fileId", filebeans.get(i).getAid());
                map.put("attachMentId", filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",");
                map.put("attachMentName", filebeans.get(i).getAttachName() + "*");
                map.put("size", filebeans.get(i).getSize());
                getAttachMentId += filebeans.get(i).getAid() + "@" + filebeans.get(i).getYm() + "_" + filebeans.get(i).getAttachId() + ",";
                getAttachMentName += filebeans.get(i).getAttachName() + "*";
                filearrayList.add(map);
            }

            MyAttachAdapter myAttachAdapter = new MyAttachAdapter(
                    EmailWriteActivity.this, filearrayList,
                    (MyOnItemClick) this,
                    false, "write", "edit");
            original_gridview.setAdapter(myAttachAdapter);
            original_gridview.setOnItemClickListener(this);
        }
    }

    /**
     * Creates photoUtils with a callback that turns each returned path into an attachment named by
     * the text after the last slash, so /x/y/b.jpg gives b.jpg. These maps have no fileId, so the
     * files are uploaded on send.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> pathMap) {
                // A null or empty result adds nothing and leaves the counter unchanged.
                if (pathMap == null || pathMap.size() == 0) {
                    return;
                }
                for (String path : pathMap.values()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fileName", path.substring(path.lastIndexOf("/") + 1));
                    map.put("filePath", path);
                    attachList.add(map);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                }
                attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * Only the original attachment grids register this listener. Those grids were built from
     * filebeans in the same order, so position indexes filebeans directly.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        showpop(filebeans, filebeans.get(position), position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // isFastClick rejects a second tap within one second, so a double tap starts only
                // one Judge pass.
                if (!isFastClick()) {
                    isSend = true;
                    Judge();
                } else {
                    Toast.makeText(this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linearLayout:
                CloseKeyBoard();
                break;
        }
    }

    // 附件列表中按钮的点击
    @Override
    public void onItemClick(int resId, int position) {
        // Only the delete button is handled. The entry is removed after the dialog is confirmed,
        // and the attachment area is hidden once the list is empty.
        switch (resId) {
            case R.id.iv_file_del:
                // 移除
                MyDialogTool.showCustomDialog(this, getResources().getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                        if (attachList.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
                break;
        }
    }

    /**
     * Routes results by request code. Code 100 re-checks the camera permission, codes 1 and 2
     * replace the recipient or copy list from ChoosePeoActivity, and codes 3 to 5 go to
     * photoUtils, whose callback adds the files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            // On API 23 and later with the camera granted, opens the camera. Every other case,
            // including older versions, shows the permission toast.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }

        switch (requestCode) {
            case 1:
                // A returned intent carries the chosen users as JSON text under the user extra.
                // Parsing replaces the list object as a whole rather than adding to it.
                if (intent != null) {
                    userBeanPeo = JSONArray.parseArray(intent.getSerializableExtra("user").toString(), UserBean.class);
                } else {
                    // With no intent, the selection is read back from the shared SelectDataImpl
                    // map, in that map's iteration order.
                    if (userBeanPeo != null && userBeanPeo.size() > 0) {
                        userBeanPeo.clear();
                    }
                    data1 = SelectDataImpl.getSelectIntence();
                    Map<String, UserBean> map = data1.getMapData();
                    Set s = map.entrySet();
                    Iterator it = s.iterator();
                    while (it.hasNext()) {
                        Map.Entry m = (Map.Entry) it.next();
                        UserBean dataBean = (UserBean) m.getValue();
                        userBeanPeo.add(dataBean);
                    }
                }
                initreceiver();
                break;
            case 2:
                if (intent != null) {
                    userBeanCopyPeo = JSONArray.parseArray(intent.getSerializableExtra("user").toString(), UserBean.class);
                } else {
                    if (userBeanCopyPeo != null && userBeanCopyPeo.size() > 0) {
                        userBeanCopyPeo.clear();
                    }
                    data1 = SelectDataImpl.getSelectIntence();
                    Map<String, UserBean> map = data1.getMapData();
                    Set s = map.entrySet();
                    Iterator it = s.iterator();
                    while (it.hasNext()) {
                        Map.Entry m = (Map.Entry) it.next();
                        UserBean dataBean = (UserBean) m.getValue();
                        userBeanCopyPeo.add(dataBean);
                    }
                }
                initcopy();
                break;
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(EmailWriteActivity.this, requestCode, resultCode, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the recipient chips from userBeanPeo. Entries 0 to 2 go to the first row and 3 to 5
     * to the second. When there are seven or more, the seventh adds a single ellipsis to the third
     * row and the loop ends, so eight recipients show three chips, three chips and the ellipsis.
     */
    public void initreceiver() {
        receivelayout1.removeAllViews();
        receivelayout2.removeAllViews();
        receivelayout3.removeAllViews();

        // One LayoutParams object is shared by every chip, with 5 px margins on the left, right
        // and top.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        for (int i = 0; i < userBeanPeo.size(); i++) {
            if (i < 3) {
                final String name = userBeanPeo.get(i).getUserName();
                final TextView textview = new TextView(EmailWriteActivity.this);
                // The tag holds the list index. removereceiver reads it back to know which entry
                // to drop.
                textview.setTag(i);
                textview.setText(name);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout1.addView(textview, lp);

                // Reply mode keeps the sender fixed, so its chip gets no click listener.
                if (chooseintent != 1) {
                    textview.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            removereceiver(textview);
                        }
                    });
                }
            }

            if (i > 2 && i < 6) {
                final String name = userBeanPeo.get(i).getUserName();
                final TextView textview = new TextView(EmailWriteActivity.this);
                textview.setTag(i);
                textview.setText(name);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout2.addView(textview, lp);
                if (chooseintent != 1) {
                    textview.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            removereceiver(textview);

                        }
                    });
                }
            }

            if (i > 5) {
                final TextView textview = new TextView(EmailWriteActivity.this);
                textview.setTextColor(Color.rgb(38, 38, 38));
                textview.setText("······");
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout3.addView(textview, lp);
                return;
            }
        }
    }

    /**
     * Same layout as initreceiver, applied to the copy list in rows 4 to 6, except that copy chips
     * are always removable.
     */
    public void initcopy() {
        receivelayout4.removeAllViews();
        receivelayout5.removeAllViews();
        receivelayout6.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        for (int i = 0; i < userBeanCopyPeo.size(); i++) {
            if (i < 3) {
                final String name = userBeanCopyPeo.get(i).getUserName();
                final TextView textview = new TextView(EmailWriteActivity.this);
                textview.setTag(i);
                textview.setText(name);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout4.addView(textview, lp);
                textview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        removecopy(textview);
                    }
                });

            }

            if (i > 2 && i < 6) {
                final String name = userBeanCopyPeo.get(i).getUserName();
                final TextView textview = new TextView(EmailWriteActivity.this);
                textview.setTag(i);
                textview.setText(name);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout5.addView(textview, lp);
                textview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        removecopy(textview);
                    }
                });
            }

            if (i > 5) {
                final TextView textview = new TextView(EmailWriteActivity.this);
                textview.setTextColor(Color.rgb(38, 38, 38));
                textview.setText("······");
                textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                receivelayout6.addView(textview, lp);
                return;
            }
        }
    }

    /**
     * Opens ChoosePeoActivity with the current recipients, and the result comes back under request
     * code 1. AddCopy differs only in the list it passes and in request code 2, which is how
     * onActivityResult tells the two apart.
     */
    public void AddReceiver(View v) {
        Intent intent = new Intent(EmailWriteActivity.this, ChoosePeoActivity.class);
        intent.putExtra("request", 1);
        intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
        startActivityForResult(intent, 1);
    }

    /**
     * The request extra is 1 here as well; only request code 2 routes the result to the copy list.
     */
    public void AddCopy(View v) {
        Intent intent = new Intent(EmailWriteActivity.this, ChoosePeoActivity.class);
        intent.putExtra("request", 1);
        intent.putExtra("userBeanPeo", (Serializable) userBeanCopyPeo);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the bottom popup for picking a picture, taking a photo or picking a file.
     */
    public void addimage(View view) {
        showPopd(photoUtils);
    }

    /**
     * Shows a bottom popup with cancel, pick picture, take photo and pick file buttons.
     * backgroundAlpha is called with 0.5 while the popup is open and set back to 1.0 on dismiss
     * and in each button handler.
     */
    public void showPopd(final PhotoUtils photoUtils) {
        CloseKeyBoard();
        View popupView = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button cancle = (Button) popupView.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) popupView.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) popupView.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) popupView.findViewById(R.id.file_add);
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });

        photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectActivity(EmailWriteActivity.this);
            }
        });

        // 拍照
        play_photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                // Requests the camera permission under code 100. On success PermissionGen calls
                // takePicture, the method annotated for that code.
                PermissionGen.needPermission(EmailWriteActivity.this, 100, Manifest.permission.CAMERA);
            }
        });

        // 文件
        file_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectFileActivity(EmailWriteActivity.this);
            }
        });
    }

    // 通过注解来声明请求成功的回调
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        // The annotation's request code must match the 100 passed to needPermission in showPopd.
        photoUtils.takePicture(EmailWriteActivity.this);
    }

    /**
     * After confirmation, drops the entry at the chip's tag index and redraws all chips. Redrawing
     * renumbers the tags, so later taps still match list positions.
     */
    public void removereceiver(final View view) {
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_the_addresseer), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                int tag = (int) view.getTag();
                userBeanPeo.remove(tag);
                receivelayout1.removeView(view);
                initreceiver();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Same as removereceiver for the copy list; initcopy then redraws every copy row.
     */
    public void removecopy(final View view) {
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_the_CC), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                int tag = (int) view.getTag();
                userBeanCopyPeo.remove(tag);
                receivelayout5.removeView(view);
                initcopy();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * On confirm, empties attachList and hides the attachment area.
     */
    public void attachDelAll(final View v) {
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                attachList.clear();
                attachLayout.setVisibility(View.GONE);
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Hides the grid and swaps the hide button for the show button.
     */
    public void attachHide(View v) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the buttons back, but shows the grid again only when there are attachments.
     */
    public void attachShow(View v) {
        if (attachList != null) {
            if (attachList.size() != 0) {
                attachGridView.setVisibility(View.VISIBLE);
            }
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    /**
     * Uploads the local files from attachList in one request, then passes the returned Attachment
     * list to SendEmail with an endpoint chosen from the mode and IsSave. Entries with a fileId
     * are already on the server, and their slot in the file array stays null.
     */
    private void upLoadData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "email");
        // The array has the same size as the whole list, so each index matches its attachList
        // entry.
        File[] file = new File[attachList.size()];
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                file[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", file);
        // The company parameter is xoa followed by the stored companyId.
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));

        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                com.alibaba.fastjson.JSONObject jb = JSON.parseObject(response.toString());
                LogWriteUtils.saveContent2File("start-login：fasong1=" + response.toString());
                DialogUtil.getInstance().dismissProgressDialog();
                // The obj array in the response describes the uploaded files. SendEmail turns them
                // into the attachmentId and attachmentName strings.
                list = JSON.parseArray(jb.getJSONArray("obj").toString(), Attachment.class);
                // Outside draft mode, reply, forward and reply all use the message endpoints with
                // the original's emailId, and every other mode uses the plain endpoints. Drafts
                // always use the plain endpoints with no emailId.
                if (chooseintent != 5) {
                    if (IsSave) {
                        if (chooseintent == 3 || chooseintent == 1 || chooseintent == 6) {
                            SendEmail("/saveMessageEmail", getString(R.string.sendsuccessSave), list, emailBean.getEmailList().get(0).getEmailId(), false);
                        } else {
                            SendEmail("/saveEmail", getString(R.string.sendsuccessSave), list, "", false);
                        }
                    } else {
                        if (chooseintent == 3 || chooseintent == 1 || chooseintent == 6) {
                            SendEmail("/sendMessageEmail", getString(R.string.sendsuccessfully), list, emailBean.getEmailList().get(0).getEmailId(), false);
                        } else {
                            SendEmail("/sendEmail", getString(R.string.sendsuccessfully), list, "", false);
                        }
                    }
                } else {// 草稿使用
                    if (IsSave) {
                        SendEmail("/saveEmail", getString(R.string.sendsuccessSave), list, "", false);
                    } else {
                        SendEmail("/sendEmail", getString(R.string.sendsuccessfully), list, "", false);
                    }
                }
            }

            @Override
            public void onFailure(Object response) {
                // On failure only the progress dialog is closed, and the message is neither sent
                // nor saved.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Attachments returned by the latest upload; initIntent starts it as an empty list.
     * SendEmail's own list parameter shadows this field.
     */
    private List<Attachment> list;

    /**
     * Posts the message to Info.Email plus the endpoint. list holds newly uploaded attachments or
     * is null, and a non-empty getEmailId is sent as emailId. IsSendList true blanks the
     * attachment fields, but only outside reply, forward and reply all. On success a msg of
     * needAdmin only shows a notice; any other success closes the screen.
     */
    private void SendEmail(String url, final String successMsg, List<Attachment> list, String getEmailId, boolean IsSendList) {
        DialogUtil.getInstance().showProgressDialog(this);
        StringBuilder strRecI = new StringBuilder();
        StringBuilder strcc = new StringBuilder();
        String string_subject = editSubject.getText().toString();
        editContent.getText().toString().trim();
        // Joins recipient ids with commas and no trailing comma, so ids 12 and 34 give 12,34. The
        // toId2 step below appends one more comma.
        for (int i = 0; i < userBeanPeo.size(); i++) {
            strRecI.append(userBeanPeo.get(i).getUserId());
            if (i < userBeanPeo.size() - 1) {
                strRecI.append(",");
            }
        }
        for (int i2 = 0; i2 < userBeanCopyPeo.size(); i2++) {
            strcc.append(userBeanCopyPeo.get(i2).getUserId());
            if (i2 < userBeanCopyPeo.size() - 1) {
                strcc.append(",");
            }
        }

        if (!attachList.containsAll(attachList)) {
            attachList.addAll(attachList);
        }

        RequestParams params = new RequestParams();
        params.put("fromId", Cfg.loadStr(getApplication(), "userId", ""));


        // A draft opened with mtype drafts sends its bodyId. When the send button started this
        // pass, sendFlag 0 is sent as well.
        if (flag.equals("drafts")) {
            if (isSend) {
                params.put("sendFlag", "0");
            }
            params.put("bodyId", emailBean.getBodyId());
        }
        // An empty list sends an empty string. Otherwise a trailing comma is added, so 12,34 is
        // sent as 12,34, and the same holds for copyToId.
        if (strRecI.toString().isEmpty()) {
            params.put("toId2", "");
        } else {
            params.put("toId2", strRecI + ",");
        }
        // Html.toHtml wraps the plain text in paragraph and line-break markup and writes special
        // and non-ASCII characters as entities. NumericEntityUnescaper turns only numeric entities
        // back into characters, so the entities for <, > and & stay escaped.
        params.put("content", new NumericEntityUnescaper().translate(Html.toHtml(new SpannableString(editContent.getText().toString()))));
        params.put("subject", string_subject);

        if (strcc.toString().isEmpty()) {
            params.put("copyToId", "");
        } else {
            params.put("copyToId", strcc + ",");
        }

        // Only calls for the message endpoints pass an emailId; calls for the plain endpoints pass
        // an empty string, so no emailId is sent.
        if (!getEmailId.isEmpty()) params.put("emailId", getEmailId);

        String attachmentId = "";
        String attachmentName = "";

        // Reply, forward and reply all put the original's attachment strings first and the new
        // uploads after them. Both fields are sent even when empty.
        if (chooseintent == 3 || chooseintent == 6 || chooseintent == 1) {
            // 附件字符串
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    attachmentId += list.get(i).getAid() + "@"
                            + list.get(i).getYm() + "_"
                            + list.get(i).getAttachId() + ",";
                    attachmentName += list.get(i).getAttachName() + "*";
                }
            }
            params.put("attachmentId", getAttachMentId + attachmentId);
            params.put("attachmentName", getAttachMentName + attachmentName);
        } else {
            // Other modes put new uploads first and append any stored strings. With no upload list
            // but stored strings, as when every draft file is already on the server, the stored
            // strings are sent alone.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    attachmentId += list.get(i).getAid() + "@"
                            + list.get(i).getYm() + "_"
                            + list.get(i).getAttachId() + ",";
                    attachmentName += list.get(i).getAttachName() + "*";
                }

                if (!getAttachMentName.isEmpty()) {
                    attachmentId = attachmentId + getAttachMentId;
                    attachmentName = attachmentName + getAttachMentName;
                }
                params.put("attachmentName", attachmentName);
                params.put("attachmentId", attachmentId);
            }

            if (list == null && !getAttachMentId.isEmpty()) {
                params.put("attachmentName", getAttachMentName);
                params.put("attachmentId", getAttachMentId);
            }
            // IsSendList overrides the values set above with empty fields.
            if (IsSendList) {
                params.put("attachmentName", "");
                params.put("attachmentId", "");
            }
        }
        // remind is always sent as 1 and smsDefault as 0.
        params.put("remind", "1");
        params.put("smsDefault", "0");

        RequestPost_Host(Info.Email + url, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject resultJson = JSON.parseObject(response.toString());
                LogWriteUtils.saveContent2File("start-login：fasong2=" + response.toString());
                // The response's flag is compared as a string. Any value other than true shows the
                // server's msg.
                if (resultJson.getString("flag").equals("true")) {
                    if (!TextUtils.isEmpty(resultJson.getString("msg")) && resultJson.getString("msg").equals("needAdmin")) {
                        Toast.makeText(EmailWriteActivity.this, getResources().getString(R.string.sureApprover), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EmailWriteActivity.this, successMsg, Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().finishActivity(EmailWriteActivity.this);
                    }
                } else {
                    ShowToast(resultJson.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.sendfailed));
                Toast.makeText(EmailWriteActivity.this, "发送报错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 监听退出键触发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The message counts as untouched when both recipient lists are empty, the subject is
        // empty and the body still equals the default text, ignoring case. An untouched message
        // closes the screen; otherwise the save-draft prompt is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userBeanCopyPeo.size() == 0 && userBeanPeo.size() == 0 && editSubject.getText().toString().isEmpty() && editContent.getText().toString().equalsIgnoreCase(getString(R.string.email_from))) {
                AppManager.getAppManager().finishActivity(this);
            } else {
                IsSave = true;
                IsOnKeyDown = true;
                saveOmail(getString(R.string.email_tip));
            }
        }
        return false;

    }

    @Override
    public void back(View v) {
        CloseKeyBoard();
        // Same untouched test as onKeyDown. Here the shared selection map from the people chooser
        // is also cleared before closing.
        if (userBeanCopyPeo.size() == 0 && userBeanPeo.size() == 0 && editSubject.getText().toString().isEmpty() && editContent.getText().toString().equalsIgnoreCase(getString(R.string.email_from))) {
            if (data1 != null && data1.getMapData() != null) {
                data1.removeMap();
            }
            AppManager.getAppManager().finishActivity(this);
        } else {
            IsSave = true;
            IsOnKeyDown = true;
            saveOmail(getString(R.string.email_tip));
        }
    }

    /**
     * Shows a confirm dialog with the given message; the parameter hides the flag field and does
     * not change it. Confirm reruns Judge, guarded by isFastClick. Cancel closes the screen only
     * while IsOnKeyDown is set.
     */
    @SuppressLint("InflateParams")
    public void saveOmail(String flag) {
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, flag, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                if (!isFastClick()) {
                    Judge();
                    // IsOnKeyDown is cleared after Judge, so cancelling any later prompt leaves
                    // the screen open.
                    IsOnKeyDown = false;
                } else {
                    Toast.makeText(EmailWriteActivity.this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void setOnCancelListener() {
                if (IsOnKeyDown) {
                    AppManager.getAppManager().finishActivity(EmailWriteActivity.this);
                }
            }
        });
    }

    /**
     * Static, so it is shared by every instance. It is updated on every call, whether the tap is
     * rejected or not.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;

    /**
     * Returns true when fewer than MIN_DELAY_TIME ms have passed since the previous call. Calls at
     * 5000 and 5600 ms differ by 600, which is under 1000, so the second returns true; a third
     * call at 6700 is 1100 after the second, so it returns false. Because rejected calls also
     * store the time, taps every 900 ms keep being rejected.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        if ((currentTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * The mtype extra from draft mode; flag holds the same value for SendEmail.
     */
    private String mtype;

    /**
     * Checks in order: at least one recipient, a subject unless an empty one was already
     * confirmed, and a body that is neither empty nor the default text unless that was already
     * confirmed. Each prompt goes through saveOmail, whose confirm calls Judge again. Once the
     * checks pass, IsSave chooses between saving and sending.
     */
    private void Judge() {
        if (userBeanPeo.size() == 0) {
            erralert(getString(R.string.select_at_least));
        } else if (editSubject.getText().toString().isEmpty() && !IsTitleNULL) {
            IsTitleNULL = true;
            saveOmail(getString(R.string.select_at_title));
        } else if ((!editContent.getText().toString().isEmpty() && !editContent.getText().toString().equalsIgnoreCase(getString(R.string.email_from))) || IsMessageNULL) {
            // Only the subject is checked for Emoji; the body is not.
            if (EmojiFilter.containsEmoji(editSubject.getText().toString().trim())) {
                erralert("当前主题含有Emoji表情");
            } else {
                if (IsSave) {// 存草稿
                    // A draft without a subject takes the first attachment's file name, such as
                    // b.jpg.
                    if (editSubject.getText().toString().isEmpty() && attachList.size() != 0) {
                        editSubject.setText(attachList.get(0).get("fileName").toString());
                    }
                    sflag = "0";
                    // When attachList has any file, upLoadData uploads it and then calls SendEmail
                    // itself. With no files, SendEmail is called directly with no upload list and
                    // IsSendList true.
                    if (chooseintent != 5) {// 不是草稿
                        if (attachList.size() != 0) {
                            upLoadData();
                        } else {
                            if (chooseintent == 3 || chooseintent == 1 || chooseintent == 6) {
                                SendEmail("/saveMessageEmail", getString(R.string.sendsuccessSave), null, emailBean.getEmailList().get(0).getEmailId(), true);
                            } else {
                                SendEmail("/saveEmail", getString(R.string.sendsuccessSave), null, "", true);
                            }
                        }
                    } else {// 是草稿
                        // An opened draft goes through getFile, so files it already holds on the
                        // server are not uploaded again.
                        if (attachList.size() != 0) {
                            getFile("/saveEmail");
                        } else {// 已存在邮件没附件
                            // In draft mode fileFlag is always true, so this branch sends empty
                            // attachment fields.
                            if (attachList.size() == 0 && fileFlag) {
                                SendEmail("/saveEmail", getString(R.string.sendsuccessSave), null, "", true);
                            } else {
                                SendEmail("/saveEmail", getString(R.string.sendsuccessSave), null, "", false);
                            }
                        }
                    }
                } else {// 发送
                    // Sending follows the same routing as saving, with the send endpoints and the
                    // send success text.
                    if (chooseintent != 5) {// 不是草稿
                        if (attachList.size() != 0) {
                            upLoadData();
                        } else {
                            if (chooseintent == 3 || chooseintent == 1 || chooseintent == 6) {
                                SendEmail("/sendMessageEmail", getString(R.string.sendsuccessfully), null, emailBean.getEmailList().get(0).getEmailId(), true);
                            } else {
                                SendEmail("/sendEmail", getString(R.string.sendsuccessfully), null, "", true);
                            }
                        }
                    } else {// 是草稿
                        if (attachList.size() != 0) {
                            getFile("/sendEmail");
                        } else {
                            // 已存在邮件没附件
                            if (attachList.size() == 0 && fileFlag) {
                                SendEmail("/sendEmail", getString(R.string.sendsuccessfully), null, "", true);
                            } else {
                                SendEmail("/sendEmail", getString(R.string.sendsuccessfully), null, "", false);
                            }
                        }
                    }
                }
            }
        } else {
            // An empty or unchanged body asks once, and the next pass lets it through.
            IsMessageNULL = true;
            saveOmail(getString(R.string.select_at_content));
        }
    }

    /***
     * 先上传新文件
     *
     * @param url
     */
    public void getFile(String url) {

        // Splits the draft's attachments into new local files and files already on the server. The
        // stored id and name strings are rebuilt from the files on the server only, so removed
        // draft files are no longer sent.
        Boolean isUploadFile = false;
        Boolean isNoUploadFile = false;
        getAttachMentId = "";
        getAttachMentName = "";

        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {// 说明是要更新进去的
                isUploadFile = true;
            } else {
                isNoUploadFile = true;
                getAttachMentId += attachList.get(i).get("attachMentId");
                getAttachMentName += attachList.get(i).get("attachMentName");
            }
        }

        // Any new file means an upload, after which upLoadData appends the rebuilt strings to the
        // uploaded ones. With only stored files, SendEmail sends the rebuilt strings without
        // uploading anything.
        if ((isUploadFile && isNoUploadFile) || (isUploadFile && !isNoUploadFile)) {
            upLoadData();
        } else if (!isUploadFile && isNoUploadFile) {
            if (url.equals("/saveEmail")) {
                SendEmail(url, getString(R.string.sendsuccessSave), null, "", false);
            } else {
                SendEmail(url, getString(R.string.sendsuccessfully), null, "", false);
            }
        }
    }


    /**
     * Clears the WebView's session cookies and sets JSESSIONID for the given URL to the session id
     * the app stored, so the page load carries that session. CookieSyncManager is created before
     * use and synced afterwards for older platform versions.
     */
    public void synCookies(Context context, String url, String session) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, "JSESSIONID=" + session);
        CookieSyncManager.getInstance().sync();
    }
}// end class
