/*
 * Runs a screen that creates a new meeting application or shows, edits and deletes an existing
 * one, chosen by the "type" intent extra. In new mode the form starts editable. Otherwise getData
 * loads the record by its "sid" extra, and the form stays read-only until the right title button
 * switches it to edit mode. Picker screens hand back people, devices, host and room through
 * onActivityResult, which stores display names and id strings in fields that sendData later posts.
 * On save, judge validates the form, then either uploads new attachments through upLoadData, whose
 * response feeds sendData, or calls sendData directly; getFile splits kept and new attachments
 * when editing.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyTaskTakersAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.WorkReportCallBackReplay;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.view.MyHorizontalScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passes itself to MyTaskTakersAdapter both as the context and as the WorkReportCallBackReplay
 * callback, so setDate below is the callback entry point.
 */
public class MeetingApplyActivity extends BaseActivity implements View.OnClickListener, WorkReportCallBackReplay {

    private TextView title;

    private EditText mName, mTitle, mAttendOut, tipEdit1, tipEdit2, mDescribe;

    private TextView mApply, mRoom, mTimeStart, mTimeEnd, mNotePeo, mAttendInner, roomSpinnerText, applyPeoText, mRoomDevice;

    private ImageView mApplyBut, mNotePeoBut, mInnerBut, mRoomDeviceBut, roomBut, applyPeoBut;

    private CheckBox writeSch, msg_tip, innser_msg_tip;

    /**
     * Name and id pairs chosen in the picker screens. sendData posts the ids (applyPeoUserId,
     * noteId, inAttentId, mId, roomId, deviceId) and deviceStr, while the names are only shown.
     * All start as empty strings, so an unchosen value is posted as "".
     */
    private String applyPeoStr = "", applyPeoUserId = "", noteStr = "", noteId = "", inAttentStr = "", inAttentId = "",
            mStr = "", mId = "", deviceStr = "", deviceId = "", roomStr = "", roomId = "";
    /**
     * Last internal attendee list returned for request 1; it is handed back to the picker on the
     * next launch so the earlier choice travels with it.
     */
    private List<UserBean> userBeanPeo = new ArrayList<>();
    //是否写入日程，1,写入，0不写入
    private String isWrite = "1";
    //内部短信提醒 1,提醒0不提醒
    private String isInserMsg = "1";
    //是否短信提醒
    private String msg = "0";
    /**
     * isNew is fixed by the "type" extra in initView; isEdit tracks whether the form currently
     * accepts input. New mode sets both to true, while detail mode starts with both false.
     */
    private Boolean isNew = true, isEdit = false;
    private PhotoUtils photoUtils;
    private ImageView fileBtn;
    /**
     * Attachments shared with attachAdapter. Entries with old=false are local files still to be
     * uploaded; old=true entries came from the server. getAttachFile replaces this list object, so
     * the adapter has to be rebuilt whenever the reference changes.
     */
    private List<Attachment> fileBeans = new ArrayList<>();
    private MyHorizontalScrollView attachScroll;
    /**
     * Id and name strings of the kept server attachments, built by getFile. Ids have the form
     * aid@ym_attachId followed by a comma, and names are each followed by "*".
     */
    private String getAttachMentId = "", getAttachMentName = "";
    /**
     * Set when the loaded record had attachments. If the list is later empty, judge uses this flag
     * to send cleared attachment fields.
     */
    private Boolean fileFlag = false;
    private MyTaskTakersAdapter attachAdapter;
    private TextView titleRight, titleLeft;
    private RelativeLayout codeLayout;
    /**
     * JSON with mark and sid, built in getData and passed to the QR code screen; it stays "" until
     * the detail load succeeds.
     */
    private String strJson = "";

