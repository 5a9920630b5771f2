/*
 * Collects an optional remark of up to 300 characters and, for out-of-office sign-ins, camera
 * photos, then posts an attendance sign-in and returns today's attendance record to the caller.
 * Tapping the title-bar button asks for phone-state permission with code 200. Once it is granted,
 * getDeviceId_2 either posts straight through SignIn or first runs upLoadData, whose returned
 * attachments are passed on to SignIn. A successful sign-in calls getSign, which puts the fetched
 * record in the result intent with RESULT_OK and finishes. The photo list mList is shared by the
 * grid adapter, the PhotoUtils callback, the upload and the back-navigation checks.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendOutSendAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.AttendBean;
import com.gartelio.xtongda.model.AttendOutBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 外现考勤签到
 */

public class AttendRemarkActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTitleTv; //标题
    private TextView mRelease;//发布
    private TextView mNum; // 文字数量
    private GridView mGridView;
    private EditText mInput;
    /**
     * Photos taken for this sign-in. The same list instance is given to the grid adapter, so it
     * must be changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<File> mList;
    private Context mContext;
    private PhotoUtils photoUtils;
    private AttendOutSendAdapter adapter;
    /**
     * Rebuilt from the uploaded attachments on each SignIn call before it is sent as fileId, and
     * likewise for attachMentName as fileName.
     */
    private String attachMentId = "";//附件ID
    private String attachMentName = "";//附件名称
    private String address; //外现签到地址
    /**
     * Read from the "isOut" extra, which defaults to true. It decides whether the photo grid is
     * shown and whether aflag or "0" is sent as the sign-in type.
     */
    private boolean isOut;//是否为移动办公
    /**
     * Sent as "type" only when isOut is false; every out-of-office path passes "0" instead.
     */
    private String aflag;//签到类型
    /**
     * Kept between SignIn calls, so a value set earlier is reused only when neither the IMEI nor
     * the SIM serial is available.
     */
    private String phone_id;//设备ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsay);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        isOut = intent.getBooleanExtra("isOut", true);
        aflag = intent.getStringExtra("aflag");
        // The extras are read before initView, which depends on isOut. setData creates mList and
        // the adapter that the photo callback and the item click handler rely on.
        initView();
        setListener();
        setData();
        setPortraitChangeListener();
        // Starting counter, in the same "length/300" form that the text watcher keeps.
        mNum.setText("0" + "/300");
    }


    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.textTitleName);
        mTitleTv.setText(getString(R.string.beizhu));
        mRelease = (TextView) findViewById(R.id.textTitleRight);
        mRelease.setText(getString(R.string.attend_sign));
        mNum = (TextView) findViewById(R.id.newsay_num);
        mGridView = (GridView) findViewById(R.id.newsay_gv);
        mInput = (EditText) findViewById(R.id.newsay_input);
        mInput.setHint(getString(R.string.beizhu));
        // Hiding the grid removes the only way to add photos, and getDeviceId_2 ignores photos in
        // this mode anyway.
        if (!isOut) {//正常上班，不显示附件
            mGridView.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mRelease.setOnClickListener(this);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit, the counter shows the excess in red, so 305 characters display
                // "-5". Within it, 42 characters show "42/300" in black.
                if (s.length() > 300) {
                    mNum.setTextColor(Color.RED);
                    mNum.setText("-" + (s.length() - 300));
                } else {
                    mNum.setTextColor(Color.BLACK);
                    mNum.setText(s.length() + "/300");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void setData() {
        mContext = AttendRemarkActivity.this;
        mList = new ArrayList<>();
        // The delete callback only refreshes the grid; this class removes nothing from mList
        // itself.
        adapter = new AttendOutSendAdapter(this, mList, new MySendItemClick() {

            @Override
            public void DelitemClick() {
                adapter.notifyDataSetChanged();
            }
        });
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> map) {
                // Each value in the result map is taken as a file path and the map keys are
                // ignored, despite the loop variable's name.
                for (String key : map.values()) {
                    mList.add(new File(key));
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onPhotoCancel() {
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With nine photos, taps do nothing. Otherwise only a tap at index mList.size(), just
        // after the last photo, starts the camera flow, and taps on existing photos are ignored
        // here.
        if (mList.size() == 9) {
        } else if (position == mList.size()) {
            if (FileUtil.checkSDCardAvailable()) {
                // Code 100 links this request to takePicture through @PermissionSuccess and to the
                // recheck in onActivityResult.
                PermissionGen.needPermission(AttendRemarkActivity.this, 100,
                        Manifest.permission.CAMERA);
            } else {
                ShowToast(getString(R.string.no_sdcard));
            }

        }
    }

    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(AttendRemarkActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is treated as the camera result and goes to PhotoUtils only when the user
        // did not cancel.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            photoUtils.onActivityResult(AttendRemarkActivity.this, requestCode, resultCode,
                    data);
        } else if (requestCode == 100 || requestCode == 200) {
            // Code 100 checks the camera permission and code 200 checks phone state.
            if (requestCode == 100 && Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else if (requestCode == 200 && Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {   //6.0以上，获取设备唯一性参数
                getDeviceId_2();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaves at once when nothing was typed or photographed; otherwise asks for confirmation
        // before the input is discarded.
        if (mInput.length() == 0 && mList.size() == 0) {
            AppManager.getAppManager().finishActivity(this);
        } else {
            MyDialogTool.showCustomDialog(mContext, getString(R.string.isEditor), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    AppManager.getAppManager().finishActivity(AttendRemarkActivity.this);
                }

                @Override
                public void setOnCancelListener() {

                }
            });
        }

    }

    @Override
    public void back(View v) {
        CloseKeyBoard();
        // Same discard check as onBackPressed, done after the keyboard is hidden.
        if (mInput.length() == 0 && mList.size() == 0) {
            AppManager.getAppManager().finishActivity(this);
        } else {
            MyDialogTool.showCustomDialog(mContext, getString(R.string.isEditor), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    AppManager.getAppManager().finishActivity(AttendRemarkActivity.this);
                }

                @Override
                public void setOnCancelListener() {

                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight://发布
                // An over-length remark stops here with a toast, and no permission request or
                // sign-in follows.
                if (mInput.length() > 300) {
                    Toast.makeText(AttendRemarkActivity.this, R.string.noMore, Toast.LENGTH_SHORT).show();
                } else {
                    CloseKeyBoard();
                    // Code 200 leads to getDeviceId_2 once READ_PHONE_STATE is granted, either
                    // through @PermissionSuccess or through the recheck in onActivityResult.
                    PermissionGen.needPermission(AttendRemarkActivity.this, 200,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                            }
                    );

                }
                break;
        }
    }


    @PermissionSuccess(requestCode = 200)
    private void getDeviceId_2() {
        if (isOut) {
            // With photos present, the sign-in waits for the upload, whose success callback calls
            // SignIn with the server's attachment list.
            if (mList.size() == 0) {
                SignIn("0", null);
            } else {
                upLoadData();
            }
        } else {
            SignIn(aflag, null);
        }

    }


    @SuppressLint("MissingPermission")
    private void SignIn(String SinStatus, List<Attachment> mList) {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));//用户ID
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));//考勤日期
        // A remark of only whitespace is sent as an empty string, and any other text is sent
        // untrimmed.
        if (mInput.getText().toString().trim().isEmpty()) {
            params.put("remark", "");//签到描述
        } else {
            params.put("remark", mInput.getText().toString());//签到描述
        }
        attachMentId = "";
        attachMentName = "";
        if (mList != null && mList.size() != 0) {//设置附件路径
            for (int i = 0; i < mList.size(); ++i) {
                // Each attachment adds "aid@ym_attachId," to the ID string and "name*" to the name
                // string. For example, two attachments give "a1@y1_i1,a2@y2_i2,". These fields are
                // reset before the loop, so each call builds them afresh.
                attachMentId = attachMentId + mList.get(i).getAid() + "@" + mList.get(i).getYm() + "_"
                        + mList.get(i).getAttachId() + ",";
                attachMentName = attachMentName + mList.get(i).getAttachName() + "*";
            }
        }
        // A null list sends empty strings. An empty non-null list sends the reset, empty fields.
        if (mList != null) {
            params.put("fileId", attachMentId);//附件ID
            params.put("fileName", attachMentName);//附件名称
        } else {
            params.put("fileId", "");//附件ID空
            params.put("fileName", "");//附件名称空
        }
        // The device ID falls back from IMEI to SIM serial to "0". Both calls need
        // READ_PHONE_STATE, which the code 200 request secures before this method runs.
        TelephonyManager tm = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String instanceId = tm.getDeviceId();  //获取IMEI码（国际移动设备身份码）
        TelephonyManager tm2 = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String instanceId2 = tm2.getSimSerialNumber(); //获取SIM卡序列号
        if (tm.getDeviceId() != null) {
            phone_id = tm.getDeviceId();
        } else if (tm2.getSimSerialNumber() != null) {
            phone_id = tm2.getSimSerialNumber();
        } else if (phone_id == null) {
            phone_id = "0";
        }

        params.put("address", address);
        params.put("type", SinStatus);
        params.put("device", UtilsTool.getDevice2());
        params.put("phoneId", phone_id);//设备ID
        // The server's msg is compared with localized strings. A repeat-sign or failure message
        // only shows a toast, and any other message counts as success.
        RequestPost_Host("/attend/addAttend", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object ob) {
                final JSONObject jsonObject = JSON.parseObject(ob.toString());
                if (jsonObject.getString("msg").equals(getString(R.string.repeatSign))) {
                    ShowToast(getString(R.string.sinTip));
                } else if (jsonObject.getString("msg").equals(getString(R.string.failSign))) {
                    ShowToast(getString(R.string.failSign));
                } else {
                    ShowToast(getString(R.string.SignSuccess));
                    // If getSign then fails the screen stays open, and another tap signs in
                    // without uploading again because the photo list is now empty.
                    AttendRemarkActivity.this.mList.clear();
                    getSign();
                }
            }

            @Override
            public void onFailure(Object ob) {
                ShowToast(getString(R.string.failSign));
            }
        }));
    }

    /**
     * Fetches today's attendance for the stored uid and returns it to the caller. On failure
     * nothing happens and the screen stays open.
     */
    public void getSign() {
        RequestParams params = new RequestParams();
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("uid", Cfg.loadStr(getApplication(), "uid", ""));
        RequestGet("/attend/seledAttend", params, new RequestListener() {
            @Override
            public void onSuccess(Object ob) {
                JSONObject jsondata = JSON.parseObject(ob.toString());
                Intent intent = new Intent();
                AttendBean bean = new AttendBean();
                // Out-of-office mode fills only the legwork list of a new AttendBean, while normal
                // mode maps the whole "data" object onto the bean.
                if (isOut) {
                    bean.setLegwork(JSON.parseArray(jsondata.getJSONObject("data").getJSONArray("legwork").toString(), AttendOutBean.class));
                    for (int i = 0; i < bean.getLegwork().size(); ++i) {
                        List<Attachment> listAttamnets = bean.getLegwork().get(i).getAttachment();
                        if (listAttamnets != null)
                            for (int j = 0; j < listAttamnets.size(); ++j) {
                                // Each attachment's download URL is the stored regUrl followed by
                                // "/xs?" and its attUrl.
                                listAttamnets.get(j).setFile_real_path(Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?" + listAttamnets.get(j).getAttUrl());
                                // The type is the text after the last dot, so "a.b.jpg" gives
                                // "jpg". A name with no dot gets "png".
                                if (listAttamnets.get(j).getAttachName().contains(".")) {
                                    String[] strings = listAttamnets.get(j).getAttachName().split("\\.");
                                    int mCount = strings.length;
                                    listAttamnets.get(j).setFile_mimetype(strings[mCount - 1]);
                                } else {
                                    listAttamnets.get(j).setFile_mimetype("png");
                                }
                            }

                    }
                } else {
                    bean = JSON.parseObject(jsondata.getJSONObject("data").toString(), AttendBean.class);
                }

                // The bean travels as an intent extra, so AttendBean must be Serializable or
                // Parcelable for this to compile.
                intent.putExtra("AttendBean", bean);
                setResult(RESULT_OK, intent);
                ShowToast(getString(R.string.SignSuccess));
                AppManager.getAppManager().finishActivity(AttendRemarkActivity.this);
            }

            @Override
            public void onFailure(Object ob) {
            }
        });
    }

    //上传文件
    private void upLoadData() {
        // The progress dialog is dismissed in both request callbacks.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "attend");//传模块名
        // The photo list is copied into an array and sent under the "file" key.
        File[] files = new File[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            files[i] = mList.get(i);
        }
        params.put("file", files);
        // The stored company ID gets an "xoa" prefix, so a stored "12" is sent as "xoa12".
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));//传公司ID
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object ob) {
                final JSONObject jsonObject = JSON.parseObject(ob.toString());
                // The "obj" array becomes the Attachment list whose IDs and names SignIn joins
                // into fileId and fileName.
                List<Attachment> mListAttachment = JSON.parseArray(jsonObject.getJSONArray("obj").toString(), Attachment.class);
                SignIn("0", mListAttachment);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object ob) {
                // An upload failure only closes the dialog. No sign-in is posted and the photos
                // stay for another attempt.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
