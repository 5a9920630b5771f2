/*
 * Shows a meeting information report form that either creates a new report or displays a saved one
 * read-only, chosen by the intent's flag extra. In create mode it asks the server for a report
 * number, community name, grid id and date. The user picks a meeting time, a map location,
 * classification checkboxes, pictures and files. Saving runs as a chain: local pictures are
 * uploaded first, then local files, and only then is the report posted with the returned
 * attachment ids. In detail mode it loads the report by id and fills the same views, including
 * server pictures and file entries. picList, attachList, list1 and list2 are shared between the
 * pick callbacks, the upload callbacks and sendInfoData.
 */
package com.gartelio.xtongda.content.cahe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.content.GpsActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.cahe.InfoSendBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.activity.ImageActivity;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息报送单
 */

public class InfoSendNewActivity extends BaseActivity implements View.OnClickListener, MyOnItemClick {
    TextView mTitle;
    TextView text_info_submit;
    TextView text_info_num, text_info_time, text_info_location, text_info_bssq, text_info_bsper, text_info_bstime;
    TextView text_info_pic, text_info_pic1;
    ImageView iv_info_pic, iv_info_pic1;
    ImageView iv_info_location;
    EditText edit_info_content, edit_info_per, edit_info_pernum, edit_info_zhuti;
    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8;
    MyGridView gridView;
    /**
     * Grid adapter over attachList, built in initView with this activity as the MyOnItemClick
     * receiver, so taps on a file's delete icon arrive in onItemClick.
     */
    MyAttachAdapter attachAdapter;

