/*
 * Activity screen that either fills in a new information report or, when started with flag
 * "detail", shows a stored report read-only. onCreate builds the views, fetches the stored record
 * by the "infoId" extra when in detail mode, wires the listeners, and then fetches the current
 * user's department and ids. Submitting runs as an asynchronous chain: new local pictures are
 * uploaded first, then picked files, and then the form fields are posted together with the
 * attachment ids those uploads returned. Pictures live in picList1 and the linear_pic container,
 * and files live in attachList behind the grid adapter; the picker callbacks and the submit chain
 * share both.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.InfoSendBeanZqy;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoSendNewActivityZqy extends BaseActivity implements View.OnClickListener, MyOnItemClick {

    EditText edit1;
    EditText edit2;
    EditText edit3;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView text5;
    String type;
    TextView mTitle;
    RadioGroup rg1;
    RadioButton rt1;
    RadioButton rt2;
    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    MyAttachAdapter attachAdapter;
    MyGridView myGridView;
    RelativeLayout rl_pic;
    RelativeLayout rl_file;
    LinearLayout linear_pic;
    InfoSendBeanZqy mBean;
    /**
     * Comma-terminated display names and ids of the people picked in ChoosePeoActivity. str_userid
     * is posted as managerId and stays empty until a pick is made.
     */
    private String str_user;
    private String str_userid = "";
    /**
     * Filled by getCheckJson. sendCheckData adds a trailing comma to each, so if that lookup has
     * not returned yet the posted value is just ",".
     */
    private String user_id = "";
    private String dept_id = "";
    /**
     * Server records for the pictures, returned by upLoadData. It stays null until that upload
     * succeeds, and sendCheckData uses the null to choose how it builds attachmentId2.
     */
    private List<Attachment> list1;
    /**
     * Server records returned by upLoadFileData for the file attachments. sendCheckData turns them
     * into attachmentId and attachmentName.
     */
    private List<Attachment> list2;
    /**
     * Pictures added through the picker, in the same order as their child views in linear_pic. An
     * empty aid marks a local file that has not been uploaded yet.
     */
    private List<Attachment> picList1 = new ArrayList<>();
    /**
     * Backing list of the grid adapter. Each map holds fileName and filePath; entries loaded from
     * a stored record also carry fileId, and upLoadFileData uses that key to leave them out.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    LinearLayout linear_file;

    private PhotoUtils photoUtils;
    private List<File> files = new ArrayList<File>();
    /**
     * Set to "pic" or "file" before a picker starts, so photoResultListener and setPicListView
     * know which list a result belongs to. It is still empty while initData adds stored pictures.
     */
    String clickType = "";
    InfoSendBeanZqy.ObjectBean InfoDetailBeam;
    String deliveryDeptId = "";
    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_send_new_zqy);
        initView();
        // Defaults to 0 when the extra is absent, and is only used in detail mode.
        int detailID = getIntent().getIntExtra("infoId", 0);
        flag = getIntent().getStringExtra("flag");
        // getInfo and getCheckJson run concurrently. getCheckJson checks flag, so whichever
        // returns first, it never overwrites the detail values in text1, text2 and text4.
        if (!TextUtils.isEmpty(flag) && flag.equals("detail")) {
            getInfo(detailID);
        }
        initEvent();
        getCheckJson();
    }

    /**
     * createTime is read as epoch milliseconds through Long.valueOf, so non-numeric text throws
     * NumberFormatException before any later field is set.
     */
    private void initData(final InfoSendBeanZqy.ObjectBean detailInfo) {
        edit1.setText(detailInfo.getTitle());
        text1.setText(detailInfo.getDeptName());
        text2.setText(detailInfo.getUserName());
        text3.setText(detailInfo.getManagerName());
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdr.format(Long.valueOf(detailInfo.getCreateTime()));
        text4.setText(time);
        edit2.setText(detailInfo.getPhone());
        edit3.setText(detailInfo.getContext());
        // Any managerType other than "0", including an empty one, checks rt2; a null value throws
        // here.
        if (detailInfo.getManagerType().equals("0")) {
            rt1.setChecked(true);
        } else {
            rt2.setChecked(true);
        }
        // Each box is ticked when its id appears as a substring of the stored list, which is the
        // form getText produces.
        if (!TextUtils.isEmpty(detailInfo.getDeliveryDeptId())) {
            if (detailInfo.getDeliveryDeptId().contains("34")) {
                checkBox1.setChecked(true);
            }
            if (detailInfo.getDeliveryDeptId().contains("41")) {
                checkBox2.setChecked(true);
            }
            if (detailInfo.getDeliveryDeptId().contains("20")) {
                checkBox3.setChecked(true);
            }
        }
        // clickType is still empty at this point, so setPicListView neither adds these pictures to
        // picList1 nor gives them delete handlers.
        final List<Attachment> imgattachments = detailInfo.getImgattachments();
        if (imgattachments != null && imgattachments.size() > 0) {
            setPicListView(imgattachments, linear_pic);
        }
        final List<Attachment> list = detailInfo.getAttachmentList();
        // getAttachmentList must be non-null here. Each stored file becomes a grid entry carrying
        // fileId, which leaves its slot unset in upLoadFileData's upload array.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("fileName", list.get(i).getAttachName());
            item.put("filePath", list.get(i).getFile_real_path());
            item.put("fileId", list.get(i).getAid());
            // Format is aid@ym_attachId followed by a comma; for example, aid "5", ym "x" and
            // attachId "9" give "5@x_9,".
            item.put("attachMentId",list.get(i).getAid() + "@" + list.get(i).getYm() + "_" + list.get(i).getAttachId() + ",");
            item.put("attachMentName", list.get(i).getAttachName() + "*");
            attachList.add(item);
        }
        // The click position indexes the stored list, whose order matches the entries this loop
        // appended to attachList.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showpop(list, setAttachment(list.get(position)), position);
            }
        });
        attachAdapter.notifyDataSetChanged();
    }

    //获取详情
    private void getInfo(int checkid) {
        RequestParams params = new RequestParams();
        params.put("id", Integer.valueOf(checkid));
        RequestGet("/infomation/getInformationDetail",params, new RequestListener() {

            @Override
            public void onSuccess(Object msg) {
                // The bean is parsed before flag is checked, so InfoDetailBeam is set even when
                // the form is not filled.
                mBean = JSONObject.parseObject(msg.toString(), InfoSendBeanZqy.class);
                InfoDetailBeam = mBean.getObject();
                if (mBean.isFlag()) {
                    initData(InfoDetailBeam);
                }
            }

            @Override
            public void onFailure(Object msg) {
                ShowToast(msg.toString());
            }
        });
    }

    private void getCheckJson() {
        RequestParams params = new RequestParams();
        RequestGet("/infomation/getUsersInfo", params, new RequestListener() {

            @Override
            public void onSuccess(Object msg) {
                // Expected shape is flag, msg, and an object holding deptName, userName,
                // createTime, userId and deptId.
                JSONObject checkObj = JSON.parseObject(msg.toString());
                JSONObject obj = checkObj.getJSONObject("object");
                boolean flag = checkObj.getBoolean("flag");
                if (flag) {
                    if (!"detail".equals(InfoSendNewActivityZqy.this.flag)) {
                        text1.setText(obj.getString("deptName"));
                        text2.setText(obj.getString("userName"));
                        text4.setText(obj.getString("createTime"));
                    }
                    user_id = obj.getString("userId");
                    // getInteger yields null when deptId is missing, and String.valueOf then gives
                    // the text "null".
                    dept_id = String.valueOf(obj.getInteger("deptId"));
                } else {
                    ShowToast(checkObj.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object msg) {
                ShowToast(msg.toString());
            }
        });
    }

    private void initEvent() {
        // In detail mode the submit view is hidden and the text fields are disabled. The chooser,
        // time, picture and file listeners are never attached, so those views do nothing.
        if (!TextUtils.isEmpty(flag) && flag.equals("detail")) {
            text5.setVisibility(View.GONE);
            edit1.setEnabled(false);
            edit2.setEnabled(false);
            edit3.setEnabled(false);
        } else {
            text3.setOnClickListener(this);
            text4.setOnClickListener(this);
            text5.setOnClickListener(this);
            rl_pic.setOnClickListener(this);
            rl_file.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent serves every branch that starts an activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.text3:
                intent.setClass(this, ChoosePeoActivity.class);
                intent.putExtra("request", 1);
                // Request code 1 comes back in onActivityResult, which parses the chosen users.
                startActivityForResult(intent, 1);
                break;
            case R.id.text4:
                SelectTime selectTime = new SelectTime(this);
                // The picker writes the chosen time straight into text4, which sendCheckData later
                // posts as createTime.
                selectTime.showTimerPicker(R.layout.dialog_timepicker, text4);
                break;
            case R.id.text5:
                submit();
                break;
            case R.id.rl_pic:
                clickType = "pic";
                intent.setClass(mContext, PictureSelectorActivity.class);
                // Request code 4 is passed on to photoUtils, and its listener treats the result as
                // pictures because clickType is "pic".
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_file:
                clickType = "file";
                // The result comes back through photoUtils.onActivityResult, which
                // onActivityResult reaches for request codes 3 and 4.
                photoUtils.selectFileActivity(this);
                break;
        }
    }

    private void submit() {
        // The title is the only required field.
        if (TextUtils.isEmpty(edit1.getText().toString())) {
            ShowToast("标题不能为空");
        } else {
            // files is cleared first so that repeated presses do not pile up entries from an
            // earlier press. Only pictures with an empty aid, which are still local, are
            // collected.
            files.clear();
            for (int i = 0; i < picList1.size(); i++) {
                if (TextUtils.isEmpty(picList1.get(i).getAid())) {
                    files.add(new File(picList1.get(i).getAttUrl()));
                }
            }
            // The chain runs in one of three ways: pictures, then files, then the form; files,
            // then the form; or the form alone. Each upload's success callback starts the next
            // step.
            if (files.size() > 0) {
                upLoadData(files.toArray(new File[files.size()]));
            } else if (attachList.size() > 0) {
                upLoadFileData();
            } else {
                sendCheckData();
            }
        }
    }

    //要返回的checkbox值
    public String getText() {
        // Each ticked box adds its id with a trailing comma, e.g. all three ticked gives
        // "34,41,20,". deliveryDeptId is rebuilt from scratch on each call.
        deliveryDeptId = "";
        if (checkBox1.isChecked()) {
            deliveryDeptId = deliveryDeptId + "34,";
        }
        if (checkBox2.isChecked()) {
            deliveryDeptId =deliveryDeptId + "41,";
        }
        if (checkBox3.isChecked()) {
            deliveryDeptId =deliveryDeptId + "20,";
        }
        return deliveryDeptId;
    }

    //发送数据
    public void sendCheckData() {
        RequestParams params = new RequestParams();
        params.put("context", edit3.getText().toString().trim());
        params.put("title", edit1.getText().toString().trim());
        params.put("deptId", dept_id + ",");
        params.put("userId", user_id + ",");
        params.put("phone", edit2.getText().toString());
        // Stays empty when neither radio button is checked.
        String managerType = "";
        if (rt1.isChecked()) {
            managerType = "0";
        } else if (rt2.isChecked()) {
            managerType = "1";
        }
        params.put("managerType", managerType);
        params.put("managerId", str_userid);
        params.put("createTime", text4.getText().toString().trim());
        params.put("deliveryDeptId", getText());
        // After a picture upload, list1 holds the new server records. Pictures in picList1 with a
        // non-empty aid are appended to it, and every entry with an aid is then encoded.
        if (list1 != null && list1.size() != 0 && picList1.size() > 0) {
            StringBuilder attachmentId2 = new StringBuilder();
            StringBuilder attachmentName2 = new StringBuilder();
            for (int i = 0; i < picList1.size(); i++) {
                if (!TextUtils.isEmpty(picList1.get(i).getAid())) {
                    list1.add(picList1.get(i));
                }
            }
            for (int k = 0; k < list1.size(); k++) {
                if (!TextUtils.isEmpty(list1.get(k).getAid())) {
                    // Each entry adds aid@ym_attachId and a comma, and each name adds a trailing
                    // "*"; for example, names a.jpg and b.jpg give "a.jpg*b.jpg*".
                    attachmentId2.append(list1.get(k).getAid() + "@" + list1.get(k).getYm() + "_" + list1.get(k).getAttachId() + ",");
                    attachmentName2.append(list1.get(k).getAttachName() + "*");
                }
            }
            params.put("attachmentName2", attachmentName2);
            params.put("attachmentId2", attachmentId2);
        }else if (list1  == null && picList1.size() > 0){
            StringBuilder attachmentId2 = new StringBuilder();
            StringBuilder attachmentName2 = new StringBuilder();
            for (int k = 0; k < picList1.size(); k++) {
                if (!TextUtils.isEmpty(picList1.get(k).getAid())) {
                    attachmentId2.append(picList1.get(k).getAid() + "@" + picList1.get(k).getYm() + "_" + picList1.get(k).getAttachId() + ",");
                    attachmentName2.append(picList1.get(k).getAttachName() + "*");
                }
            }
            params.put("attachmentName2", attachmentName2);
            params.put("attachmentId2", attachmentId2);
        }
        // Every record returned by upLoadFileData is encoded in the same aid@ym_attachId, and
        // name* forms as the pictures.
        if (list2 != null && list2.size() != 0) {
            String attachMentId = "";
            String attachMentName = "";
            for (int i1 = 0; i1 < list2.size(); i1++) {
                attachMentId += list2.get(i1).getAid() + "@" + list2.get(i1).getYm() + "_" + list2.get(i1).getAttachId() + ",";
                attachMentName += list2.get(i1).getAttachName() + "*";
            }
            params.put("attachmentName", attachMentName);
            params.put("attachmentId", attachMentId);
        }
        // Each upload step dismisses its own dialog or leaves it up before calling here, and this
        // call shows the dialog again for the post.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host("/infomation/insertInfo",params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object s) {
                JSONObject obj = JSON.parseObject(s.toString());
                boolean flag = obj.getBoolean("flag");
                if (flag) {
                    // RESULT_OK is set before finishActivity is called, so the activity that
                    // started this screen receives it.
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity();
                    DialogUtil.getInstance().dismissProgressDialog();
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(obj.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object throwable) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));
    }

    private void upLoadFileData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "infomation");
        // The array has one slot per attachList entry. Entries with fileId are already on the
        // server, so their slot stays null.
        File[] files = new File[attachList.size()];
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                files[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", files);
        // "xoa" followed by the stored companyId; for example, companyId "7" gives "xoa7", and an
        // unset one gives "xoa".
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile,params, new RequestListener() {

            @Override
            public void onSuccess(Object s) {
                JSONObject obj = JSON.parseObject(s.toString());
                // The "obj" array of uploaded records becomes list2, and the dialog is dismissed
                // before sendCheckData shows its own.
                list2 = JSON.parseArray(obj.getJSONArray("obj").toString(), Attachment.class);
                DialogUtil.getInstance().dismissProgressDialog();
                sendCheckData();
            }

            @Override
            public void onFailure(Object throwable) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    private void upLoadData(File[] files) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // The module value "infomation_img" separates picture uploads from the "infomation" module
        // used for files.
        params.put("module", "infomation_img");
        params.put("file", files);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile("/flow/fileUpload",params, new RequestListener() {

            @Override
            public void onSuccess(Object s) {
                JSONObject obj = JSON.parseObject(s.toString());
                // Uploaded picture records come back in the "datas" array.
                JSONArray list = obj.getJSONArray("datas");
                list1 = JSON.parseArray(list.toString(), Attachment.class);
                // The progress dialog is not dismissed on this path; the next step shows it again.
                if (attachList.size() > 0) {
                    upLoadFileData();
                } else {
                    sendCheckData();
                }
            }

            @Override
            public void onFailure(Object throwable) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        mTitle = findViewById(R.id.textTitleName);
        mTitle.setText("信息报送单");
        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        edit3 = findViewById(R.id.edit3);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        myGridView = findViewById(R.id.gridview);
        // The adapter is given attachList itself, so adding to or removing from that list shows up
        // after notifyDataSetChanged.
        attachAdapter = new MyAttachAdapter(this, attachList, this, true, "write", "edit");
        myGridView.setAdapter(attachAdapter);
        rg1 = findViewById(R.id.rg1);
        rt1 = findViewById(R.id.rt1);
        rt2 = findViewById(R.id.rt2);
        checkBox1 = findViewById(R.id.check1);
        checkBox2 = findViewById(R.id.check2);
        checkBox3 = findViewById(R.id.check3);
        rl_pic = findViewById(R.id.rl_pic);
        rl_file = findViewById(R.id.rl_file);
        linear_pic = findViewById(R.id.info_attachment1);
        // Field initialisers run before onCreate, so photoResultListener is already set when it is
        // passed in here.
        photoUtils = new PhotoUtils(photoResultListener);
    }

    PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {
        @Override
        public void onPhotoResult(Map<String, String> map) {
            if (clickType.equals("pic")) {
                if (map != null && map.size() != 0) {
                    List<Attachment> fileList = new ArrayList<>();
                    Attachment attachment;
                    for (String file : map.values()) {
                        // Only attUrl is set, so the empty aid marks the picture for upload in
                        // submit.
                        attachment = new Attachment();
                        attachment.setAttUrl(file);
                        fileList.add(attachment);
                    }
                    Log.i("info", "fileList" + fileList.size());
                    setPicListView(fileList, linear_pic);
                }
            } else {
                if (map != null && map.size() != 0) {
                    for (String filePath : map.values()) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The name is the text after the last "/"; for example, "/sdcard/a/b.pdf"
                        // gives "b.pdf". No fileId is set, so this file is uploaded.
                        hashMap.put("fileName", filePath.substring(filePath.lastIndexOf("/") + 1));
                        hashMap.put("filePath", filePath);
                        attachList.add(hashMap);
                    }
                    myGridView.setVisibility(View.VISIBLE);
                    attachAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPhotoCancel() {

        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the earlier selection stays in place.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                // The "user" extra carries UserBean JSON. A new pick replaces the old one, and two
                // users A and B give "A," then "A,B,".
                List<UserBean> people = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                if (people != null) {
                    str_user = "";
                    str_userid = "";
                    for (int i = 0; i < people.size(); i++) {
                        str_user = str_user + people.get(i).getUserName() + ",";
                        str_userid = str_userid + people.get(i).getUserId() + ",";
                    }
                }
                text3.setText(str_user);
                break;
            case 3:
            case 4:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 添加图片到容器
     * @param fileList 图片附件
     * @param linearLayout 图片容器
     */
    private void setPicListView(final List<Attachment> fileList, final LinearLayout linearLayout) {
        for (int i = 0; i < fileList.size(); i++) {
            View view = View.inflate(this, R.layout.item_check_attachment_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.gapp_item_iv);
            ImageView iv_del = (ImageView) view.findViewById(R.id.gapp_item_del);
            // The stored regUrl plus "/xs?" is put in front of the attUrl of server pictures;
            // local pictures load straight from their path.
            final String regUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
            if (TextUtils.isEmpty(fileList.get(i).getAid())) {
                UtilsTool.imageload(mContext,iv, fileList.get(i).getAttUrl());
            } else {
                UtilsTool.imageload(mContext, iv, regUrl + fileList.get(i).getAttUrl());
            }
            // Only picker results are tracked in picList1 and given a delete handler, which keeps
            // picList1 in step with those child views.
            if (clickType.equals("pic")) {
                picList1.add(fileList.get(i));
                iv_del.setOnClickListener(pic1Listener);
            }
            // The tag is the index within fileList, not within the container, because each call
            // starts again at 0.
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Intent mIntent = new Intent(InfoSendNewActivityZqy.this, ImageActivity.class);
                    mIntent.putExtra("picurl", TextUtils.isEmpty(fileList.get(position).getAid()) ? fileList.get(position).getAttUrl() : regUrl + fileList.get(position).getAttUrl());
                    // Only one URL is passed, so the viewer always opens at position 0.
                    mIntent.putExtra("position", 0);
                    startActivity(mIntent);
                }
            });
            linearLayout.addView(view);
        }
    }

    View.OnClickListener pic1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finds the row whose second child, the delete icon, was clicked. Each row root is
            // cast to RelativeLayout. Removal happens only when picList1 and the container hold
            // the same number of items, so index i means the same picture in both.
            for (int i = 0; i < linear_pic.getChildCount(); i++) {
                RelativeLayout sv = (RelativeLayout) linear_pic.getChildAt(i);
                if (view == sv.getChildAt(1) && picList1.size() == linear_pic.getChildCount()) {
                    picList1.remove(i);
                    linear_pic.removeViewAt(i);
                }
            }
        }
    };

    @Override
    public void onItemClick(final int id, final int position) {
        // Only the file delete icon is handled, and it asks for confirmation before anything
        // changes.
        if (id == R.id.iv_file_del) {
            MyDialogTool.showCustomDialog(this, getResources().getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    // The adapter holds this same list, so removing the entry here also drops it
                    // from the grid, which is hidden once the list is empty.
                    attachList.remove(position);
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() == 0) {
                        myGridView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void setOnCancelListener() {

                }
            });
        }
    }
}
