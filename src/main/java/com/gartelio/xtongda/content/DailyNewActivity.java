/*
 * Lets the user write a new diary entry or edit an existing one, chosen by the "flag" Intent extra
 * ("1" new, "2" edit), and posts it to the server. On start it fills the form from the Intent,
 * turns any passed Attachment list into attachment maps, and asks the server for the default share
 * recipients. Recipients come back from ChoosePeoActivity under request code 1, and picked photos
 * or files arrive through PhotoUtils. All of these go into the shared fields uidStr, dtype and
 * attachList. On save the form is checked first. Any newly picked local files are uploaded through
 * upLoadData, and the returned Attachment list is passed to sendDailyData; without new files the
 * form is posted directly. getFile fills getAttachMentId/getAttachMentName for sendDailyData to
 * append.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.DailyBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建日志
 */
public class DailyNewActivity extends BaseActivity implements View.OnClickListener, MyOnItemClick {
    private TextView mTitleTV;
    private TextView mSave;
    private LinearLayout shareLayout;
    private TextView mDate;
    private EditText mTitle;
    private EditText mMessage;
    private TextView mShare;
    private RadioGroup mDailyType;
    private RadioButton workButton, selfButton;
    private Context mContext;
    /**
     * Diary type sent as diaType: "1" is a work diary with the share row shown, "2" is a self
     * diary with the share row hidden.
     */
    private String dtype = "1";
    /**
     * "1" means new and "2" means edit; onCreate replaces the default with the Intent's "flag"
     * extra.
     */
    private String flag = "1";
    private String shareName;
    private String toId;
    /**
     * Recipients from the most recent share-picker result, or rebuilt from selectData when the
     * picker returns no "user" extra.
     */
    private List<UserBean> mList = new ArrayList<UserBean>();
    /**
     * uidStr holds the recipient user ids joined by commas without a trailing comma; null or empty
     * means no sharing. sendDailyData adds the trailing comma back when posting.
     */
    private String uidStr = "", userName = "";
    private DailyBean mBean;
    /**
     * Endpoint for the save request; initView switches it to Info.DailyUpdate in edit mode.
     */
    private String url = Info.DailyNew;
    private boolean isfirst = true;
    private PhotoUtils photoUtils;