    /**
     * Static, so the fast-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * Tapping an attachment passes the whole list, the tapped item and its index to showpop.
     */
    MyHorizontalScrollView.OnItemClickListener itemListener = new MyHorizontalScrollView.OnItemClickListener() {

        @Override
        public void onClick(View v, int position) {
            showpop(fileBeans, fileBeans.get(position), position, false, "1");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_apply);
        // initView sets isNew from the intent, so it must run before the getData check below.
        // setPortraitChangeListener creates photoUtils, which the attachment popup needs.
        initView();
        setPortraitChangeListener();
        setListener();
        if (!isNew)
            getData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight2);
        titleLeft = (TextView) findViewById(R.id.textTitleRight);
        codeLayout = (RelativeLayout) findViewById(R.id.relayoutcode);
        mName = (EditText) findViewById(R.id.mName);
        mTitle = (EditText) findViewById(R.id.mTitle);
        mApply = (TextView) findViewById(R.id.mApply);
        mTimeEnd = (TextView) findViewById(R.id.mTimeEnd);
        mTimeStart = (TextView) findViewById(R.id.mTimeStart);
        mRoom = (TextView) findViewById(R.id.mRoom);
        mNotePeo = (TextView) findViewById(R.id.mNotePeo);
        mAttendOut = (EditText) findViewById(R.id.mAttendOut);
        mAttendInner = (TextView) findViewById(R.id.mAttendInner);
        roomSpinnerText = (TextView) findViewById(R.id.roomSpinnerText);
        applyPeoText = (TextView) findViewById(R.id.applyPeoText);
        mRoomDevice = (TextView) findViewById(R.id.mRoomDevice);
        mDescribe = (EditText) findViewById(R.id.mDescribe);
        tipEdit1 = (EditText) findViewById(R.id.tipEdit1);
        tipEdit2 = (EditText) findViewById(R.id.tipEdit2);
        writeSch = (CheckBox) findViewById(R.id.writeSch);
        writeSch.setChecked(true);
        msg_tip = (CheckBox) findViewById(R.id.msg_tip);
        innser_msg_tip = (CheckBox) findViewById(R.id.innser_msg_tip);
        innser_msg_tip.setChecked(true);
        title = (TextView) findViewById(R.id.textTitleName);
        mApplyBut = (ImageView) findViewById(R.id.mApplyBut);
        mNotePeoBut = (ImageView) findViewById(R.id.mNotePeoBut);
        applyPeoBut = (ImageView) findViewById(R.id.applyPeoBut);
        mInnerBut = (ImageView) findViewById(R.id.mInnerBut);
        mRoomDeviceBut = (ImageView) findViewById(R.id.mRoomDeviceBut);
        roomBut = (ImageView) findViewById(R.id.roomBut);
        fileBtn = (ImageView) findViewById(R.id.fileBtn);
        attachScroll = (MyHorizontalScrollView) findViewById(R.id.attachScroll);
        attachAdapter = new MyTaskTakersAdapter(fileBeans, this, this);
        attachScroll.setOnItemClickListener(itemListener);

