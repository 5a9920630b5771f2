/*
 * Creates a new file-cabinet entry or edits an existing one, chosen by the "type" intent extra,
 * with subject, number, content text and attachments. Entries that came with the intent carry a
 * "fileId" key, while files picked through PhotoUtils carry only a name and a path. On save, judge
 * checks the inputs and picks a route: existing-only attachments go straight to sendData, and any
 * new files first go through upLoadData. getFile fills getAttachMentId and getAttachMentName,
 * which sendData appends to the upload results before posting to the create or update endpoint.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件柜  新建文件-编辑文件
 */

public class FileNewActivity extends BaseActivity implements MyOnItemClick{


    private TextView title,titleRight;
    private EditText fileName,fileNum;
    private TextView fileContent;
    private RelativeLayout attachLayout;
    private TextView attachTxt;
    private GridView attachGridView;
    private Button btnattachhide, btnattachshow;
    private PhotoUtils photoUtils;
    private String type;
    /**
     * Backs the adapter's grid. Each map has "fileName" and "filePath", and entries loaded from
     * the intent also have "fileId", "attachMentId" and "attachMentName"; the presence of "fileId"
     * is what separates existing attachments from new ones.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    private MyAttachAdapter attachAdapter;
    private String getType = "";
    private String sortId;
    private String getId = "";
    private String contentId = "";
    /**
     * Set to true in setData only when the intent supplied at least one attachment, so judge can
     * tell "all original attachments deleted" apart from "never had any".
     */
    private Boolean fileFlag = false;
    //最后提交的附件ID
    private String getAttachMentId = "";
    //用于如果部分修改，处理附件的途径
    private String getAttachMentName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setData, because setData writes into the views and calls
        // attachAdapter.notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_new);
        getId = getIntent().getStringExtra("sortId");
        initView();
        setData();
        setPortraitChangeListener();
    }

    private void setData() {
        type = getIntent().getStringExtra("type");
        // "type" is compared without a null check here, so callers must always pass it.
        if(type.equals("edit")){
            title.setText("修改文件");
            contentId = getIntent().getStringExtra("contentId");
        }
        String content = getIntent().getStringExtra("content");
        String titleText = getIntent().getStringExtra("title");
        fileName.setText(titleText);
        // The text is passed through OutHtml.delHTMLTag only when it is non-empty; otherwise the
        // field keeps its layout default.
        if(!(TextUtils.isEmpty(content)||content.length()<=0)) {
            fileContent.setText(OutHtml.delHTMLTag(content));
        }
        fileNum.setText(getIntent().getStringExtra("contentNo"));
        List<Attachment> fileBeans = (List<Attachment>) getIntent().getSerializableExtra("fileBeans");
        if (fileBeans!=null){
            // Clears any earlier entries so that repeating this setup does not duplicate the
            // attachments.
            if (attachList.size()!=0){
                attachList.clear();
            }
            for (int i = 0; i < fileBeans.size(); i++) {
                fileFlag = true;
                Attachment mAttachment =setAttachment(fileBeans.get(i));
                Map<String, String> filemap = new HashMap<>();
                filemap.put("fileName", mAttachment.getAttachName());
                filemap.put("filePath", mAttachment.getFile_real_path());
                filemap.put("fileId", mAttachment.getAid());
                // Builds the attachment reference in the same "aid@ym_attachId," form that
                // sendData builds for uploads. For example, aid 7, ym "A" and attachId 5 give
                // "7@A_5,". The trailing comma and the "*" after the name let getFile join several
                // entries by plain concatenation.
                filemap.put("attachMentId" , mAttachment.getAid() + "@" + fileBeans.get(i).getYm() + "_" + fileBeans.get(i).getAttachId() + ",");
                filemap.put("attachMentName" , mAttachment.getAttachName() + "*");
                attachList.add(filemap);
            }
            attachAdapter.notifyDataSetChanged();
            // The grid is shown only when at least one attachment was loaded; an empty list leaves
            // the layout as inflated.
            if (attachList.size() > 0){
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    //初始化控件
    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        fileName = (EditText) findViewById(R.id.fileName);
        fileNum = (EditText) findViewById(R.id.fileNum);
        fileContent = (TextView) findViewById(R.id.fileContent);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        title.setText(getString(R.string.dropbox_new_file));
        titleRight.setText(R.string.save);
        //照片集合
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (Button) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (Button) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter gets the live attachList, so every add, remove or clear below must be
        // followed by notifyDataSetChanged. The activity is passed as the MyOnItemClick callback
        // that receives delete clicks.
        attachAdapter = new MyAttachAdapter(FileNewActivity.this, attachList, FileNewActivity.this, true,"write","edit");
        attachGridView.setAdapter(attachAdapter);

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save starts judge, which validates the inputs and then picks between uploading
                // first or posting directly.
                judge();
            }
        });

    }

    /**
     * 提交数据到服务器后及返回数据
     *
     * @param isAttchMent 原有附件已全部删除时为 true，提交空的附件信息
     */
    public void sendData(final List<Attachment> mAttachmentList, final boolean isAttchMent) {
        String url = "";
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // The endpoint depends on the mode. New posts sortId to Info.FilePersonNew, and edit posts
        // contentId and sortId to Info.FileUpdate2. If the needed id is empty, url stays "".
        if (type.equals("new")){
            if(!getId.isEmpty()){
                params.put("sortId", getId);
                url = Info.FilePersonNew;
            }
        } else if (type.equals("edit")){
            if (!contentId.isEmpty()){
                params.put("contentId", contentId);
                params.put("sortId", getId);
                url = Info.FileUpdate2;
            }
        }
        params.put("subject", fileName.getText().toString().trim());
        params.put("contentNo", fileNum.getText().toString().trim());
        params.put("content", fileContent.getText().toString().trim());
        // A non-empty list holds freshly uploaded attachments. For two uploads with aids 1 and 2,
        // both with ym "A" and attachIds 9 and 8, attachId becomes "1@A_9,2@A_8," and the names
        // are joined with "*". The kept originals collected by getFile are appended after them.
        if (mAttachmentList!=null&&mAttachmentList.size()!=0){
            String attachId = "";
            String attachName = "";
            for (int j = 0; j < mAttachmentList.size(); j++) {
                attachId += mAttachmentList.get(j).getAid() + "@" + mAttachmentList.get(j).getYm() + "_" + mAttachmentList.get(j).getAttachId() + ",";
                attachName += mAttachmentList.get(j).getAttachName() + "*";
            }
            if (!getAttachMentName.isEmpty()){
                attachId += getAttachMentId;
                attachName += getAttachMentName;
            }
            params.put("attachmentName", attachName);
            params.put("attachmentId", attachId);
        }
        // A null list with collected originals means only existing attachments remain, so those
        // strings are sent unchanged.
        if (mAttachmentList==null&&!getAttachMentId.isEmpty()){
            params.put("attachmentName", getAttachMentName);
            params.put("attachmentId", getAttachMentId);
        }
        // Put after the other attachment fields; judge passes true only when an edit started with
        // attachments and the list is now empty.
        if (isAttchMent){
            params.put("attachmentName", "");
            params.put("attachmentId", "");
        }
        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject object = JSON.parseObject(response.toString());
                String str = object.getString("flag");
                // Only the exact string "true" counts as success. A new entry returns RESULT_OK
                // with "result"="ok" so the caller can refresh, while an edit just closes.
                if (str.equals("true")) {
                    if(type.equals("new")){
                        Intent intent = new Intent();
                        intent.putExtra("result", "ok");
                        setResult(Activity.RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity();
                    } else {
                        AppManager.getAppManager().finishActivity();
                    }
                } else {
                    ShowToast(getString(R.string.recordingfailed));
                }
            }

            @Override
            public void onFailure(Object response) {
                // On failure only the progress dialog is closed; the activity stays open with its
                // inputs intact.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
    /**
     * 判断是否可以发送 并对输入的内容作要求
     */
    public void judge() {
        //输入检测
        if (TextUtils.isEmpty(fileName.getText().toString())){
            ShowToast(getString(R.string.filename_no));
            return;
        }
        if (TextUtils.isEmpty(fileNum.getText().toString())){
            ShowToast(getString(R.string.filenum_no));
            return;
        }
        //有附件 则进入处理附件
        if (type.equals("edit")){
            if (attachList.size()!=0){
                //为何分出2种附件类型 先区分出有 ID的和没有ID的附件,来作为后面的逻辑判断
                getFile();
            } else if (attachList.size()==0&&fileFlag){
                sendData(null,true);
            } else {
                sendData(null,false);
            }
        } else {
            // In new mode every attachment is local, so any attachment at all means uploading
            // first.
            if (attachList.size()!=0){
                upLoadData();
            } else {
                sendData(null,false);
            }
        }
    }
    /**
     * 如果是编辑时，分出已有的附件和新-增加的附件
     */
    private void getFile() {
        //每次保存都重新收集原始附件，避免重复拼接
        getAttachMentId = "";
        getAttachMentName = "";
        //新-增加的附件
        Boolean getNo = false;
        //原始附件
        Boolean getYes = false;
        for (int i = 0; i < attachList.size(); i++) {
            //拿不到ID  是新-增加的附件
            if (!attachList.get(i).containsKey("fileId")){
                getNo = true;
            } else {
            //有原始附件
                getYes = true;
                getAttachMentId = getAttachMentId + attachList.get(i).get("attachMentId");
                getAttachMentName = getAttachMentName + attachList.get(i).get("attachMentName");
            }
        }
        //如果新旧都有 或者 都是没有的情况 则进入网络请求 先上传新的
        if ((getNo&&getYes)||(getNo&&!getYes)){
            upLoadData();
        } else if (!getNo&&getYes){
        //只有原有的附件数据， 则直接提交回改文件
            sendData(null,false);
        }
    }


    //设置选择照片/文件后的回调
    private void setPortraitChangeListener() {

        // The listener appends picked files to attachList without a "fileId", so judge and getFile
        // treat them as new uploads.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {

            @Override
            public void onPhotoResult(Map<String, String> map) {
                if (map != null && map.size() != 0) {
                    for (String path : map.values()) {
                        HashMap<String, String> filemap = new HashMap<>();
                        // The display name is the text after the last "/". For example,
                        // "/sdcard/dir/pic.jpg" gives "pic.jpg", and a path with no "/" is used
                        // whole.
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        filemap.put("fileName", fileName);
                        filemap.put("filePath", path);
                        attachList.add(filemap);
                    }
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                    }
                    // The count label is rebuilt from the full list size, not from the number just
                    // picked.
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                }
            }
            @Override
            public void onPhotoCancel() {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored for every request
        // code.
        if (resultCode != -1)
            return;
        if(requestCode==100){
            // Code 100 matches the camera permission request in showPopd. The permission is
            // checked again before taking a picture, and on devices below API 23 this branch
            // always shows the permission toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
                // Request codes 3, 4 and 5 are handed to PhotoUtils, which parses the result and
                // reports back through onPhotoResult.
                photoUtils.onActivityResult(FileNewActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 点击增加附件
     *
     * @param view
     */
    public void addimage(View view) {
        showPopd(photoUtils);
    }

    public void showPopd(final PhotoUtils photoUtils) {
        // The keyboard is closed first so the bottom popup is not covered.
        CloseKeyBoard();
        View inflate = View.inflate(FileNewActivity.this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity however the popup closes, including taps outside
                // it, balancing the dimming applied just before it is shown.
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));	//要为popWindow设置一个背景才有效
        mPopupWindow.showAtLocation(inflate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btnSubmit = (Button) inflate.findViewById(R.id.btnSubmit);                //取消选择图片
        LinearLayout photoFile = (LinearLayout) inflate.findViewById(R.id.photo_file);     //打开相册
        LinearLayout playPhotoFile = (LinearLayout) inflate.findViewById(R.id.play_photo_file);    //打开相机
        LinearLayout fileAdd = (LinearLayout) inflate.findViewById(R.id.file_add);         //打开文件管理
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        photoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(FileNewActivity.this);
            }
        });

        playPhotoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Asks for the camera permission with code 100. When it is granted, PermissionGen
                // calls takePicture through its @PermissionSuccess(requestCode = 100) annotation.
                PermissionGen.needPermission(FileNewActivity.this,
                        100,
                        android.Manifest.permission.CAMERA
                );
            }
        });

        fileAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(FileNewActivity.this);
            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        // Reached through the permission callback or from onActivityResult after a re-check. The
        // captured photo comes back via the listener registered in setPortraitChangeListener.
        photoUtils.takePicture(FileNewActivity.this);
    }



    /**
     * 点击全部删除按钮
     *
     * @param view
     */
    public void attachDelAll(View view) {
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // Clearing the list leaves fileFlag unchanged, so saving an edit afterwards sends
                // empty attachment fields and drops the originals on the server.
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
     * 隐藏全部附件
     *
     * @param view
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * 显示全部附件
     *
     * @param view
     */
    public void attachShow(View view) {
        // The grid is shown again only when there is something to show, but the toggle buttons
        // always switch.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    /**
     * 附件条目点击处理，这里只处理删除
     *
     * @param which    点击的控件 id
     * @param position 条目位置
     */
    @Override
    public void onItemClick(int which, final int position) {
        switch (which) {
            //点击删除
            case R.id.iv_file_del: {
                MyDialogTool.showCustomDialog(FileNewActivity.this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {

                    @Override
                    public void setOnConfrimListener() {
                        // The position captured at click time is removed when the user confirms.
                        // The label is then updated, and the whole section is hidden when nothing
                        // is left.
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
            default:
                break;
        }
    }


    //进行文件上传
    private void upLoadData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "file_folder");
        // The array has one slot per list entry, but only entries without a "fileId" get a File
        // built from their "filePath". Existing attachments are referenced by id in sendData and
        // are not uploaded again.
        File[] files = new File[attachList.size()];
        for (int i = 0; i < attachList.size(); i++) {
            //判断 没有原始附件的id则上传本地文件
            if (!attachList.get(i).containsKey("fileId")){
                files[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", files);
        // The company value is "xoa" followed by the stored "companyId" preference, or just "xoa"
        // when it is not set.
        params.put("company", "xoa" + Cfg.loadStr(this.getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = JSON.parseObject(response.toString());
                // The "obj" array of the upload response is mapped to Attachment objects. Their
                // aid, ym and attachId become the new part of the attachment strings in sendData.
                String objJson = object.getJSONArray("obj").toString();
                List<Attachment> attachments = JSON.parseArray(objJson, Attachment.class);
                DialogUtil.getInstance().dismissProgressDialog();
                sendData(attachments,false);
            }

            @Override
            public void onFailure(Object response) {
                // A failed upload also skips sendData, so nothing is saved and the user can retry.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
