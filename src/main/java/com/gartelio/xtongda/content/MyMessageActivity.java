/*
 * Shows and edits one user's profile. On creation it reads the "uid" extra, fetches that user from
 * Info.userUrl, and fills the name, department, contact fields, sex buttons, birthday, avatar and
 * status sign. Edits are held in fields (sexstr, status, mCurrentPhotoFile) until the title-bar
 * save runs sendMsg. sendMsg validates email and mobile, posts every field plus any chosen image
 * to Info.updateMsg, and refills the views from the reply. A new avatar can come from a camera
 * capture (after a camera permission grant and a crop step) or a gallery pick, and each result
 * returns through onActivityResult under its own request code. Other taps open chat, email
 * writing, the avatar viewer or the status-sign editor for the loaded user.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.utils.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Network calls, toasts and mContext come from BaseActivity. Every view and string here is
 * injected by ButterKnife in onCreate, so none can be touched before bind runs.
 */
public class MyMessageActivity extends BaseActivity {
    @BindView(R.id.myName)
    EditText myName;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.dept)
    TextView dept;
    @BindView(R.id.qq)
    EditText qq;
    @BindView(R.id.arrow_right)
    ImageView arrow_right;
    @BindView(R.id.mydept)
    TextView mydept;
    @BindView(R.id.tel)
    EditText tel;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.textTitleName)
    TextView toptext;
    @BindView(R.id.avatar)
    ImageView icon;
    @BindView(R.id.icon_layout)
    RelativeLayout icon_avatar;

    @BindView(R.id.mtv_phone)
    TextView mtv_phone;
    @BindView(R.id.mtv_email)
    TextView mtv_email;
    @BindView(R.id.mtv_sns)
    TextView mtv_sns;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.tv_role)
    TextView tv_role;

    @BindView(R.id.sex)
    RadioGroup sexGroup;
    @BindView(R.id.male)
    RadioButton button1;
    @BindView(R.id.female)
    RadioButton button2;
    @BindView(R.id.linear_Bottom)
    LinearLayout linear_Bottom;

    @BindView(R.id.textTitleRight)
    TextView titleRight;

    /**
     * Image to upload on save. It stays null until a capture or gallery pick sets it, and sendMsg
     * attaches it as "imgFile" only when it is non-null.
     */
    private File mCurrentPhotoFile;
    /**
     * User loaded by getMyMessage. It stays null until that request succeeds, and mtv_sns and
     * ToEmail do nothing while it is null.
     */
    private UserBean bean;
    @BindString(R.string.save)
    String save;

    @BindString(R.string.updateMsg)
    String updateMsg;

    @BindString(R.string.emailTip)
    String emailTip;

    @BindString(R.string.phoneErr)
    String phoneErr;

    @BindString(R.string.msgTip)
    String msgTip;

    @BindView(R.id.rel_mystuts)
    RelativeLayout rel_mystuts;
    @BindView(R.id.mystuts)
    TextView mtv_mystuts;
    @BindView(R.id.icon_sign)
    ImageView icon_sign;


    @BindString(R.string.pho)
    String pho;

    @BindString(R.string.text_cancel)
    String text_cancel;

    @BindString(R.string.callPhone)
    String callPhone;

    @BindString(R.string.more_msg)
    String more_msg;
    @BindString(R.string.no_sdcard)
    String no_sdcard;
    @BindString(R.string.phTip)
    String phTip;
    @BindString(R.string.str_takephoto)
    String str_takephoto;
    @BindString(R.string.str_choosephoto)
    String str_choosephoto;

    @BindString(R.string.lookavater)
    String lookavater;

    @BindString(R.string.email_addfile)
    String email_addfile;
    @BindString(R.string.rc_permission_grant_needed)
    String rc_permission_grant_needed;
    @BindString(R.string.write_phonenum)
    String write_phonenum;

    private String getUid="";
    /**
     * Together with iconPath2, iconUid and iconUserName, these cache what setUserMsg last applied.
     * The avatar viewer is opened with them.
     */
    private String iconPath="";
    private String iconUid="";
    private String iconUserName="";
    private String iconPath2="";
    /**
     * Full status sign in "text/file" form, posted as "myStatus". It is set by setUserMsg and
     * replaced by the status editor's result.
     */
    String status="";

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        // Binding must come before initData, which writes bound views and reads bound strings.
        // getMyMessage needs getUid, which initData sets.
        ButterKnife.bind(this);
        initData();
        getMyMessage();
    }


    void initData() {
        toptext.setText(more_msg);
        // Id of the profile to show. getMyMessage sends it as the "uid" query parameter.
        getUid = getIntent().getStringExtra("uid");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(save);
        linear_Bottom.setVisibility(View.GONE);
        qq.setFocusable(true);
        email.setFocusable(true);
        tel.setFocusable(true);
        phone.setFocusable(true);
    }

    /**
     * Shows a progress dialog and issues a GET for the user. On success it takes the "object" node
     * of the JSON reply, maps it to UserBean, keeps it in bean and fills the views. On failure it
     * only closes the dialog, so the fields stay empty and bean stays null.
     */
    public void getMyMessage() {
        DialogUtil.getInstance().showProgressDialog(MyMessageActivity.this);
        RequestParams params = new RequestParams();
        params.put("uid",getUid);
        RequestGet(Info.userUrl, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                bean = JSON.parseObject(jsonObject.getJSONObject("object").toString(), UserBean.class);
                setUserMsg(bean);
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Also called with the reply from sendMsg. The parameter shadows the field, so on that call
     * the views and icon fields change but the bean field keeps the loaded copy.
     */
    public void setUserMsg(UserBean bean) {
        name.setText(bean.getUserName());
        dept.setText(bean.getUserPrivName());
        qq.setText(bean.getOicqNo());
        mydept.setText(bean.getDeptName());
        tel.setText(bean.getTelNoDept());
        phone.setText(bean.getMobilNo());
        email.setText(bean.getEmail());
        myName.setText(bean.getUserName());
        tv_role.setText(bean.getPostName());

        // Only the text before the last slash is shown. For example, "Busy/3.png" displays "Busy".
        // Without a slash the whole value is shown and selectImg leaves the icon unchanged. Both
        // branches keep the full string for saving.
        if (!TextUtils.isEmpty(bean.getMyStatus())) {
            if (bean.getMyStatus().lastIndexOf("/") != -1) {
                mtv_mystuts.setText(bean.getMyStatus().substring(0, bean.getMyStatus().lastIndexOf("/")));
                status = bean.getMyStatus();
                selectImg((bean.getMyStatus()));
            } else {
                mtv_mystuts.setText(bean.getMyStatus());
                status = bean.getMyStatus();
                selectImg(bean.getMyStatus());
            }
        }

        Editable etext = myName.getText();
        // Puts the cursor at the end of the name so typing appends to it.
        Selection.setSelection(etext, etext.length());
        sexstr = bean.getSex();
        iconPath = bean.getAvatar();
        iconPath2 = bean.getAvatar128();
        // Falls back to the full avatar path when no 128-pixel version is supplied.
        if(TextUtils.isEmpty(iconPath2)){
            iconPath2 = iconPath;
        }
        iconUid = bean.getUid();
        iconUserName = bean.getUserName();
        UtilsTool.imageload_Circle(getApplicationContext(), icon, bean.getAvatar(), bean.getUserName(),bean.getUid());
        // Only "0" checks the male button. Any other value checks the female button.
        if (sexstr.equalsIgnoreCase("0")) {
            button1.setChecked(true);
        } else
            button2.setChecked(true);
        // When the shown uid matches the stored login uid, the stored "avatar" and "userName"
        // values are refreshed with this record.
        if (getIntent().getStringExtra("uid").equals(Cfg.loadStr(getApplicationContext(), "uid", ""))) {
            Cfg.saveStr(getApplicationContext(), "avatar", bean.getAvatar());
            Cfg.saveStr(getApplicationContext(), "userName", bean.getUserName());
        }
        birth.setText(bean.getBirthday());

    }

    /**
     * Takes the part after the first slash and before its first dot, then tests for the digits 1
     * to 7 in order, so the first match wins. For example, "Busy/3.png" gives "3.png", then "3",
     * then icon_sign3. "Busy/12.png" gives "12", which contains "1" first, so it selects
     * icon_sign1. A name holding none of these digits leaves the previous image in place.
     */
    private void selectImg(String sign) {
        if (sign.lastIndexOf("/") != -1) {
            String selectName = sign.split("/")[1].split("\\.")[0];
            if (selectName.contains("1")) {
                icon_sign.setImageResource(R.mipmap.icon_sign1);
            } else if (selectName.contains("2")) {
                icon_sign.setImageResource(R.mipmap.icon_sign2);
            } else if (selectName.contains("3")) {
                icon_sign.setImageResource(R.mipmap.icon_sign3);
            } else if (selectName.contains("4")) {
                icon_sign.setImageResource(R.mipmap.icon_sign4);
            } else if (selectName.contains("5")) {
                icon_sign.setImageResource(R.mipmap.icon_sign5);
            } else if (selectName.contains("6")) {
                icon_sign.setImageResource(R.mipmap.icon_sign6);
            } else if (selectName.contains("7")) {
                icon_sign.setImageResource(R.mipmap.icon_sign7);
            }
        }
    }

    @OnClick(R.id.mtv_sns)
    public void mtv_sns() {
        if (bean == null) {
            return;
        }
        Intent intent3 = new Intent(getApplicationContext(), ChatActivity.class);
        intent3.putExtra("userName", ChatConst.companyId + bean.getUid());
        intent3.putExtra("useRealName", bean.getUserName());
        intent3.putExtra("chatflag", 1);
        startActivity(intent3);


    }

    /**
     * "0" for male and "1" for female. It is seeded by setUserMsg, changed by the radio taps and
     * posted as "sex".
     */
    private String sexstr;

    @OnClick({R.id.avatar, R.id.icon_layout, R.id.birth, R.id.male, R.id.female, R.id.textTitleRight, R.id.mtv_email, R.id.rel_mystuts})
    public void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // The avatar viewer gets the 128-pixel path, falling back to the full avatar path.
                startActivity(new Intent(MyMessageActivity.this, LookAvatarActivity.class).putExtra("path", iconPath2).putExtra("uid", iconUid).putExtra("userName", iconUserName));
                break;
            case R.id.birth:
                showOnlyDatedialog(birth).show();
                break;
            case R.id.male:
                // Radio taps only record the choice. Nothing is sent until save.
                sexstr = "0";
                break;
            case R.id.female:
                sexstr = "1";
                break;
            case R.id.mtv_email:
                ToEmail();
                break;
            case R.id.icon_layout:
                addimage();
                break;
            case R.id.rel_mystuts:

                // The editor receives the current sign, or a default "text/1.png" style value when
                // none is loaded. Its choice comes back under request code 1001.
                Intent intent = new Intent(this, UserSignEditActivity.class);
                if (bean != null && !TextUtils.isEmpty(bean.getMyStatus()))
                    intent.putExtra("signs", bean.getMyStatus());
                else
                    intent.putExtra("signs", "认真办公中/1.png");
                startActivityForResult(intent, 1001);

                break;
            case R.id.textTitleRight:
                sendMsg();

                break;

        }
    }

    /**
     * The picker opens on today's date. On confirm it writes year-month-day, turning the
     * zero-based month into a one-based number without zero padding. For example, picking 2 March
     * 1990 gives month 2, which becomes "1990-3-2".
     */
    public DatePickerDialog showOnlyDatedialog(final TextView birtime) {
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, month);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateAndTime.setTimeInMillis(dateAndTime.getTime().getTime());
                final int sign = dateAndTime.get(Calendar.DAY_OF_WEEK);
                birtime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }

        };
        return new DatePickerDialog(MyMessageActivity.this, d,
                dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Email and mobile may each be left empty. When filled, the email must match the pattern and
     * the mobile must be exactly 11 characters long. "13800000000" passes, while "1380000" shows
     * phoneErr and stops the save.
     */
    public void sendMsg() {
        Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        String emailC = email.getText().toString().trim();
        String phoneC = phone.getText().toString().trim();
        //邮箱验证
        if (!emailC.equals("") && !emailPattern.matcher(emailC).matches()) {
            ShowToast(emailTip);
            return;
        }
        //手机格式验证
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!phoneC.equals("")) {
            if (phoneC.length() != 11) {
                ShowToast(phoneErr);
                return;
            }
        }

        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();

        params.put("birthday", birth.getText().toString());
        params.put("email", emailC);
        params.put("mobilNo", phoneC);
        params.put("oicqNo", qq.getText().toString());
        params.put("sex", sexstr);
        params.put("telNoDept", tel.getText().toString());
        params.put("userName", myName.getText().toString());
        params.put("myStatus", status);
        // The uid sent comes from the stored login, not from getUid, so the record saved is the
        // signed-in user's.
        params.put("uid", Cfg.loadStr(getApplication(), "uid", ""));

        if (mCurrentPhotoFile != null) {
            params.put("imgFile", mCurrentPhotoFile);
        }
        RequestPost_UpLoadFile(Info.updateMsg, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                LogUtil.i("info_json", obj.toString());
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                // A reply with no "object" node shows msgTip and keeps the screen open for another
                // try. Otherwise the views are refilled from the server's copy, a confirmation
                // toast is shown and AppManager's finishActivity is called.
                if (jsonObject.getJSONObject("object") != null) {
                    UserBean msgBean = JSON.parseObject(jsonObject.getJSONObject("object").toString(), UserBean.class);
                    setUserMsg(msgBean);
                    ShowToast(updateMsg);
                    AppManager.getAppManager().finishActivity();
                } else {
                    ShowToast(msgTip);
                }
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }


    /**
     * Offers three choices: index 0 takes a photo, 1 picks from the gallery and 2 views the
     * avatar. The camera path needs storage to be available. It then requests the CAMERA
     * permission under code 100, which PermissionGen routes to doTakePhoto or PermissionERROR.
     */
    public void addimage() {
        //头像
        String[] itemStr = new String[]{str_takephoto, str_choosephoto, lookavater};
        MyDialogTool.showCustomDialog(MyMessageActivity.this, email_addfile, itemStr, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                switch (arg2) {
                    case 0://拍照
                        if (FileUtil.checkSDCardAvailable()) {
                            PermissionGen.needPermission(MyMessageActivity.this, 100, Manifest.permission.CAMERA);
                        } else {
                            ShowToast(no_sdcard);
                        }
                        break;

                    case 1://打开图库
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // API 19 and above use request code 6, older versions use 4.
                        // onActivityResult handles both codes the same way.
                        if (Build.VERSION.SDK_INT >= 19) {
                            startActivityForResult(intent, 6);
                        } else {
                            startActivityForResult(intent, 4);
                        }
                        break;
                    case 2:

                        startActivity(new Intent(MyMessageActivity.this, LookAvatarActivity.class).putExtra("path", iconPath2).putExtra("uid", iconUid).putExtra("userName", iconUserName));
                        break;
                }
            }
        });
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }
    @PermissionSuccess(requestCode = 100)//拍照
    protected void doTakePhoto() {
        try {
            mCurrentPhotoFile = ImageTools.createFilePath();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(this));
            startActivityForResult(takePictureIntent, 5);
        } catch (ActivityNotFoundException e) {
            ShowToast(no_sdcard);
        }
    }

    /**
     * Uri权限管理
     */
    private Uri buildUri(Activity activity) {
        Uri imageUri;
        if (ImageTools.checkSDCardAvailable()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(activity, "com.gartelio.xtongda.fileprovider", mCurrentPhotoFile);
            } else {
                imageUri = Uri.fromFile(mCurrentPhotoFile);
            }
        } else {
            imageUri = Uri.fromFile(mCurrentPhotoFile);
        }
        return imageUri;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // This path also leads to a capture when the camera permission is already granted on API
        // 23 and above. Otherwise it shows a toast and runs PermissionERROR. The switch below has
        // no case for 100.
        if (requestCode == 100) {
            if (android.os.Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                doTakePhoto();
            } else {
                ShowToast(rc_permission_grant_needed);
                PermissionERROR();
            }
        }

        switch (requestCode) {
            case 4:
                // The gallery returns a content URI. ImageTools resolves it to a file path, which
                // becomes the upload file and the preview.
                if (data != null && data.getData() != null) {
                    String img_path = ImageTools.getPath(this, data
                            .getData());
                    mCurrentPhotoFile = new File(img_path);
                    UtilsTool.imageload(this, icon, img_path);

                }
                break;
            case 5:
                // Previews the captured file, then sends it to the crop step. The crop writes back
                // to the same file and reports under code 7.
                UtilsTool.imageload(mContext, icon, mCurrentPhotoFile.getAbsolutePath());
                startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
                break;
            case 6:
                if (data != null && data.getData() != null) {
                    String img_path = ImageTools.getPath(this, data
                            .getData());
                    mCurrentPhotoFile = new File(img_path);
                    UtilsTool.imageload(this, icon, img_path);
                }


                break;
            case 7:
                // Reloads the preview from the cropped file written by startPhotoZoom.
                LogUtil.i("info_image", mCurrentPhotoFile.getAbsolutePath());
                UtilsTool.imageload(mContext, icon, mCurrentPhotoFile.getAbsolutePath());
                break;
            case 1001:
                if (data != null) {
                    // The editor returns the sign under "sign". Its text before the last slash is
                    // shown, the icon is picked, and the full value is kept for saving.
                    mtv_mystuts.setText(data.getStringExtra("sign").substring(0, data.getStringExtra("sign").lastIndexOf("/")));
                }
                selectImg(data.getStringExtra("sign"));
                status = data.getStringExtra("sign");
                break;
        }
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android N onward, the cropper gets a FileProvider URI built from the file's path,
        // plus read permission. EXTRA_OUTPUT stays the given file URI, so the 512×512 JPEG result
        // overwrites the source file. Because return-data is false, the image comes back in that
        // file, not in the result intent. If no crop app exists, phTip is shown and code 7 never
        // arrives.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //增加读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //打开的文件路径和类型
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.gartelio.xtongda.fileprovider", new File(uri.getPath())), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");// 开启裁剪
        intent.putExtra("outputX", 512); // 输出图片大小
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定输出到file
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        try {
            startActivityForResult(intent, 7);
        } catch (ActivityNotFoundException e) {
            ShowToast(phTip);
        }
    }

    private void ToEmail() {//跳转邮箱
        // Opens email writing with chooseintent 2 and the loaded user's userId and name as the
        // recipient. It does nothing until the user is loaded.
        if (bean == null) {
            return;
        }
        Intent it = new Intent(MyMessageActivity.this, EmailWriteActivity.class);
        it.putExtra("chooseintent", 2);
        it.putExtra("user_id", bean.getUserId());
        it.putExtra("user_name", bean.getUserName());
        startActivity(it);
    }

    /**
     * Shows the number after the pho prefix. The cancel callback opens the dialer with the number
     * filled in, and the confirm callback does nothing.
     */
    private void MyDialog(final String phone) {
        MyDialogTool.showCustomDialog(MyMessageActivity.this, pho + phone, text_cancel, callPhone, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnCancelListener() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void setOnConfrimListener() {

            }
        });
    }

    /**
     * The menu's SMS entry opens messaging to the number through "smsto:", the phone entry opens
     * the dialer through "tel:", and cancel does nothing.
     */
    private void MyDialogMenu(final String phone) {
        MyDialogTool.showCustomDialog(MyMessageActivity.this, true, new MyDialogTool.MyDialogCallBack() {

            @Override
            public void setOnCancelListener() {
            }

            @Override
            public void setOnSmsListener() {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                startActivity(intent);
            }

            @Override
            public void setOnPhoneListener() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }
}