    //附件
    private GridView attachGridView;
    /**
     * Attachments passed in by the caller when editing; null when none are passed, and setListener
     * then skips building attachment maps.
     */
    private List<Attachment> fileBeans;
    /**
     * Backing list of the attachment grid. Carried-over entries have keys fileId, attachMentId and
     * attachMentName, while newly picked entries only have fileName and filePath. The presence of
     * "fileId" is how getFile and upLoadData tell them apart.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    private MyAttachAdapter attachAdapter;
    private RelativeLayout attachLayout;
    private TextView attachTxt;
    private Button btnattachhide, btnattachshow;
    /**
     * Concatenated id and name strings of carried-over attachments. getFile rebuilds them on each
     * save and sendDailyData appends them to the upload results.
     */
    private String getAttachMentId = "";
    private String getAttachMentName = "";
    /**
     * Set when the edited diary arrived with at least one attachment. If the user then removes
     * them all, saving sends empty attachment fields.
     */
    private Boolean fileFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_new);
        mContext = this;
        // The caller must supply the "flag" extra, since equals is called on it here and again in
        // initView and on save.
        flag = getIntent().getStringExtra("flag");
        fileBeans = (List<Attachment>) getIntent().getSerializableExtra("dailyinfo");
        // In edit mode the current recipients come from the Intent, so the share label and uidStr
        // start out filled.
        if (flag.equals("2")) {
            userName = getIntent().getStringExtra("toName");
            uidStr = getIntent().getStringExtra("toId");
        }
        // initView must run first because setListener uses the views and attachAdapter it creates.
        // setPortraitChangeListener must create photoUtils before any attachment action can reach
        // it.
        initView();
        setPortraitChangeListener();
        setListener();
        // The request is asynchronous, and its success handler overwrites uidStr and the share
        // label, even those taken from the Intent.
        getDailyData();
    }

    private void getDailyData() {//获取分享人id和name
        RequestParams params = new RequestParams();
        // On success the default share names and ids are read from the response's "object" member
        // fields "sm" and "toId".
        RequestGet("/diary/selectShareName", params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = JSONObject.parseObject(data.toString());
                String shareString = jsonObject.getJSONObject("object").toString();
                JSONObject object = JSONObject.parseObject(shareString);
                shareName = object.getString("sm");
                toId = object.getString("toId");
                shareName = object.getString("sm");
                // toId is taken to end with one separator, which is cut off: "12,15," becomes
                // "12,15". Null or empty gives no recipients.
                uidStr = (toId == null || toId.isEmpty()) ? null
                        : toId.substring(0, toId.length() - 1);
                // With no share name returned, sharing is cleared and the label falls back to the
                // choose-recipient prompt.
                if (shareName != null) {
                    mShare.setText(shareName);
                } else {
                    uidStr = null;
                    mShare.setText(R.string.chooseShare);
                }
            }

            @Override
            public void onFailure(Object data) {
                // On failure only the progress dialog is dismissed, and the form keeps whatever
                // values it already had.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mSave = (TextView) findViewById(R.id.textTitleRight);
        mTitle = (EditText) findViewById(R.id.new_daily_title);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        mMessage = (EditText) findViewById(R.id.new_daily_message);
        mDate = (TextView) findViewById(R.id.new_daily_date);
        workButton = (RadioButton) findViewById(R.id.rb_newdaily_work);
        selfButton = (RadioButton) findViewById(R.id.rb_newdaily_self);
        mShare = (TextView) findViewById(R.id.new_daily_share);
        mDailyType = (RadioGroup) findViewById(R.id.rg_newdaily_type);
        // Edit mode pre-fills title, content, type and recipients from the Intent and posts to the
        // update endpoint.
        if (flag.equals("2")) {
            mTitleTV.setText(R.string.editorDaily);
            mTitle.setText(getIntent().getStringExtra("title"));
            // Content is kept as HTML on the server. fromHtml renders it for editing, and
            // sendDailyData converts it back with Html.toHtml.
            mMessage.setText(Html.fromHtml(getIntent().getStringExtra("content")));
            url = Info.DailyUpdate;
            if (!userName.isEmpty()) {
                mShare.setText(userName);
            }
            // The "diaType" extra must be present in edit mode. It selects the radio button,
            // share-row visibility and dtype in the same way the radio listener does.
            if (getIntent().getStringExtra("diaType").equals("1")) {//工作
                shareLayout.setVisibility(View.VISIBLE);
                workButton.setChecked(true);
                workButton.setClickable(true);
                dtype = "1";

            } else {//自定义类
                shareLayout.setVisibility(View.GONE);
                selfButton.setChecked(true);
                selfButton.setClickable(true);
                dtype = "2";

            }

        } else {
            // New mode builds a default title from the date part of the current time, two spaces,
            // the full weekday name ("EEEE" in the default locale) and the R.string.daily text.
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            String str = sdf.format(d);
            mTitleTV.setText(R.string.newDaily);
            String tittleName = sdf.format(d) + getString(R.string.daily);
            mTitle.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss").split(" ")[0]
                    + "  " + tittleName);
            url = Info.DailyNew;
        }
        mSave.setText(getString(R.string.save));
        // mDate starts at the current time. sendDailyData splits this text on a space to get
        // diaDate, so the date must come before the first space.
        mDate.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        //+附件
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (Button) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (Button) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter gets the attachList reference itself, so every change to the list appears
        // after notifyDataSetChanged. Passing this as MyOnItemClick routes delete taps to
        // onItemClick.
        attachAdapter = new MyAttachAdapter(DailyNewActivity.this, attachList, this,
                true, "write", "edit");
        attachGridView.setAdapter(attachAdapter);

    }

    private void setListener() {
        mSave.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // Switching type updates dtype and shows the share row only for work diaries. Sharing is
        // also dropped from the request for type "2" even if uidStr is set.
        mDailyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_newdaily_work:
                        dtype = "1";
                        shareLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_newdaily_self:
                        dtype = "2";
                        shareLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Without passed attachments there is nothing to convert and the attachment area keeps its
        // layout defaults.
        if (fileBeans == null) {
            return;
        }
        for (int i = 0; i < fileBeans.size(); i++) {
            fileFlag = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("fileName", fileBeans.get(i).getAttachName());
            map.put("filePath", fileBeans.get(i).getFile_real_path());
            map.put("fileId", fileBeans.get(i).getAid());
            map.put("size", fileBeans.get(i).getSize());
            // Server attachment id in the form aid@ym_attachId followed by a comma, e.g. aid 7, ym
            // ab, attachId 9 gives "7@ab_9,". The comma lets several ids be joined by plain
            // concatenation.
            map.put("attachMentId", fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm() +
                    "_" + fileBeans.get(i).getAttachId() + ","); //aid@ym_attachmentid
            // Names are joined with "*" in the same order as the ids, e.g. "a.jpg*b.pdf*".
            map.put("attachMentName", fileBeans.get(i).getAttachName() + "*");
            attachList.add(map);
        }
        attachAdapter.notifyDataSetChanged();
        if (attachList.size() > 0) {
            attachLayout.setVisibility(View.VISIBLE);
            attachGridView.setVisibility(View.VISIBLE);
        }
        // The counter shows the number of entries followed by the R.string.afile suffix.
        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
    }

    /**
     * 附件相关
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPhotoResult(Map<String, String> map) {
                // Each returned path becomes a new attachment map with only fileName and filePath.
                // The file name is the text after the last "/", e.g. "/sdcard/x/b.jpg" gives
                // "b.jpg". Lacking "fileId", it is uploaded on save.
                if (map != null && map.size() != 0) {
                    for (String pathName : map.values()) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("fileName", pathName.substring(pathName.lastIndexOf("/") + 1));
                        map1.put("filePath", pathName);
                        attachList.add(map1);
                    }
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                    }
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the camera-permission code used by the popup. The picture is taken
        // only on API 23+ with CAMERA granted; otherwise a toast asks for the permission.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        switch (requestCode) {
            // Result of the share picker started with request code 1 from onClick.
            case 1:
                // A "user" extra carries a JSON array of UserBean. Without it, the list is rebuilt
                // from the values held by the SelectDataImpl singleton, after clearing the
                // previous recipients.
                if (data != null && data.hasExtra("user")) {
                    mList = JSONArray.parseArray(data.getSerializableExtra("user").
                            toString(), UserBean.class);
                } else {
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                    }
                    selectData = SelectDataImpl.getSelectIntence();
                    for (Map.Entry<String, UserBean> entry : selectData.getMapData().entrySet()) {
                        mList.add(entry.getValue());
                    }
                }
                // Names and ids are joined with commas and the trailing comma dropped: users with
                // ids 3 and 8 give uidStr "3,8".
                if (mList.size() > 0) {
                    StringBuilder sNameStr = new StringBuilder();
                    StringBuilder sIdStr = new StringBuilder();
                    for (int i = 0; i < mList.size(); i++) {
                        sNameStr.append(mList.get(i).getUserName() + ",");
                        sIdStr.append(mList.get(i).getUserId() + ",");
                    }
                    userName = sNameStr.substring(0, sNameStr.length() - 1).toString();
                    uidStr = sIdStr.substring(0, sIdStr.length() - 1).toString();
                    mShare.setText(userName);
                } else {
                    // An empty selection clears sharing, so sendDailyData sends no toId.
                    uidStr = null;
                    mShare.setText(R.string.chooseShare);
                }
                break;
            case 3:
            case 4:
            case 5:
                // Codes 3 to 5 are photo, camera or file results handled by photoUtils, which
                // reports chosen paths to the onPhotoResult listener.
                photoUtils.onActivityResult(DailyNewActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Holds the picker's selection singleton once a share result has been read, so back can clear
     * it.
     */
    SelectDataImpl selectData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // Checks run in this order: empty title, title made only of spaces, then blank
                // message. Only if all pass is anything sent.
                if (mTitle.getText().toString().equals("")) {
                    Toast.makeText(mContext, R.string.toastTip, Toast.LENGTH_SHORT).show();
                } else if (mTitle.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(mContext, R.string.checkContent, Toast.LENGTH_SHORT).show();
                } else if (mMessage.getText().toString().trim().isEmpty()) {
                    ShowToast(getString(R.string.schTip3));
                } else {
                    // When editing with attachments in the list, getFile decides whether anything
                    // must be uploaded. When the list is empty but the diary came with
                    // attachments, true tells sendDailyData to send empty attachment fields.
                    if (getIntent().getStringExtra("flag").equals("2")){
                        if (attachList.size() != 0) {
                            getFile();
                    } else { if (attachList.size() == 0 && fileFlag) {
                                sendDailyData(url, null,true);
                            } else { //无附件
                                sendDailyData(url, null,false);
                            }
                        }
                    }else {
                        // A new diary uploads every listed file first; upLoadData then calls
                        // sendDailyData with the upload result.
                        if (attachList.size() != 0) {
                            upLoadData();
                        } else { //无附件
                            sendDailyData(url, null,false);
                        }
                    }
                }
                break;
            case R.id.new_daily_date:
                // The time picker writes the chosen time straight into mDate, which sendDailyData
                // reads at save time.
                new SelectTime(DailyNewActivity.this).showTimerPicker(R.layout.dialog_timepicker, mDate);
                break;
            case R.id.new_daily_share:
                Intent intent = new Intent(DailyNewActivity.this, ChoosePeoActivity.class);
                // The current recipient ids go along as "takers". Request code 1 matches the share
                // case in onActivityResult.
                intent.putExtra("request", 3);
                intent.putExtra("takers", uidStr);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * fileBeans holds the attachments just returned by an upload, or null when nothing was
     * uploaded. When flag is true, it blanks both attachment fields after all other attachment
     * handling.
     */
    public void sendDailyData(final String url, final List<Attachment> fileBeans,final Boolean flag) {
        RequestParams requestParams = new RequestParams();
        if (getIntent().getStringExtra("flag").equals("2")) {
            // diaId identifies the entry being updated and is sent only in edit mode.
            requestParams.put("diaId", getIntent().getStringExtra("diaId"));
        }
        requestParams.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        String[] dateString = mDate.getText().toString().split(" ");
        // diaDate is the text before the first space of mDate, and diaTime is the full text.
        requestParams.put("diaDate", dateString[0]);
        requestParams.put("diaTime", mDate.getText().toString());
        requestParams.put("diaType", dtype);
        requestParams.put("subject", mTitle.getText().toString());
        requestParams.put("content", "" + Html.toHtml(new SpannableString(mMessage.getText().toString())));
        requestParams.put("toAll", "0");//0不共享全部

        // Recipients are sent only for work diaries, with a trailing comma appended: "3,8" is
        // posted as "3,8,".
        if (uidStr != null && !uidStr.isEmpty()&& dtype.equals("1")) {
            requestParams.put("toId", uidStr + ",");//接收共享人id
        }
        // The upload results are turned into the same id and name formats as carried-over
        // attachments. Two files give for example "7@ab_9,8@ab_10," and "a.jpg*b.pdf*".
        if (fileBeans != null&&fileBeans.size()!= 0) { //有附件，上传后
            String attachMentId = "";
            String attachMentName = "";
            for (int i = 0; i < fileBeans.size(); i++) {
                attachMentId += (fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm()
                        + "_" + fileBeans.get(i).getAttachId() + ","); //aid@ym_attachmentid
                attachMentName += (fileBeans.get(i).getAttachName() + "*");
            }
            // Carried-over attachments collected by getFile are appended after the uploaded ones,
            // so the request lists both.
            if (!getAttachMentName.isEmpty()){
                attachMentId+=getAttachMentId;
                attachMentName+=getAttachMentName;
            }
            requestParams.put("attachmentName", attachMentName); //附件名称用*分隔
            requestParams.put("attachmentId", attachMentId); //附件id
        }if ( fileBeans==null && !getAttachMentId.isEmpty()){ //编辑时无添加的附件
            requestParams.put("attachmentName", getAttachMentName);
            requestParams.put("attachmentId", getAttachMentId);
        }if (flag){
            requestParams.put("attachmentName", "");
            requestParams.put("attachmentId", "");
        }
        // On success in edit mode this screen and DailyDetailyActivity are finished through
        // AppManager. In new mode result code 5 with data "ok" is set before finishing. The toast
        // says saved or shared depending on whether uidStr has recipients.
        RequestPost_Host(url, requestParams, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object String) {
                if (DailyNewActivity.this.flag.equals("2")) {
                    if (uidStr == null || uidStr.equals("")) {
                        Toast.makeText(DailyNewActivity.this.mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().finishActivity();
                        AppManager.getAppManager().finishActivity(DailyNewActivity.this);
                        AppManager.getAppManager().finishActivity(DailyDetailyActivity.class);
                    } else {
                        Toast.makeText(DailyNewActivity.this.mContext, "共享成功", Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().finishActivity();
                        AppManager.getAppManager().finishActivity(DailyNewActivity.this);
                        AppManager.getAppManager().finishActivity(DailyDetailyActivity.class);
                    }
                } else {
                    if (uidStr == null || uidStr.equals("")) {
                        Toast.makeText(DailyNewActivity.this.mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("data", "ok");
                        setResult(5, intent);
                        AppManager.getAppManager().finishActivity();
                    } else {
                        Toast.makeText(DailyNewActivity.this.mContext, "共享成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("data", "ok");
                        setResult(5, intent);
                        AppManager.getAppManager().finishActivity(DailyNewActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Object String) {
                // On failure the progress dialog is dismissed and the screen stays open, so the
                // user can save again.
                DialogUtil.getInstance().dismissProgressDialog();

            }


        }));
    }

    private void upLoadData() {
        // The progress dialog stays up until the upload callback dismisses it.
        DialogUtil.getInstance().showProgressDialog(DailyNewActivity.this);
        RequestParams params = new RequestParams();
        params.put("module", "diary");
        // The array has one slot per attachList entry. Only entries without "fileId" get a File,
        // so slots for carried-over attachments stay null.
        File file[] = new File[attachList.size()]; //file
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) { //无fileId就是新添加的，有就是编辑带来的
                file[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", file);
        // The company value is "xoa" followed by the stored companyId, or just "xoa" when none is
        // stored.
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object String) {
                // The response's "obj" array is parsed into Attachment objects and handed to
                // sendDailyData. There it is merged with any carried-over attachments from
                // getFile.
                JSONObject jsonObject1 = JSONObject.parseObject(String.toString());
                String objectString1 = jsonObject1.getJSONArray("obj").toString();
                List<Attachment> fileBeans = JSON.parseArray(objectString1, Attachment.class);
                sendDailyData(url, fileBeans, false);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object String) {
                DialogUtil.getInstance().dismissProgressDialog();
            }


        });
    }

    /*附件添加*/
    public void addimage(View view) {
        showPopd(photoUtils);
    }

    public void showPopd(final PhotoUtils photoUtils) {
        // The keyboard is closed first so the bottom popup is not covered.
        CloseKeyBoard();//关闭软件盘
        View popupWindow_view = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // The activity is dimmed to half alpha while the popup is shown. Every button and the
        // dismiss listener restore full alpha.
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button cancel = (Button) popupWindow_view.findViewById(R.id.btnSubmit);
        LinearLayout getPhoto = (LinearLayout) popupWindow_view.findViewById(R.id.photo_file);
        LinearLayout playPhoto = (LinearLayout) popupWindow_view.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) popupWindow_view.findViewById(R.id.file_add);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        getPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Opens the image picker, whose result comes back to onActivityResult and on to
                // photoUtils.
                photoUtils.selectActivity(DailyNewActivity.this);
            }
        });
        playPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Asks for CAMERA under code 100. When granted, PermissionGen calls takePicture
                // through its @PermissionSuccess annotation.
                PermissionGen.needPermission(DailyNewActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Opens the file picker, whose result is also routed through photoUtils.
                photoUtils.selectFileActivity(DailyNewActivity.this);
            }
        });
    }

    /**
     * Runs when permission request 100 succeeds, and from onActivityResult when the camera
     * permission is already granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(DailyNewActivity.this);
    }

    /**
     * 附件全删
     *
     * @param view
     */
    public void attachDelAll(View view) {
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments),
                new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        // Clears carried-over attachments too. In edit mode fileFlag stays true,
                        // so the next save sends empty attachment fields.
                        attachList.clear();
                        attachLayout.setVisibility(View.GONE);
                        attachAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
    }

    /**
     * 附件隐藏
     *
     * @param view
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * 附件显示
     *
     * @param view
     */
    public void attachShow(View view) {
        // The grid is shown again only when there is something to show, though the toggle buttons
        // switch either way.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    /*
     *MyOnItemClick
     */
    @Override
    public void onItemClick(final int type, final int position) {
        switch (type) {
            // Removes the tapped entry by position only after the user confirms. It updates the
            // counter and hides the attachment area once the list is empty.
            case R.id.iv_file_del://删除附件
                MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo),
                        new MyDialogTool.DialogCallBack() {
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
        }
    }

    /**
     * Splits attachList into new local files and carried-over server attachments. It rebuilds the
     * carried-over id and name strings from empty so repeated saves do not duplicate them.
     */
    public void getFile() {
        Boolean fileNew = false; //从本地选
        Boolean fileOld = false; //编辑列表带来的没修改
        getAttachMentId = "";
        getAttachMentName = "";
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) { //有id就是编辑带来的
                fileNew = true;
            } else {
                fileOld = true;
                getAttachMentId += attachList.get(i).get("attachMentId");
                getAttachMentName += attachList.get(i).get("attachMentName");
            }
        }
        // Any new file forces an upload, after which sendDailyData joins the uploaded and
        // carried-over attachments. With only carried-over ones, the entry is sent directly. The
        // caller ensures the list is non-empty, so at least one flag is set.
        if (fileNew && fileOld) {
            upLoadData();
        } else if (fileNew && !fileOld) {
            upLoadData();
        } else if (!fileNew && fileOld) {
            sendDailyData(url, null,false);
        }

    }

    @Override
    public void back(View view) {
        super.back(view);
        // Clears the picker's shared selection map so that a later share picker starts empty
        // before this screen closes.
        if (selectData != null && selectData.getMapData() != null) {
            selectData.removeMap();
        }
        AppManager.getAppManager().finishActivity(this);
    }
}
