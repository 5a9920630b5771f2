/*
 * Shows one meeting summary loaded by the "sid" extra and, when the "recorderId" extra equals the
 * saved uid, lets the user edit its name, summary, readers and attachments and post them back.
 * getData fills the fields and attachList from the detail response; rows built from the server
 * carry fileId and ready-made id and name pieces, while files picked through PhotoUtils carry only
 * fileName and filePath. On save, getFile splits the rows: any new file goes through upLoadData,
 * whose response feeds sendData, otherwise sendData posts at once. readId and read hold the reader
 * ids and names as comma-joined strings.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会议纪要新建
 */
public class MeetingSummaryNewActivity extends BaseActivity implements MyOnItemClick {
    private ImageView addPeo, btn_daily_imageattach;
    private MyAttachAdapter attachAdapter;
    /**
     * Every row shown in the grid. Server rows hold fileName, filePath, fileId, size, attachMentId
     * and attachMentName; newly picked files hold only fileName and filePath. Whether "fileId" is
     * present is how getFile and upLoadData tell stored attachments from new ones.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    /**
     * True only when the recorderId extra matches the saved uid. It decides whether the fields can
     * be edited and is handed to the attachment adapter, so it must be settled before the adapter
     * is built in initView.
     */
    private Boolean isEdit = false;
    private PhotoUtils photoUtils;
    /**
     * Readers handed to ChoosePeoActivity as the current choice. splitPeo fills it from the detail
     * response, and the chooser result replaces it.
     */
    private List<UserBean> userBeanPeo = new ArrayList<>();
    private EditText meeting_name, meeting_read, meeting_sum;
    private TextView title;
    private GridView gridView;
    private TextView titleRight;
    /**
     * Attachments parsed from the detail response. The grid click listener looks entries up here
     * by aid, and it stays null until the detail request succeeds.
     */
    private List<Attachment> fileBeans;
    /**
     * Comma-joined reader ids sent as readPeopleId; after the chooser returns it ends with a
     * comma, e.g. "3,8,".
     */
    private String readId = "";
    /**
     * Rebuilt by getFile on each save from the stored rows that are still in attachList, by
     * joining their pieces, e.g. two rows give "A@Y_N,B@Y_M," and "one.doc*two.jpg*". sendData
     * appends them after any newly uploaded files.
     */
    private String getAttachMentId = "", getAttachMentName = "";
    /**
     * Set once the detail response carried an attachment list, so a save with an empty attachList
     * can tell "every stored attachment was removed" from "there never were any" and send empty
     * attachment fields.
     */
    private Boolean fileFlag = false;
    private String read = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setPortraitChangeListener, whose callback uses attachAdapter
        // and gridView. getData is last because its response fills the views and sets the grid's
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_sum_new);
        initView();
        setPortraitChangeListener();
        getData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        meeting_name = (EditText) findViewById(R.id.meeting_name);
        meeting_read = (EditText) findViewById(R.id.meeting_read);
        meeting_sum = (EditText) findViewById(R.id.meeting_sum);
        addPeo = (ImageView) findViewById(R.id.addPeo);
        btn_daily_imageattach = (ImageView) findViewById(R.id.btn_daily_imageattach);
        gridView = (GridView) findViewById(R.id.gv_daily);
        title.setText(getString(R.string.detail));
        // Edit mode needs the extra to be present and equal to the saved uid; in every other case
        // the fields stay grey and read-only, and no save action is put on the title bar.
        if (getIntent().getStringExtra("recorderId") != null) {
            if (getIntent().getStringExtra("recorderId").equals(Cfg.loadStr(getApplicationContext(), "uid", ""))) {
                isEdit = true;
                setTextColor(this.getResources().getColor(R.color.textcolor_black), isEdit);
                titleRight.setText(getString(R.string.save));
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name stops the save with a toast. Any rows go through getFile.
                        // No rows while the summary had attachments calls sendData with flag true
                        // so the server gets empty attachment fields. Otherwise the post carries
                        // no attachment fields at all.
                        if (meeting_name.getText().toString().trim().isEmpty()) {
                            ShowToast(getString(R.string.meetingTip1));
                        } else if (attachList.size() != 0) {
                            getFile();
                        } else if (attachList.size() == 0 && fileFlag) {
                            sendData(null, true);
                        } else {
                            sendData(null, false);

                        }
                    }
                });
            } else {
                setTextColor(this.getResources().getColor(R.color.gray1), isEdit);

            }
        } else {
            setTextColor(this.getResources().getColor(R.color.gray1), isEdit);
        }
        // Built after the edit check because the adapter receives isEdit; it is set on the grid
        // only when getData succeeds.
        attachAdapter = new MyAttachAdapter(this, attachList, this, isEdit, "write");
        //选择查阅人
        addPeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeetingSummaryNewActivity.this, ChoosePeoActivity.class);
                // Request code 1 is read back in onActivityResult, which takes the chosen people
                // from the "user" extra.
                intent.putExtra("request", 1);
                intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Applies one text colour to the three text fields and switches focus for them and click
     * handling for the two image buttons; passing false makes the whole form read-only.
     */
    public void setTextColor(int color, Boolean able) {
        meeting_name.setTextColor(color);
        meeting_name.setFocusable(able);
        meeting_name.setFocusableInTouchMode(able);
        meeting_read.setTextColor(color);
        meeting_read.setFocusable(able);
        meeting_read.setFocusableInTouchMode(able);
        meeting_sum.setTextColor(color);
        meeting_sum.setFocusable(able);
        meeting_sum.setFocusableInTouchMode(able);
        addPeo.setClickable(able);
        addPeo.setEnabled(able);
        btn_daily_imageattach.setClickable(able);
        btn_daily_imageattach.setEnabled(able);
    }


    /**
     * Fetches the summary by sid behind a progress dialog. On success it fills the three fields,
     * rebuilds the reader list through splitPeo, and turns each Attachment into a grid row. The
     * grid gets its adapter and click listener only here. On failure it only closes the dialog.
     */
    public void getData() {
        RequestParams param = new RequestParams();
        param.put("sid", getIntent().getStringExtra("sid"));
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.MeetingSummaryDetail, param, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject job = JSON.parseObject(tag.toString());
                meeting_name.setText(job.getJSONObject("object").getString("meetName"));
                meeting_read.setText(job.getJSONObject("object").getString("readPeopleNames"));
                meeting_sum.setText(job.getJSONObject("object").getString("summary"));
                fileBeans = JSON.parseArray(job.getJSONObject("object").getString("attachmentList"), Attachment.class);
                read = job.getJSONObject("object").getString("readPeopleNames");
                readId = job.getJSONObject("object").getString("readPeopleId");
                // splitPeo runs only when both the names and the ids are non-empty, since it pairs
                // them by position.
                if (!read.isEmpty() && !readId.isEmpty()) {
                    splitPeo(readId, read);
                }
                if (fileBeans != null) {
                    // Cleared so the rows come only from this response.
                    attachList.clear();
                    fileFlag = true;
                    for (int i = 0; i < fileBeans.size(); i++) {
                        Attachment a = setAttachment(fileBeans.get(i));
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fileName", a.getAttachName());
                        map.put("filePath", a.getFile_real_path());
                        map.put("fileId", a.getAid());
                        map.put("size", a.getSize());
                        // Each stored row keeps its own id and name piece in the format sendData
                        // posts, e.g. aid "A", ym "Y", attachId "N" and name "a.pdf" give "A@Y_N,"
                        // and "a.pdf*". This lets getFile join them without reading fileBeans
                        // again.
                        map.put("attachMentId", a.getAid() + "@" + a.getYm() + "_" + a.getAttachId() + ",");
                        map.put("attachMentName", a.getAttachName() + "*");
                        attachList.add(map);
                    }
                }
                gridView.setAdapter(attachAdapter);
                gridView.setOnItemClickListener(clickListener);
            }

            @Override
            public void onFailure(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Posts the update for sid. The attachment fields are set in three steps, and a later step
     * overwrites an earlier one: uploaded files plus the retained stored pieces; the stored pieces
     * alone when nothing was uploaded; empty strings when flag is true. A response flag of "true"
     * closes the screen, and any other value shows the returned msg.
     */
    public void sendData(List<Attachment> fileBeans, Boolean flag) {
        RequestParams params = new RequestParams();
        params.put("sid", getIntent().getStringExtra("sid"));
        params.put("meetName", meeting_name.getText().toString());
        params.put("summary", meeting_sum.getText().toString());
        params.put("readPeopleId", readId);
        DialogUtil.getInstance().showProgressDialog(this);
        if (fileBeans != null && fileBeans.size() != 0) {
            String attachMentId = "";
            String attachMentName = "";
            for (int i = 0; i < fileBeans.size(); i++) {
                Attachment b = fileBeans.get(i);
                // Uploaded files are formatted like stored rows, and the retained stored pieces go
                // after them, e.g. "U@Y_K," followed by "A@Y_N,".
                attachMentId += b.getAid() + "@" + b.getYm() + "_" + b.getAttachId() + ",";
                attachMentName += b.getAttachName() + "*";
            }
            if (!getAttachMentName.isEmpty()) {
                attachMentId += getAttachMentId;
                attachMentName += getAttachMentName;
            }
            params.put("summaryAttachmentName", attachMentName);
            params.put("summaryAttachmentId", attachMentId);
        }
        // This is the path from getFile when every remaining row was already stored, so only the
        // pieces it collected are sent.
        if (fileBeans == null && !getAttachMentId.isEmpty()) {
            params.put("summaryAttachmentName", getAttachMentName);
            params.put("summaryAttachmentId", getAttachMentId);
        }
        // Checked last so that it overrides the two blocks above; the save handler passes true
        // only when attachList is empty and the summary had attachments.
        if (flag) {
            params.put("summaryAttachmentName", "");
            params.put("summaryAttachmentId", "");
        }
        RequestPost_Host(Info.MeetingSummaryUpdate, params, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject job = JSON.parseObject(tag.toString());
                // The server's flag is compared as the string "true".
                if (job.getString("flag").equals("true")) {
                    AppManager.getAppManager().finishActivity();
                } else {
                    ShowToast(job.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    /**
     * Sends every row without "fileId" as a file in one multipart request, with module
     * "summary_meet" and company "xoa" plus the saved companyId. The "obj" array in the response
     * is parsed into Attachment objects and passed to sendData, which adds the stored pieces that
     * getFile collected before calling here.
     */
    private void upLoadData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "summary_meet");
        File[] file = new File[attachList.size()];
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                file[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", file);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject jsob = JSON.parseObject(tag.toString());
                List<Attachment> beans = JSON.parseArray(jsob.getJSONArray("obj").toString(), Attachment.class);
                sendData(beans, false);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    /**
     * Resets and rebuilds getAttachMentId and getAttachMentName from the rows that have "fileId",
     * so it has to run before upLoadData or sendData reads them. The save handler calls it only
     * when attachList is non-empty, and every row sets one of the two flags, so one branch always
     * runs. The first condition is true whenever a new file is present, e.g. one stored row plus
     * one new photo means upload first. Stored rows alone mean a direct post.
     */
    public void getFile() {
        Boolean aboaImgFlag = false;
        Boolean hasOldImgFlag = false;
        getAttachMentId = "";
        getAttachMentName = "";
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                aboaImgFlag = true;
            } else {
                hasOldImgFlag = true;
                getAttachMentId += attachList.get(i).get("attachMentId");
                getAttachMentName += attachList.get(i).get("attachMentName");
            }
        }
        if ((aboaImgFlag && hasOldImgFlag)
                ||
                (aboaImgFlag && !hasOldImgFlag)
                )
        {
            upLoadData();
        } else if (!aboaImgFlag && hasOldImgFlag) {
            sendData(null, false);
        }

    }

    public void addimage(View view) {
        // Opens the add-file popup with the PhotoUtils built in onCreate.
        showPopd(photoUtils);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK is dropped, including a cancelled chooser, so nothing below
        // sees a null data intent from a cancel.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Checks the camera permission again before taking the picture; below Android M
                // this condition is false, so the toast shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    ShowToast(getString(R.string.rc_permission_grant_needed));
                }
                break;
        }
        // This second switch runs after the permission check above; codes 3 to 5 belong to
        // PhotoUtils, which reports back through the listener set in setPortraitChangeListener.
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 1: //选择人员
                // The chosen people come back as a serializable extra whose string form is parsed
                // as JSON and replaces userBeanPeo. read and readId are rebuilt with a comma after
                // each entry, e.g. users "Li" and "Wang" with uids 3 and 8 give "Li,Wang," and
                // "3,8,".
                userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                if (userBeanPeo != null) {
                    readId = "";
                    read = "";
                    for (int i = 0; i < userBeanPeo.size(); i++) {
                        read += userBeanPeo.get(i).getUserName();
                        readId += userBeanPeo.get(i).getUid();
                        read += ",";
                        readId += ",";
                    }
                }
                meeting_read.setText(read);
                break;
        }
    }

    private void setPortraitChangeListener() {
        // Each path PhotoUtils returns becomes a row without "fileId", so getFile will upload it
        // on save. The file name is the text after the last "/", e.g. "/sdcard/a/b.jpg" gives
        // "b.jpg", and the grid is made visible.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> mMap) {
                if (mMap != null && mMap.size() != 0) {
                    Iterator<String> iterator = mMap.values().iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fileName", path.substring(path.lastIndexOf("/") + 1));
                        map.put("filePath", path);
                        attachList.add(map);
                    }
                    gridView.setVisibility(View.VISIBLE);
                    attachAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /**
     * Pairs the i-th id with the i-th name by splitting both strings on commas, and sets the id as
     * both userId and uid. Java's split drops trailing empty pieces, so "3,8," yields two ids.
     * Beans are inserted into the existing list, which is not cleared first.
     */
    public void splitPeo(String userId, String name) {

        String[] split = userId.split(",");
        String[] split1 = name.split(",");
        for (int i = 0; i < split.length; i++) {
            UserBean bean = new UserBean();
            bean.setUserId(split[i]);
            bean.setUid(split[i]);
            bean.setUserName(split1[i]);
            userBeanPeo.add(i, bean);
        }
    }

    //删除图片
    @Override
    public void onItemClick(int vId, final int position) {
        // Only the delete icon reacts. After confirmation the row is removed and the grid hidden
        // when it becomes empty; a removed stored row is left out of getAttachMentId, so the next
        // save drops it on the server.
        if (vId == R.id.iv_file_del) {
            MyDialogTool.showCustomDialog(MeetingSummaryNewActivity.this, getResources().getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    attachList.remove(position);
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() == 0) {
                        gridView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void setOnCancelListener() {

                }
            });
        }
    }


    /**
     * Shows a bottom popup with three actions: pick files, take a photo and pick an attachment.
     * The window behind is dimmed to half alpha while it is open. Each action closes the popup and
     * restores the alpha before acting, and the photo action first asks for the camera permission
     * with request code 100, which leads to takePicture.
     */
    public void showPopd(final PhotoUtils photoUtils) {
        CloseKeyBoard();
        View fileView = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(fileView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        // A background drawable is set so that the outside-touch setting above can dismiss the
        // popup; the dismiss listener then restores the alpha.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        mPopupWindow.showAtLocation(fileView, Gravity.BOTTOM, 0, 0);
        Button cancel = (Button) fileView.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) fileView.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) fileView.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) fileView.findViewById(R.id.file_add);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(MeetingSummaryNewActivity.this);//选择手机文件
            }
        });
        play_photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                PermissionGen.needPermission(MeetingSummaryNewActivity.this, 100,
                        Manifest.permission.CAMERA
                );//拍照
            }
        });
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(MeetingSummaryNewActivity.this);//选择附件文件
            }
        });

    }

    /**
     * 图片的点击事件
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid shows attachList. A stored entry is shown from fileBeans by its fileId; a
            // file picked here has none and is not on the server yet.
            String fileId = attachList.get(position).get("fileId");
            for (int i = 0; fileId != null && i < fileBeans.size(); i++) {
                if (fileId.equals(fileBeans.get(i).getAid())) {
                    showpop(fileBeans, fileBeans.get(i), i);
                }
            }
        }
    };

    /**
     * Called by PermissionGen when request 100 is granted, and also by onActivityResult after it
     * rechecks the camera permission.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(this);
    }
}