        // The QR code row is shown only when the "meetingmanager" extra is present.
        if (getIntent().hasExtra("meetingmanager")) {
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            codeLayout.setVisibility(View.GONE);
        }
        // The "type" extra must be present; "new" opens an editable blank form, and any other
        // value opens the read-only detail view.
        if (getIntent().getStringExtra("type").equals("new")) {
            //新建进来的
            isNew = true;
            title.setText(R.string.meeting_apply);
            isEdit = true;
            titleRight.setText(R.string.save);
            attachAdapter.setDelet(true);
            // In new mode the adapter starts in delete mode and the strip is drawn from the empty
            // attachment list.
            attachScroll.initDatas(attachAdapter);
        } else {
            //查看或编辑界面
            title.setText(R.string.meeting_detail);
            isNew = false;
            isEdit = false;
            //默认设置界面不可编辑
            setTextColor(getResources().getColor(R.color.textcolor_gray), false);
        }
    }

    public void setListener() {
        mApplyBut.setOnClickListener(this);
        mTimeStart.setOnClickListener(this);
        mTimeEnd.setOnClickListener(this);
        mNotePeoBut.setOnClickListener(this);
        mInnerBut.setOnClickListener(this);
        mRoomDeviceBut.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        applyPeoBut.setOnClickListener(this);
        roomBut.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        codeLayout.setOnClickListener(this);

        // Each checkbox listener mirrors its state into the "1"/"0" string that sendData posts.
        // The defaults "1", "1" and "0" match the checked states set in initView before these
        // listeners were attached.
        writeSch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isWrite = "1";
                } else {
                    isWrite = "0";
                }
            }
        });
        msg_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    msg = "1";
                } else {
                    msg = "0";
                }
            }
        });
        innser_msg_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isInserMsg = "1";
                } else {
                    isInserMsg = "0";
                }
            }
        });
    }

    /**
     * 设置编辑不可编辑的效果
     */
    public void setTextColor(int color, Boolean edit) {
        // Toggles the form between read-only and editable. Text fields change colour and
        // focusability, picker buttons change clickable/enabled, and the time fields use
        // setEnabled so their picker clicks stop. Only the views listed here are changed; the
        // reminder, outside-attendee, description and room text fields and the checkboxes are left
        // as they are.
        mName.setTextColor(color);
        mName.setFocusable(edit);
        mName.setFocusableInTouchMode(edit);//设置是否可以编辑
        mTitle.setTextColor(color);
        mTitle.setFocusable(edit);
        mTitle.setFocusableInTouchMode(edit);//设置是否可以编辑

        mApplyBut.setClickable(edit);
        mApplyBut.setEnabled(edit);
        mNotePeoBut.setClickable(edit);
        mNotePeoBut.setEnabled(edit);
        applyPeoBut.setClickable(edit);
        applyPeoBut.setEnabled(edit);
        mInnerBut.setClickable(edit);
        mInnerBut.setEnabled(edit);
        mRoomDeviceBut.setClickable(edit);
        mRoomDeviceBut.setEnabled(edit);
        roomBut.setClickable(edit);
        roomBut.setEnabled(edit);
        fileBtn.setClickable(edit);
        fileBtn.setEnabled(edit);

        mApply.setTextColor(color);
        mApply.setFocusable(edit);
        mApply.setFocusableInTouchMode(edit);//设置是否可以编辑

        mTimeStart.setTextColor(color);
        mTimeStart.setEnabled(edit);
        mTimeStart.setFocusableInTouchMode(edit);

        mTimeEnd.setTextColor(color);
        mTimeEnd.setEnabled(edit);
        mTimeEnd.setFocusableInTouchMode(edit);

        mNotePeo.setTextColor(color);
        mNotePeo.setFocusable(edit);
        mNotePeo.setFocusableInTouchMode(edit);

        mAttendInner.setTextColor(color);
        mAttendInner.setFocusable(edit);
        mAttendInner.setFocusableInTouchMode(edit);

        mRoomDevice.setTextColor(color);
        mRoomDevice.setFocusable(edit);
        mRoomDevice.setFocusableInTouchMode(edit);

        applyPeoText.setTextColor(color);
        applyPeoText.setFocusable(edit);
        applyPeoText.setFocusableInTouchMode(edit);

        // Delete mode of the attachment strip follows the edit flag, and the strip is redrawn so
        // the change shows.
        attachAdapter.setDelet(edit);
        attachAdapter.notifyDataSetChanged();
        attachScroll.initDatas(attachAdapter);
    }

    /**
     * 判断各控件数据是否合理
     */
    public void judge() {
        // Checks run in order, and the first failure shows its toast and returns without sending
        // anything.
        if (mName.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip1));
            return;
        }
        if (mTitle.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip2));
            return;
        }
        if (mApply.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip3));
            return;
        }
        // Both time texts are parsed by DateUtils with the same format code; a start later than
        // the end is rejected.
        if (DateUtils.getStringToDate(mTimeStart.getText().toString(), 11) > DateUtils.getStringToDate(mTimeEnd.getText().toString(), 11)) {
            ShowToast(getString(R.string.schTip1));
            return;
        }
        if (mTimeStart.getText().toString().trim().isEmpty() || mTimeEnd.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip4));
            return;
        }
        if (roomSpinnerText.getText().toString().trim().isEmpty()) {
            ShowToast(getString(R.string.meetingTip5));
            return;
        }
        // When a recorder is set, its id must equal the applicant's id. For example, applicant uid
        // "5" and recorder uid "7" stop here with a toast.
        if (!mNotePeo.getText().toString().trim().isEmpty()) {
            if (!applyPeoUserId.equals(noteId)) {
                ShowToast(getString(R.string.MeetingTip5));
                return;
            }
        }
        if (applyPeoText.getText().toString().isEmpty()) {
            ShowToast(getString(R.string.meeting_m));
            return;
        }
        // isNum accepts an empty string, so blank reminder fields pass and sendData then leaves
        // them out.
        if (!isNum(tipEdit1.getText().toString().trim())) {
            ShowToast(getString(R.string.meeting_nu));
            return;
        }
        if (!isNum(tipEdit2.getText().toString().trim())) {
            ShowToast(getString(R.string.meeting_nu));
            return;
        }
        // Without internal attendees, the user is asked to confirm first, and cancelMeet repeats
        // the same submit branches.
        if (!TextUtils.isEmpty(inAttentId)) {
            // New records upload any attachments first, and the upload result goes to sendData.
            // When editing, a non-empty list goes through getFile. An emptied list on a record
            // that had attachments sends cleared attachment fields; otherwise a plain update is
            // sent.
            if (isNew) {
                if (fileBeans.size() != 0) {
                    upLoadData();
                } else {
                    sendData(null, false);
                }
            } else {
                if (fileBeans.size() != 0) {
                    getFile();
                } else if (fileBeans.size() == 0 && fileFlag) {
                    sendData(null, true);
                } else {
                    sendData(null, false);
                }

            }
        } else {
            cancelMeet("\u00a0没填写内部申请人员，是否保存");
        }
    }

    public void getData() {
        // Loads one meeting by the "sid" extra and copies every value and id into the form fields.
        // The progress dialog is dismissed at the end of onSuccess or in onFailure.
        RequestParams params = new RequestParams();
        params.put("sid", getIntent().getStringExtra("sid"));
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.MeetingDetail, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                JSONObject obj = new JSONObject();
                obj.put("mark", "SID_MEETING");
                obj.put("sid", getIntent().getStringExtra("sid"));
                strJson = obj.toString();
                json = json.getJSONObject("object");
                // Without a "status" extra, a record whose status is "1" or "4" gets edit and
                // delete labels on the title buttons; other statuses keep the layout's text.
                if (!getIntent().hasExtra("status")) {
                    if (json.getString("status").equals("1") || json.getString("status").equals("4")) {
                        titleRight.setText(R.string.editorMsg);
                        titleLeft.setText(R.string.delete);
                    }
                }
                mName.setText(json.getString("meetName"));
                mTitle.setText(json.getString("subject"));
                mApply.setText(json.getString("userName"));
                applyPeoUserId = json.getString("uid");
                mTimeStart.setText(json.getString("startTime"));
                mTimeEnd.setText(json.getString("endTime"));
                roomId = json.getString("meetRoomId");
                roomSpinnerText.setText(json.getString("meetRoomName"));
                mNotePeo.setText(json.getString("recorderName"));
                // recorderId is read only when a recorder name exists, so noteId stays ""
                // otherwise, and judge skips the recorder check because the name field is empty.
                if (!json.getString("recorderName").isEmpty())
                    noteId = json.getString("recorderId");
                applyPeoText.setText(json.getString("managerName"));
                mId = json.getString("managerId");
                mAttendOut.setText(json.getString("attendeeOut"));
                mAttendInner.setText(json.getString("attendeeName"));
                inAttentId = json.getString("attendee");
                inAttentStr = json.getString("attendeeName");
                mRoomDevice.setText(json.getString("equipmentNames"));
                deviceStr = json.getString("equipmentNames");
                deviceId = json.getString("equipmentIds");

                // A server flag of "0" unchecks a box, and any other value checks it. The field is
                // also set directly so it matches even if the checked state does not change.
                if (json.getString("isWriteCalednar").equals("0")) {
                    writeSch.setChecked(false);
                    writeSch.setSelected(false);
                    isWrite = "0";
                } else {
                    isWrite = "1";
                    writeSch.setChecked(true);
                    writeSch.setSelected(true);
                }
                if (json.getString("sms2Remind").equals("0")) {
                    msg_tip.setChecked(false);
                    msg_tip.setSelected(false);
                    msg = "0";
                } else {
                    msg = "1";
                    msg_tip.setChecked(true);
                    msg_tip.setSelected(true);
                }

                if (json.getString("smsRemind").equals("0")) {
                    innser_msg_tip.setChecked(false);
                    innser_msg_tip.setSelected(false);
                    isInserMsg = "0";
                } else {
                    isInserMsg = "1";
                    innser_msg_tip.setChecked(true);
                    innser_msg_tip.setSelected(true);
                }
                mDescribe.setText(json.getString("meetDesc"));
                // A non-empty attachmentId marks the record as having attachments and loads the
                // attachment list for display.
                if (!json.getString("attachmentId").isEmpty()) {
                    fileFlag = true;
                    getAttachFile(json);
                }
                tipEdit1.setText(json.getString("resendHour"));
                tipEdit2.setText(json.getString("resendMinute"));
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object flag) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 提交会议申请
     */
    public void sendData(List<Attachment> attachs, Boolean file) {
        //判断发布还是编辑
        RequestParams requestParams = new RequestParams();
        // Editing posts to MeetingUpdate with the sid, and a new record posts to MeetingSend
        // without it.
        String url = "";
        if (!isNew) {
            requestParams.put("sid", getIntent().getStringExtra("sid"));
            url = Info.MeetingUpdate;
        } else {
            url = Info.MeetingSend;
        }
        requestParams.put("meetName", mName.getText().toString().trim());
        requestParams.put("startTime", mTimeStart.getText().toString().trim());
        requestParams.put("endTime", mTimeEnd.getText().toString().trim());
        requestParams.put("subject", mTitle.getText().toString().trim());
        requestParams.put("managerId", mId);

        requestParams.put("meetRoomId", roomId);
        requestParams.put("uid", applyPeoUserId);
        requestParams.put("recorderId", noteId);
        requestParams.put("attendee", inAttentId.trim());

        requestParams.put("attendeeOut", mAttendOut.getText().toString().trim());
        requestParams.put("meetDesc", mDescribe.getText().toString().trim());
        requestParams.put("equipmentIds", deviceId);
        requestParams.put("equipmentNames", deviceStr);
        requestParams.put("isWriteCalednar", isWrite);
        requestParams.put("smsRemind", isInserMsg);
        requestParams.put("sms2Remind", msg);
        if(!tipEdit1.getText().toString().trim().isEmpty()){
            requestParams.put("resendHour", tipEdit1.getText().toString().trim());
        }

        if(!tipEdit2.getText().toString().trim().isEmpty()){
            requestParams.put("resendMinute", tipEdit2.getText().toString().trim());
        }
        String attachId = "", attachName = "";

        // Uploaded files become id entries like "3@b_c," (aid 3, ym b, attachId c) and name
        // entries like "a.txt*". When editing, the kept server attachments collected by getFile
        // are appended after the new ones.
        if (attachs != null && attachs.size() != 0) {
            for (int i = 0; i < attachs.size(); i++) {
                //OA上传文件需要特殊处理
                attachId += attachs.get(i).getAid() + "@" + attachs.get(i).getYm() + "_" + attachs.get(i).getAttachId() + ",";
                attachName += attachs.get(i).getAttachName() + "*";
            }
            if (!getAttachMentName.isEmpty()) {
                attachId += getAttachMentId;
                attachName += getAttachMentName;
            }
            requestParams.put("attachmentName", attachName);
            requestParams.put("attachmentId", attachId);
        }
        //编辑界面时需要添加
        if (attachs == null && !getAttachMentId.isEmpty()) {
            requestParams.put("attachmentName", getAttachMentName);
            requestParams.put("attachmentId", getAttachMentId);
        }
        //编辑界面删除附件后需要添加
        if (file) {
            requestParams.put("attachmentName", "");
            requestParams.put("attachmentId", "");
        }
        RequestPost_Host(url, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("hpp", object.toString());
                JSONObject json = JSON.parseObject(object.toString());
                // The screen closes only when the response flag is "true"; otherwise the server's
                // msg is shown.
                if (json.getString("flag").equals("true")) {
                    finish();
                } else {
                    ShowToast(json.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object flag) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Request codes pair with onActivityResult cases: 104 host, 101 applicant, 1 internal
     * attendees, 102 recorder, 103 devices and 105 room. The current ids are passed along where
     * the picker accepts them.
     */
    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.applyPeoBut:
                in = new Intent(MeetingApplyActivity.this, MeetingApplyPeoActivity.class);
                in.putExtra("userpeoId", mId);
                startActivityForResult(in, 104);
                break;
            case R.id.mApplyBut:
                in = new Intent(MeetingApplyActivity.this, ChooseSinglePeoActivity.class);
                in.putExtra("select", "true");
                startActivityForResult(in, 101);
                break;
            case R.id.mInnerBut:
                in = new Intent(MeetingApplyActivity.this, ChooseSinglePeoActivity.class);
                in.putExtra("request", 1);
                in.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(in, 1);
                break;
            case R.id.mNotePeoBut:
                in = new Intent(MeetingApplyActivity.this, ChooseSinglePeoActivity.class);
                in.putExtra("select", "true");
                startActivityForResult(in, 102);
                break;
            case R.id.mRoomDeviceBut:
                in = new Intent(MeetingApplyActivity.this, MeetingDeviceActivity.class);
                in.putExtra("equipDevice", deviceId);
                startActivityForResult(in, 103);
                break;
            // textTitleRight is the titleLeft view, which shows the delete label for editable
            // records.
            case R.id.textTitleRight:
                deleteJudge();
                break;
            // New mode always validates. In detail mode the first press turns on editing and
            // relabels the button to save, and the next press validates. Both paths first drop
            // presses that come within the fast-click window.
            case R.id.textTitleRight2:
                if (isNew && isEdit) {
                    if (isFastClick()) {
                        Toast.makeText(this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    judge();
                } else {
                    if (isFastClick()) {
                        Toast.makeText(this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isEdit) {
                        judge();
                    } else {
                        //可编辑界面
                        titleRight.setText(R.string.save);
                        isEdit = true;
                        setTextColor(getResources().getColor(R.color.textcolor_black), true);
                    }
                }
                break;
            case R.id.mTimeStart:
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, mTimeStart);
                break;
            case R.id.mTimeEnd:
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, mTimeEnd);
                break;
            case R.id.roomBut:
                in = new Intent(MeetingApplyActivity.this, MeetingRoomActivity.class);
                in.putExtra("roomId", roomId);
                startActivityForResult(in, 105);
                break;
            case R.id.relayoutcode:
                in = new Intent(MeetingApplyActivity.this, QRCodeGenerateActivity.class);
                in.putExtra("strJson", strJson);
                startActivity(in);
                break;

        }
    }

    /**
     * Asks for confirmation before deleting; cancel does nothing.
     */
    public void deleteJudge() {
        MyDialogTool.showCustomDialog(MeetingApplyActivity.this, getString(R.string.meeting_tip), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                delete();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * 防止时间快速两次点击
     */
    public static boolean isFastClick() {
        // Returns true when less than MIN_DELAY_TIME ms have passed since the previous call, and
        // always records the new time, so a rejected press restarts the window. Calls at 0, 600
        // and 1700 ms give false, true and false, because the last gap is 1100 ms.
        long time = System.currentTimeMillis();
        boolean flag = true;
        if ((time - lastClickTime) < MIN_DELAY_TIME)
            flag = true;
        else
            flag = false;
        lastClickTime = time;
        return flag;
    }

    /**
     * 会议申请详情页面删除
     */

    public void delete() {
        // Deletes by sid with a GET request. A "true" flag closes the top activity through
        // AppManager; anything else shows the failure toast.
        RequestParams params = new RequestParams();
        params.put("sid", getIntent().getStringExtra("sid"));
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.MeetingDelete, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                if (json.getString("flag").equals("true")) {
                    AppManager.getAppManager().finishActivity();
                } else {
                    ShowToast(getString(R.string.delfail));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object flag) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Any result other than RESULT_OK is ignored. Each request code writes both the id and the
     * display name back into the fields that sendData reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // For request 100, the camera opens only on API 23 or higher with the CAMERA permission
        // granted; otherwise a toast asks for the permission.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        switch (requestCode) {
            case 1:
                // The "user" extra is a JSON array of UserBean. Names and uids are comma-joined in
                // the same order, so users A (uid 1) and B (uid 2) give "A,B" and "1,2". A null
                // parse keeps the previous strings.
                String userBeanStr = data.getSerializableExtra("user").toString();
                userBeanPeo = JSONArray.parseArray(userBeanStr, UserBean.class);
                if (userBeanPeo != null) {
                    inAttentId = "";
                    inAttentStr = "";
                    for (int i = 0; i < userBeanPeo.size(); i++) {
                        inAttentStr = inAttentStr + userBeanPeo.get(i).getUserName();
                        inAttentId = inAttentId + userBeanPeo.get(i).getUid();
                        if (i < userBeanPeo.size() - 1) {
                            inAttentStr = inAttentStr + ",";
                            inAttentId = inAttentId + ",";
                        }
                    }
                }
                mAttendInner.setText(inAttentStr);
                break;
            case 101:
                // Applicant and recorder both come back as a JSON UserBean under "userBean"; only
                // the name and uid are kept.
                String applyPeoStr = data.getSerializableExtra("userBean").toString();
                UserBean UserBean = JSON.parseObject(applyPeoStr, com.gartelio.xtongda.model.UserBean.class);
                this.applyPeoStr = UserBean.getUserName();
                applyPeoUserId = UserBean.getUid();
                mApply.setText(this.applyPeoStr);

                break;
            case 102:
                String notePeoStr = data.getSerializableExtra("userBean").toString();
                UserBean notePeoUserBean = JSON.parseObject(notePeoStr, com.gartelio.xtongda.model.UserBean.class);
                this.noteStr = notePeoUserBean.getUserName();
                noteId = notePeoUserBean.getUid();
                mNotePeo.setText(this.noteStr);
                break;
            case 103:
                this.deviceId = data.getStringExtra("strId");
                this.deviceStr = data.getStringExtra("str");
                mRoomDevice.setText(deviceStr);
                break;
            case 104:
                this.mStr = data.getStringExtra("applyPeoName");
                this.mId = data.getStringExtra("applyPeoId");
                applyPeoText.setText(mStr);
                break;
            case 105:
                // The room picker returns its choice under the deviceName and deviceId extras.
                this.roomStr = data.getStringExtra("deviceName");
                this.roomId = data.getStringExtra("deviceId");
                roomSpinnerText.setText(roomStr);
                break;
            case 3:
            case 4:
            case 5:
                // Photo and file results go to photoUtils, whose listener appends the picked files
                // to fileBeans.
                photoUtils.onActivityResult(MeetingApplyActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Replaces fileBeans with the server's attachmentList and marks each entry old, so getFile
     * treats it as already stored. A new adapter is built because the list reference changed. Its
     * delete mode is set later by setTextColor when editing starts.
     */
    public void getAttachFile(JSONObject json) {
        fileBeans = JSON.parseArray(json.getString("attachmentList"), Attachment.class);
        if (fileBeans != null && fileBeans.size() != 0) {
            for (int i = 0; i < fileBeans.size(); i++) {
                Attachment attachment = fileBeans.get(i);
                attachment.setOld(true);
                setAttachment(attachment);
            }
        }
        attachAdapter = new MyTaskTakersAdapter(fileBeans, this, this);
        attachScroll.initDatas(attachAdapter);
    }

    /**
     * 添加附件
     */
    public void addimage(View v) {
        // Opens the add-attachment popup with the shared photoUtils instance.
        showPopd(photoUtils);
    }

    /**
     * Shows a bottom popup and dims the window to 0.5 alpha, restoring 1 on dismiss or on any
     * choice. Gallery and file choices go straight to PhotoUtils. The camera choice first asks
     * PermissionGen for CAMERA with request code 100, which leads to takePicture.
     */
    public void showPopd(final PhotoUtils utils) {
        CloseKeyBoard();
        final View view = View.inflate(this, R.layout.item_addfile, null);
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
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        LinearLayout photoLayout = (LinearLayout) view.findViewById(R.id.photo_file);
        LinearLayout playPhotoLayout = (LinearLayout) view.findViewById(R.id.play_photo_file);
        LinearLayout fileLayout = (LinearLayout) view.findViewById(R.id.file_add);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                utils.selectActivity(MeetingApplyActivity.this);
            }
        });
        playPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                PermissionGen.needPermission(MeetingApplyActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                utils.selectFileActivity(MeetingApplyActivity.this);
            }
        });
    }

    /**
     * Called by PermissionGen when request 100 is granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(MeetingApplyActivity.this);
    }


    /**
     * Creates the PhotoUtils used by the popup. Each returned path becomes a new, not-yet-uploaded
     * Attachment named after its last path segment, so "/sdcard/a/b.jpg" becomes "b.jpg". The
     * strip is then redrawn.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> picmapPath) {
                if (picmapPath != null && picmapPath.size() != 0) {
                    for (String path : picmapPath.values()) {
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        Attachment bean = new Attachment();
                        bean.setFile_real_path(path);
                        bean.setAttachName(name);
                        bean.setOld(false);
                        fileBeans.add(bean);
                    }
                    attachAdapter.notifyDataSetChanged();
                    attachScroll.initDatas(attachAdapter);
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }


    /**
     * Adapter callback; it ignores the passed list and only redraws the strip from the current
     * adapter.
     */
    @Override
    public void setDate(List<Attachment> fileBeans) {
        attachScroll.initDatas(attachAdapter);
    }

    public void getFile() {
        // Rebuilds the kept-attachment strings from old entries and notes whether any new entries
        // exist. Any new file leads to an upload, and sendData then adds the kept strings. Only
        // old files lead to sendData with null, which sends the kept strings alone. Callers only
        // reach this with a non-empty list.
        Boolean newFileflag = false, oldFileflag = false;
        getAttachMentId = "";
        getAttachMentName = "";
        for (int i = 0; i < fileBeans.size(); i++) {
            if (!fileBeans.get(i).getOld()) {
                newFileflag = true;
            } else {
                oldFileflag = true;
                getAttachMentId = getAttachMentId + fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm()
                        + "_" + fileBeans.get(i).getAttachId() + ",";
                getAttachMentName = getAttachMentName + fileBeans.get(i).getAttachName() + "*";
            }
        }
        if ((newFileflag && oldFileflag) || (newFileflag && !oldFileflag)) {
            upLoadData();
        } else if (!newFileflag && oldFileflag) {
            sendData(null, false);
        }
    }

    /**
     * 上传附件到服务器
     */
    private void upLoadData() {
        // Builds a File array the size of the whole list, filled only at the indexes of new
        // entries, and posts it with module "meeting" and the company as "xoa" plus the stored
        // companyId. The response's "obj" array is parsed into attachments for sendData.
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        params.put("module", "meeting");
        File[] filea = new File[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            if (!fileBeans.get(i).getOld()) {
                File file = new File(fileBeans.get(i).getFile_real_path().toString());
                filea[i] = file;
            }
        }

        params.put("file", filea);
        params.put("company", "xoa" + Cfg.loadStr(this.getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                List<Attachment> resultList = JSON.parseArray(json.getJSONArray("obj").toString(), Attachment.class);
                sendData(resultList, false);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object flag) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 判断字符串是否全为数字
     */
    public Boolean isNum(String text) {
        // The pattern must match the whole text. "12" passes, "1a" fails, and "" passes because *
        // allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 弹窗确认后保存会议申请
     */
    @SuppressLint("InflateParams")
    public void cancelMeet(String text) {
        // Shows the given text in a confirmation dialog. Confirming runs the same submit branches
        // as judge, and cancel does nothing.
        MyDialogTool.showCustomDialog(MeetingApplyActivity.this, text, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                if (isNew) {
                    if (fileBeans.size() != 0) {
                        upLoadData();
                    } else {
                        sendData(null, false);
                    }
                } else {
                    if (fileBeans.size() != 0) {
                        getFile();
                    } else if (fileBeans.size() == 0 && fileFlag) {
                        sendData(null, true);
                    } else {
                        sendData(null, false);
                    }
                }
            }

            @Override
            public void setOnCancelListener() {
            }
        });
    }

}
