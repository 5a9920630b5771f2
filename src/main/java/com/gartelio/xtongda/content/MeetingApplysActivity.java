/*
 * Shows a form for creating or editing a video meeting, with the mode chosen by the "cj" intent
 * extra. In mode "1" the applicant is prefilled from stored user config. In mode "2" the fields,
 * the applicant id, the attendee ids and the record id are filled from intent extras. Picker
 * screens opened from onClick report back through onActivityResult, which fills the id strings
 * that sendData later posts. Saving runs through isFastClick, then judge's checks, then a confirm
 * dialog, then sendData, which closes the screen once the server's flag is "true". Attachment
 * upload helpers go through photoUtils and request codes 3 to 5 and 100.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyTaskTakersAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MeetingApplysActivity extends BaseActivity implements View.OnClickListener {

    private PhotoUtils photoUtils;  //图片工具类
    private TextView title, titleLeft, titleRight, mApply,mAttendInner;
    private EditText mName, mTitle, mAttendOut;
    private ImageView mApplyBut,mInnerBut;
    private TextView mTimeStart, mTimeEnd;
    /**
     * Display and id string pairs filled by onActivityResult. Multi-select ids are comma-joined,
     * for example "3,7". Of these, inAttentId is the field that judge checks and sendData posts as
     * "attendee".
     */
    private String applyPeoStr = "", applyPeoUserId = "", noteStr = "", noteId = "", inAttentStr = "", inAttentId = "",
            mStr = "", mId = "", deviceStr = "", deviceId = "", roomStr = "", roomId = "", cj;
    /**
     * Current attendee selection, passed to the picker on every open through the "userBeanPeo"
     * extra and replaced when the picker returns.
     */
    private List<UserBean> userBeanPeo = new ArrayList<>();
    private String isWrite = "1", isInserMsg = "1", msg = "0";
    private Boolean isNew = true, isEdit = false;

    private MyTaskTakersAdapter attachAdapter;
    private CheckBox msg_tip, writeSch, innser_msg_tip;
    private List<Attachment> fileBeans = new ArrayList<>();
    private String getAttachMentId = "", getAttachMentName = "";
    private Boolean fileFlag = false;

    /**
     * Record id of the meeting being edited, read from the "pos" extra in mode "2" and posted as
     * "sid".
     */
    private int pos;

    private String strJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_applys);
        initView();
        setListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight2);
        titleLeft = (TextView) findViewById(R.id.textTitleRight);

        mName = (EditText) findViewById(R.id.mName);
        mTitle = (EditText) findViewById(R.id.mTitle);
        mApplyBut = (ImageView) findViewById(R.id.mApplyBut);
        mApply = (TextView) findViewById(R.id.mApply);
        mAttendOut = (EditText) findViewById(R.id.mAttendOut);
        mInnerBut = (ImageView) findViewById(R.id.mInnerBut);
        mAttendInner = (TextView) findViewById(R.id.mAttendInner);
        mTimeStart = (TextView) findViewById(R.id.mTimeStart);
        String s=Cfg.loadStr(getApplicationContext(),"userName","");

        cj = getIntent().getStringExtra("cj");
        // Values other than "1" and "2" leave the title text and every field unset.
        if(cj.equals("1")){
            title.setText("新建视频会议");
            titleRight.setText("保存");
            mApply.setText(s);
            // Falls back to the literal "uid" when no id is stored.
            applyPeoUserId=Cfg.loadStr(getApplicationContext(), "uid", "uid");
        }else if(cj.equals("2")){

            String mName1 = getIntent().getStringExtra("meetName");
            String mTimeStart1 = getIntent().getStringExtra("startTime");
            String mTitle1 = getIntent().getStringExtra("subject");
            String mAttendOut1 = getIntent().getStringExtra("mobileno");
            String mAttendInner1 = getIntent().getStringExtra("attendee");
            String mApply1= getIntent().getStringExtra("uid");
            // The applicant id arrives as an int and is kept as a string, so a missing extra
            // becomes "0".
            applyPeoUserId=String.valueOf(getIntent().getIntExtra("uidid", 0));
            // Preloading the attendee ids lets judge pass in edit mode without reopening the
            // attendee picker.
            inAttentId=getIntent().getStringExtra("attendeeid");

            pos= getIntent().getIntExtra("pos", 0);

            if(mName1!=null){
                mName.setText(mName1);
            }
            if(mTimeStart1!=null){
                mTimeStart.setText(mTimeStart1);
            }
            if(mTitle1!=null){
                mTitle.setText(mTitle1);
            }
            if(mAttendOut1!=null){
                mAttendOut.setText(mAttendOut1);
            }
            if(mAttendInner1!=null){
                mAttendInner.setText(mAttendInner1);
            }

            if(mApply1!=null){
                mApply.setText(mApply1);
            }
            title.setText("编辑视频会议");
            titleRight.setText("保存");

        }

    }

    public void setListener() {
        mApplyBut.setOnClickListener(this);
        mInnerBut.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mTimeStart.setOnClickListener(this);
    }

    /**
     * The checks run in order: name, start time, applicant text, attendee ids. Only the first
     * failing message is shown, and the confirm dialog appears only when all four pass. The
     * applicant check reads the shown text, not applyPeoUserId.
     */
    public void judge() {
        if (mName.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip1));
        } else if (mTimeStart.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip4));
        }else if(mApply.getText().toString().trim().isEmpty()){
            ShowToast(getString(R.string.meetingTip3));
        }else if(inAttentId.trim().isEmpty()){
            ShowToast("参会人员不能为空");
        }
        else {
            String s2 = "\u00a0是否保存？";
            cancelMeet(s2);
        }
    }

    /**
     * The endpoint depends on the mode, and only mode "2" adds "sid". Every text field is trimmed
     * before it is posted.
     */
    public void sendData(List<Attachment> list, final Boolean flag) {
        String url = "";
        RequestParams params = new RequestParams();
        if(cj.equals("1")){
            url = Info.MeetingSends;
        }else if(cj.equals("2")){
            url = Info.MeetingSendes;
            params.put("sid", Integer.valueOf(pos));
        }

        params.put("meetName",mName.getText().toString().trim());
        params.put("startTime",mTimeStart.getText().toString().trim());
        params.put("subject",mTitle.getText().toString().trim());
        params.put("mobileNo",mAttendOut.getText().toString().trim());
        params.put("attendee",inAttentId.trim());
        params.put("uid",applyPeoUserId);

        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("hpp",object.toString());
                JSONObject json = JSON.parseObject(object.toString());
                // The flag is compared as the string "true". Any other value shows the server's
                // "msg" and leaves the form open so the user can retry.
                if(json.getString("flag").equals("true")){
                    finish();
                }else{
                    ShowToast(json.getString("msg"));
                }

            }

            @Override
            public void onFailure(Object object) {
                // On failure the progress dialog is dismissed and no message is shown.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mApplyBut:
                Intent intent2 = new Intent(this, ChooseSinglePeoActivity.class);
                intent2.putExtra("select", "true");
                // Result code 101 is handled in onActivityResult, where it replaces the applicant
                // name and id.
                startActivityForResult(intent2, 101);
                break;
            case R.id.mInnerBut:
                Intent intent = new Intent(this,ChooseSinglePeoActivity.class);
                intent.putExtra("request", 1);
                intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                // Result code 1 rebuilds the attendee names and ids from the returned list.
                startActivityForResult(intent, 1);
                break;
            case R.id.textTitleRight2:
                // Every tap updates the shared timestamp, even a rejected one, so steady rapid
                // tapping keeps being rejected.
                if(isFastClick()){
                    Toast.makeText(this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                }else{
                    judge();
                }

                break;
            case R.id.mTimeStart:
                SelectTime selectTime = new SelectTime(this);
                selectTime.showTimerPicker(R.layout.dialog_timepicker, mTimeStart);
                break;
            default:
                break;
        }
    }

    /**
     * The field is static, so the throttle is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME= 1000;  // 两次点击间隔不能少于1000ms
    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call. Example: a
     * first tap at time T is compared with 0, so the gap is huge and it returns false. A tap at
     * T+500 returns true. A tap at T+1600 is 1100 ms after the stored T+500, so it returns false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and cancelled captures leave every field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 100 is the camera permission path. After this check the switch below reaches its
        // default case.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(MeetingApplysActivity.this, requestCode, resultCode, data);
                break;
            case 1:
                // The extra is turned into a string and parsed as a JSON array of users. Example:
                // users A (uid 3) and B (uid 7) give inAttentStr "A,B" and inAttentId "3,7", with
                // no trailing comma. If parsing yields null, the old strings stay and are shown
                // again.
                userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                if (userBeanPeo != null) {
                    inAttentId = "";
                    inAttentStr = "";
                    for (int i = 0; i < userBeanPeo.size(); i++) {
                        inAttentStr += userBeanPeo.get(i).getUserName();
                        inAttentId += userBeanPeo.get(i).getUid();
                        if (i < userBeanPeo.size() - 1) {
                            inAttentStr += ",";
                            inAttentId += ",";
                        }
                    }
                }
                mAttendInner.setText(inAttentStr);
                break;
            case 101:
                // A single-user pick replaces both the applicant name and the id that sendData
                // posts as "uid".
                UserBean bean = JSON.parseObject(data.getSerializableExtra("userBean").toString(), UserBean.class);
                applyPeoStr = bean.getUserName();
                applyPeoUserId = bean.getUid();
                mApply.setText(applyPeoStr);
                break;
            case 102:
                UserBean bean1 = JSON.parseObject(data.getSerializableExtra("userBean").toString(), UserBean.class);
                noteStr = bean1.getUserName();
                noteId = bean1.getUid();
                break;
            case 103:
                // The "strId" and "str" extras match the keys that MeetingDeviceActivity returns.
                deviceId = data.getStringExtra("strId");
                deviceStr = data.getStringExtra("str");
                break;
            default:
                break;
        }
    }


    public void addimage(View view) {
        // Opens the attachment popup using this activity's photoUtils.
        showPopd(photoUtils);
    }

    /**
     * 底部上传附件弹出框
     */
    public void showPopd(final PhotoUtils photoUtils) {

        // The keyboard is closed first so the bottom popup is not covered by it.
        CloseKeyBoard();
        View view = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window behind is dimmed to half opacity. Each button and onDismiss restore it to 1.
        backgroundAlpha(0.5f);
        // A transparent background drawable lets outside touches dismiss the popup on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button cancelBtn = (Button) view.findViewById(R.id.btnSubmit);
        LinearLayout photoFile = (LinearLayout) view.findViewById(R.id.photo_file);
        LinearLayout takePhoto = (LinearLayout) view.findViewById(R.id.play_photo_file);
        LinearLayout fileAdd = (LinearLayout) view.findViewById(R.id.file_add);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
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
                photoUtils.selectActivity(MeetingApplysActivity.this);
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Asks for camera permission with code 100. When it is granted, PermissionGen
                // calls takePicture.
                PermissionGen.needPermission(MeetingApplysActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        fileAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(MeetingApplysActivity.this);
            }
        });
    }

    /**
     * Runs from PermissionGen on grant for code 100, and also from onActivityResult after a
     * permission-settings round trip.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(MeetingApplysActivity.this);
    }

    /**
     * Splits fileBeans into new files and already-uploaded ones. Each old entry adds
     * "aid@ym_attachId," to the id string and "name*" to the name string; for example, aid 5, ym a
     * and attachId 9 give "5@a_9,". If any new file exists it is uploaded first. With only old
     * files the data is sent straight away. An empty list does nothing.
     */
    public void getFile() {
        Boolean hasOld = false, hasNew = false;
        for (int i = 0; i < fileBeans.size(); i++) {
            if (!fileBeans.get(i).getOld()) {
                hasNew = true;
            } else {
                hasOld = true;
                getAttachMentId += fileBeans.get(i).getAid() + "@" +
                        fileBeans.get(i).getYm() + "_" +
                        fileBeans.get(i).getAttachId() + ",";
                getAttachMentName += fileBeans.get(i).getAttachName() + "*";
            }
        }
        // Both branches reduce to hasNew being true.
        if ((hasNew && hasOld) || (hasNew && !hasOld)) {
            upLoadData();
        } else if (!hasNew && hasOld) {
            sendData(null, false);
        }
    }


    private void upLoadData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "meeting");
        // The array is sized to the whole list, so old entries leave null slots at their own
        // indexes. For example, the list [old, new] gives [null, File].
        File[] file = new File[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            if (!fileBeans.get(i).getOld()) {
                file[i] = new File(fileBeans.get(i).getFile_real_path().toString());
            }
        }
        params.put("file", file);

        // The company parameter is "xoa" followed by the stored companyId, which is empty if none
        // is stored.
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                // The server's "obj" array is parsed into Attachment records before sendData runs.
                // The progress dialog is dismissed afterwards.
                List<Attachment> attachments = JSON.parseArray(json.getJSONArray("obj").toString(), Attachment.class);
                sendData(attachments, false);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 判断字符串是不是全由数字组成
     */
    public Boolean isNum(String str) {
        // "[0-9]*" also matches the empty string, so "" returns true, while "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    @SuppressLint("InflateParams")
    public void cancelMeet(String text) {
        MyDialogTool.showCustomDialog(this, text, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                sendData(null, false);
            }

            @Override
            public void setOnCancelListener() {
            }
        });
    }


}