    /**
     * Row holding one inflated picture view per picList entry, in the same order; the delete
     * handler relies on that order.
     */
    private LinearLayout event_info_attachment;
    /**
     * Every picture shown, whether picked on the device (empty aid, attUrl is a local path) or
     * loaded from the server; submit uploads only the entries with an empty aid.
     */
    private List<Attachment> picList = new ArrayList<>();
    /**
     * Replaced by the picture upload response and sent as kongBai and kongBaia.
     */
    private List<Attachment> list2 = new ArrayList<>();//附件
    /**
     * Replaced by the file upload response and sent as enclosureid and enclosure.
     */
    private List<Attachment> list1 = new ArrayList<>();
    private PhotoUtils photoUtils;
    /**
     * File entries shown in the grid; local picks carry fileName and filePath, while server
     * entries also carry fileId, attachMentId and attachMentName.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    /**
     * Copied from the intent's flag extra in initView; "detail" switches to read-only mode, and
     * anything else, null included, means create.
     */
    String type = "";
    /**
     * Set just before a pick starts so that photoResultListener knows whether the results go to
     * the file grid or the picture row.
     */
    String isClick = "";//区分是文件还是附件
    String gridId;
    /**
     * Report id from the intent extra "id", 0 if absent, used only in detail mode.
     */
    int infoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_send_new);
        // initView must run first, because it reads type from the intent and binds every view the
        // branches below touch.
        initView();
        if ("detail".equals(type)) {
            infoId = getIntent().getIntExtra("id", 0);
            // In read-only mode the inputs are disabled, submit is hidden and initEvent is
            // skipped, so the time, location and pick views get no click handlers.
            edit_info_content.setEnabled(false);
            edit_info_zhuti.setEnabled(false);
            edit_info_pernum.setEnabled(false);
            edit_info_per.setEnabled(false);
            text_info_submit.setVisibility(View.GONE);
            setData(infoId);

        } else {
            // Create mode wires the click handlers and fetches the number, community and grid id.
            initEvent();
            getInfo();
        }
    }

    /**
     * 获取数据
     */
    private void setData(int id) {
        // Fetches the saved report by infoid; when the reply's flag is true its object goes to
        // initData, otherwise the form stays empty. On failure the reply text is shown as a toast.
        RequestParams params = new RequestParams();
        params.put("infoid", id);
        RequestGet("/InformationDelivery/updateinser", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                InfoSendBean bean = JSONObject.parseObject(object.toString(), InfoSendBean.class);
                InfoSendBean.ObjectBean object1 = bean.getObject();

                if (bean.isFlag()) {
                    initData(object1);
                }

            }

            @Override
            public void onFailure(Object object) {

                ShowToast(object.toString());
            }
        });
    }

    /**
     * Fills every view from a saved report. Meeting and delivery times arrive as epoch
     * milliseconds and are formatted in the device time zone; for example, 0 gives 1970-01-01
     * 00:00:00 under UTC.
     */
    private void initData(InfoSendBean.ObjectBean objectBean) {
        text_info_num.setText(objectBean.getInformationDelivery());
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(objectBean.getMeetingTime()));
        text_info_time.setText(format);
        text_info_location.setText(objectBean.getMeetingPlace());
        edit_info_per.setText(objectBean.getAttendants());
        // Appending "" makes the participant count a String, so setText gets text whatever type
        // the getter returns.
        edit_info_pernum.setText(objectBean.getNumberParticipants()+"");
        edit_info_zhuti.setText(objectBean.getConferenceTheme());
        edit_info_content.setText(objectBean.getMeetingContent());
        //所在小区
        text_info_bssq.setText(objectBean.getGridName());
        //报送人
        text_info_bsper.setText(objectBean.getUserName());
        //报送时间
        String format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(objectBean.getDeliveryTime()));
        text_info_bstime.setText(format1);
        // setPicListView also appends these pictures to picList; those with a non-empty aid load
        // from the server address and are skipped by submit.
        List<Attachment> attachments2 = objectBean.getAttachments2();

        if (attachments2 != null) {
            setPicListView(attachments2);
        }
        // This local list shadows the list1 field; it feeds the grid click handler below and does
        // not change what sendInfoData posts.
        final List<Attachment> list1 = objectBean.getAttachments1();
        if (list1 != null) {
            //下载的附件
            for (int i = 0; i < list1.size(); i++) {
                // Each file becomes a grid entry with fileId set, which marks it as already on the
                // server for upLoadData; attachMentId uses the same aid@ym_attachId, form that
                // sendInfoData builds.
                Attachment attachment1 = setAttachment(list1.get(i));
                Map<String, String> map = new HashMap<>();
                map.put("fileName", attachment1.getAttachName());
                map.put("filePath", attachment1.getFile_real_path());
                map.put("fileId", attachment1.getAid());
                map.put("attachMentId", attachment1.getAid() + "@" + attachment1.getYm() + "_" + attachment1.getAttachId() + ",");
                map.put("attachMentName", attachment1.getAttachName() + "*");
                attachList.add(map);
            }
        }
        // The adapter was built over attachList, so refreshing it after the list is filled shows
        // the files.
        attachAdapter.delete(false);
        attachAdapter.notifyDataSetChanged();
        // Tapping a file passes the whole list, the tapped item and its position to showpop.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showpop(list1, list1.get(i), i);
            }
        });
        //checkbox
        String informationClassification = objectBean.getInformationClassification();
        if (!TextUtils.isEmpty(informationClassification)) {
            if (informationClassification.contains("1")) {
                checkBox1.setChecked(true);
            }
            if (informationClassification.contains("2")) {
                checkBox2.setChecked(true);
            }
            if (informationClassification.contains("3")) {
                checkBox7.setChecked(true);
            }
            if (informationClassification.contains("4")) {
                checkBox5.setChecked(true);
            }
            if (informationClassification.contains("5")) {
                checkBox3.setChecked(true);
            }
            if (informationClassification.contains("6")) {
                checkBox4.setChecked(true);
            }
            if (informationClassification.contains("7")) {
                checkBox6.setChecked(true);
            }
            if (informationClassification.contains("8")) {
                checkBox8.setChecked(true);
            }
        }


    }

    /**
     * 获取编号等
     */
    private void getInfo() {
        // Sent with no parameters; the reply's flag decides whether the object's fields are used.
        RequestParams params = new RequestParams();
        // gridId is set only here and is later sent as sendCommunityCommunity. A failed request
        // closes the form, so it is never sent without a number or community.
        RequestGet("/InformationDelivery/Insertinto", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                JSONObject jsonObject1 = jsonObject.getJSONObject("object");
                boolean aBoolean = jsonObject.getBoolean("flag");
                // On a true flag the server's date replaces the current time that initView put in
                // text_info_time.
                if (aBoolean) {
                    text_info_num.setText(jsonObject1.getString("bianhao"));
                    text_info_bssq.setText(jsonObject1.getString("gridName"));
                    gridId = jsonObject1.getString("gridId");
                    text_info_time.setText(jsonObject1.getString("date"));

                }
            }

            @Override
            public void onFailure(Object object) {
                ShowToast(getString(R.string.net_error));
                AppManager.getAppManager().finishActivity(InfoSendNewActivity.this);
            }
        });
    }

    /**
     * Each label and its icon share one handler: the location text and icon both open the map, and
     * each pick label and icon both start the same pick.
     */
    private void initEvent() {
        text_info_submit.setOnClickListener(this);
        text_info_time.setOnClickListener(this);
        text_info_location.setOnClickListener(this);
        text_info_pic.setOnClickListener(this);
        iv_info_pic.setOnClickListener(this);
        text_info_pic1.setOnClickListener(this);
        iv_info_pic1.setOnClickListener(this);
        iv_info_location.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return here and leave the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Request 0 is the map screen. When its reply has three or more comma-separated
                // parts only the third is shown, so "a,b,c" shows "c"; otherwise the whole string
                // is shown.
                String location = data.getStringExtra("data");
                if (location.split(",").length >= 3) {
                    text_info_location.setText(location.split(",")[2]);
                } else {
                    text_info_location.setText(location);
                }
                break;
            // Codes 3 to 5 are handed to photoUtils, which reports picks through
            // photoResultListener; 4 is the picture selector started in onClick.
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(InfoSendNewActivity.this, requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_info_submit:
                submit();
                break;
            case R.id.text_info_time:
                // The picker writes the chosen time straight into text_info_time, which
                // sendInfoData reads as Timemeeting.
                new SelectTime(((Activity) mContext)).showTimerPicker(R.layout.dialog_timepicker, text_info_time);
                break;
            case R.id.iv_info_location:
            case R.id.text_info_location://查看选择位置
                Intent mapintent = new Intent(mContext, GpsActivity.class);
                // The map screen's reply comes back in onActivityResult as request 0.
                mapintent.putExtra("state", 4);
                startActivityForResult(mapintent, 0);
                break;
            case R.id.text_info_pic://选择文件
            case R.id.iv_info_pic:
                // isClick must be set before the pick starts, since the result callback reads it.
                isClick = "file";
                showPopd(photoUtils);
                break;
            case R.id.text_info_pic1://选择图片
            case R.id.iv_info_pic1:
                isClick = "pic";
                Intent intent = new Intent(mContext, PictureSelectorActivity.class);
                startActivityForResult(intent, 4);
                break;
        }


    }

    /**
     * Shows a bottom sheet with cancel, gallery, camera and file options over a background dimmed
     * to half opacity. Each option dismisses the sheet and restores full opacity before starting
     * its pick; the dismiss listener also restores it when the sheet is closed by a touch outside
     * it.
     */
    public void showPopd(final PhotoUtils photoUtils) {
        CloseKeyBoard();
        // 获取PopupWindow实例 --用自定义布局--//
        View viewContent = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true); // 使其聚集
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        // popupwindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        //设置背景颜色变暗
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);

        Button btnSubmit = viewContent.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = viewContent.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = viewContent.findViewById(R.id.play_photo_file);
        LinearLayout file_add = viewContent.findViewById(R.id.file_add);
        btnSubmit.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
            }
        });
        photo_file.setOnClickListener(new View.OnClickListener() {//系统相册
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                photoUtils.selectActivity(InfoSendNewActivity.this);
            }
        });
        play_photo_file.setOnClickListener(new View.OnClickListener() {//相机
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                // The camera opens only after the CAMERA permission is granted; code 100 must
                // match the @PermissionSuccess annotation on takePicture.
                PermissionGen.needPermission(InfoSendNewActivity.this, 100,
                        Manifest.permission.CAMERA
                );
            }
        });
        file_add.setOnClickListener(new View.OnClickListener() {//文件
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1);
                photoUtils.selectFileActivity(InfoSendNewActivity.this);

            }
        });
    }

    /**
     * Called by PermissionGen once request 100 is granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(InfoSendNewActivity.this);
    }

    /**
     * Starts the save chain. Pictures with an empty aid are local files that still need uploading.
     * If there are any, the chain starts at upLoadData2; otherwise it starts at upLoadData when
     * the grid lists files, or else posts the report directly. Each upload step calls the next
     * from its success callback, so the report is posted only after every upload succeeds.
     */
    private void submit() {
        List<File> upFileNameList = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            if (TextUtils.isEmpty(picList.get(i).getAid())) {
                upFileNameList.add(new File(picList.get(i).getAttUrl()));
            }
        }
        if (upFileNameList.size() > 0) {
            // toArray fills the sized array, so files holds exactly the pending pictures in list
            // order.
            File[] files = new File[upFileNameList.size()];
            files = upFileNameList.toArray(files);
            upLoadData2(files);
        } else {
            if (attachList != null && attachList.size() > 0) {
                upLoadData();
            } else {
                sendInfoData();
            }

        }

    }

    /**
     * 上传图片
     */

    private void upLoadData2(File[] files) {
        // Uploads the pending pictures to /flow/fileUpload under module baosong, with company set
        // to "xoa" plus the stored companyId. On success the returned datas array replaces list2
        // and the chain moves on; on failure the dialog closes, a toast shows and nothing is
        // posted.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams fileparams = new RequestParams();
        fileparams.put("module", "baosong");
        fileparams.put("file", files);
        fileparams.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile("/flow/fileUpload", fileparams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                JSONArray datas = jsonObject.getJSONArray("datas");
                // list2 is replaced rather than appended, so only this upload's pictures are sent.
                list2 = JSON.parseArray(datas.toString(), Attachment.class);
                if (attachList != null && attachList.size() > 0) {
                    upLoadData();
                } else {
                    sendInfoData();
                }
            }


            // 文件上传失败
            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));

            }

        });
    }

    /**
     * 上传附件
     */
    private void upLoadData() {
        // Uploads the grid's files to Info.UpFile; on success the reply's obj array becomes list1
        // before the report is posted.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams fileparams = new RequestParams();
        fileparams.put("module", "baosong");
        // The array has one slot per grid entry; entries that carry fileId came from the server,
        // and a File is built only for the rest.
        File[] fileName = new File[attachList.size()];//附件列表
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                fileName[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        fileparams.put("file", fileName);
        fileparams.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, fileparams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                //接口返回结果
                JSONObject jsonObject = JSON.parseObject(object.toString());
                JSONArray obj = jsonObject.getJSONArray("obj");

                list1 = JSON.parseArray(obj.toString(), Attachment.class);
                sendInfoData();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));

            }


        });
    }

    /**
     * 根据状态设置type类型
     *
     * @return
     */
    public String getinfoType() {
        // Joins the tags of the checked boxes in checkBox1 to checkBox8 order, each followed by a
        // comma. With boxes 2 and 5 checked it returns tag2,tag5, and with none checked it returns
        // an empty string. The first branch assigns rather than appends, which gives the same
        // result because type starts empty.
        String type = "";
        if (checkBox1.isChecked()) {
            type = checkBox1.getTag() + ",";
        }
        if (checkBox2.isChecked()) {
            type += checkBox2.getTag() + ",";
        }
        if (checkBox3.isChecked()) {
            type += checkBox3.getTag() + ",";
        }
        if (checkBox4.isChecked()) {
            type += checkBox4.getTag() + ",";
        }
        if (checkBox5.isChecked()) {
            type += checkBox5.getTag() + ",";
        }
        if (checkBox6.isChecked()) {
            type += checkBox6.getTag() + ",";
        }
        if (checkBox7.isChecked()) {
            type += checkBox7.getTag() + ",";
        }
        if (checkBox8.isChecked()) {
            type += checkBox8.getTag() + ",";
        }
        return type;
    }

    /**
     * 发送数据
     */
    private void sendInfoData() {
        // Posts the report from the current view text. gridId is sent as the community, userid
        // comes from the stored userId, and the delivery time is the one set in initView.
        RequestParams params = new RequestParams();
        params.put("informationDelivery", text_info_num.getText().toString().trim());//编号
        params.put("informationClassification", getinfoType());//信息报送分类
        params.put("Timemeeting", text_info_time.getText().toString().trim());//会议时间
        params.put("meetingPlace", text_info_location.getText().toString().trim());//会议地点
        params.put("attendants", edit_info_per.getText().toString());//参会人员
        params.put("numberParticipants", edit_info_pernum.getText().toString());//参会人数
        params.put("conferenceTheme", edit_info_zhuti.getText().toString());//会议主题
        params.put("meetingContent", edit_info_content.getText().toString());//会议内容
        params.put("sendCommunityCommunity", gridId);//所在小区传grid_id
        params.put("userid", Cfg.loadStr(InfoSendNewActivity.this, "userId", ""));//填报人
        params.put("Timedelivery", text_info_bstime.getText().toString());//报送时间

        String fileId = "";
        String fileName = "";
        if (list2 != null && list2.size() != 0) {
            for (int i = 0; i < list2.size(); i++) {
                // Each picture adds aid@ym_attachId, to the id string and its name plus * to the
                // name string; two uploads give a1@y1_t1,a2@y2_t2, and n1*n2*.
                fileId += list2.get(i).getAid() + "@" + list2.get(i).getYm() + "_" + list2.get(i).getAttachId() + ",";
                fileName += list2.get(i).getAttachName() + "*";

            }
        }
        params.put("kongBai", fileId);//文件附件id
        params.put("kongBaia", fileName);//文件附件名称

        String enclosureId = "";
        String enclosure = "";
        // Files from list1 are encoded the same way; an empty or null list sends empty strings.
        if (list1 != null && list1.size() != 0) {
            for (int i = 0; i < list1.size(); i++) {
                enclosureId += list1.get(i).getAid() + "@" + list1.get(i).getYm() + "_" + list1.get(i).getAttachId() + ",";
                enclosure += list1.get(i).getAttachName() + "*";
            }
        }
        params.put("enclosureid", enclosureId);//文件附件id
        params.put("enclosure", enclosure);//文件附件名称

        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host("/InformationDelivery/inserttrinto", params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                boolean aBoolean = jsonObject.getBoolean("flag");
                // On a true flag the caller receives RESULT_OK before this screen closes; a false
                // flag keeps the form and its input in place.
                if (aBoolean) {
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity();
                    DialogUtil.getInstance().dismissProgressDialog();
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getResources().getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        }));
    }

    private void initView() {
        // type is null when the extra is missing; onCreate compares it with "detail".equals, which
        // accepts null.
        type = getIntent().getStringExtra("flag");
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("信息报送单");

        text_info_submit = (TextView) findViewById(R.id.text_info_submit);
        text_info_num = (TextView) findViewById(R.id.text_info_num);
        text_info_time = (TextView) findViewById(R.id.text_info_time);
        // Both times default to now; in create mode getInfo may replace the meeting time with the
        // server date.
        text_info_time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        text_info_location = (TextView) findViewById(R.id.text_info_location);
        text_info_bssq = (TextView) findViewById(R.id.text_info_bssq);

        text_info_bsper = (TextView) findViewById(R.id.text_info_bsper);
        text_info_bsper.setText(Cfg.loadStr(this, "userName", ""));
        text_info_bstime = (TextView) findViewById(R.id.text_info_bstime);
        text_info_bstime.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        text_info_pic = (TextView) findViewById(R.id.text_info_pic);
        iv_info_pic = (ImageView) findViewById(R.id.iv_info_pic);
        text_info_pic1 = (TextView) findViewById(R.id.text_info_pic1);
        iv_info_pic1 = (ImageView) findViewById(R.id.iv_info_pic1);
        iv_info_location = (ImageView) findViewById(R.id.iv_info_location);
        edit_info_content = (EditText) findViewById(R.id.edit_info_content);
        edit_info_per = (EditText) findViewById(R.id.edit_info_per);
        edit_info_pernum = (EditText) findViewById(R.id.edit_info_pernum);
        edit_info_zhuti = (EditText) findViewById(R.id.edit_info_zhuti);
        //复选框
        checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkbox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkbox7);
        checkBox8 = (CheckBox) findViewById(R.id.checkbox8);

        gridView = (MyGridView) findViewById(R.id.gridview);
        // The adapter shares attachList, so every change to that list needs notifyDataSetChanged
        // before it shows.
        attachAdapter = new MyAttachAdapter(InfoSendNewActivity.this, attachList, this, true, "write", "edit");
        gridView.setAdapter(attachAdapter);
        // photoResultListener is a field initializer, so it already exists when initView runs.
        photoUtils = new PhotoUtils(photoResultListener);

        event_info_attachment = (LinearLayout) findViewById(R.id.event_info_attachment);

    }

    /**
     * 照片回调
     */
    PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {
        // Receives picked paths from photoUtils and uses only the map's values. File picks become
        // grid entries named after the last path segment, so /a/b/report.pdf gives report.pdf.
        // Picture picks become Attachments with only attUrl set, so submit treats them as pending
        // uploads.
        @Override
        public void onPhotoResult(Map<String, String> map) {
            if (map != null && map.size() != 0) {
                if (isClick.equals("file")) {//文件
                    Collection<String> values = map.values();
                    for (String str : values) {
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("fileName", str.substring(str.lastIndexOf("/") + 1));
                        map1.put("filePath", str);
                        attachList.add(map1);
                    }
                    // The grid is made visible again here because deleting the last file hides it.
                    if (attachList.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                    }
                    attachAdapter.notifyDataSetChanged();
                } else if (isClick.equals("pic")) {//图片
                    List<Attachment> pic = new ArrayList<>();
                    Collection<String> values = map.values();
                    for (String str : values) {
                        Attachment attachment = new Attachment();
                        attachment.setAttUrl(str);
                        pic.add(attachment);
                    }
                    if (pic.size() > 0) {
                        event_info_attachment.setVisibility(View.VISIBLE);
                        setPicListView(pic);
                    }
                }
            }
        }

        @Override
        public void onPhotoCancel() {

        }
    };


    /**
     * Adds one thumbnail view per attachment to the picture row and appends each attachment to
     * picList, keeping picList and the row's children in step. Attachments with an empty aid load
     * from their local path; the others load from regUrl plus /xs? plus attUrl.
     */
    private void setPicListView(final List<Attachment> fileList) {
        for (int i = 0; i < fileList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_attachment_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.gapp_item_iv);
            ImageView deleteView = (ImageView) view.findViewById(R.id.gapp_item_del);
            String domUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
            if (TextUtils.isEmpty(fileList.get(i).getAid())) {
                UtilsTool.imageload(mContext, imageView, fileList.get(i).getAttUrl());
            } else {
                UtilsTool.imageload(mContext, imageView, domUrl + fileList.get(i).getAttUrl());
            }
            picList.add(fileList.get(i));
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The clicked icon is found by scanning the rows for the one whose second
                    // child it is. That index is removed from picList and from the row only while
                    // both have the same count, so the indexes still line up.
                    for (int i1 = 0; i1 < event_info_attachment.getChildCount(); i1++) {
                        if (v == ((RelativeLayout) event_info_attachment.getChildAt(i1)).getChildAt(1)) {
                            if (picList.size() == event_info_attachment.getChildCount()) {
                                picList.remove(i1);
                                event_info_attachment.removeViewAt(i1);
                            }
                        }
                    }
                }
            });
            // Delete icons are hidden in detail mode so saved pictures can't be removed.
            if ("detail".equals(type)) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            // The tag is the index within this call's fileList, not within picList, so the preview
            // below reads fileList.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local pictures open by path and server pictures by the same regUrl address
                    // used for the thumbnail; position is the index within this batch.
                    int index = (int) v.getTag();
                    Intent intent = new Intent(InfoSendNewActivity.this, ImageActivity.class);
                    if (TextUtils.isEmpty(fileList.get(index).getAid())) {
                        intent.putExtra("picurl", fileList.get(index).getAttUrl());
                    } else {
                        String domUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
                        intent.putExtra("picurl", domUrl + fileList.get(index).getAttUrl());
                    }
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            });
            event_info_attachment.addView(view);
        }
    }

    /**
     * Handles clicks reported by MyAttachAdapter and acts only on the delete icon. After
     * confirmation the entry at position leaves attachList, the grid refreshes, and the grid is
     * hidden once the list is empty.
     */
    @Override
    public void onItemClick(int id, final int position) {

        switch (id) {
            case R.id.iv_file_del://删除附件
                MyDialogTool.showCustomDialog(InfoSendNewActivity.this, getResources().getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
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
                break;
        }


    }
}
