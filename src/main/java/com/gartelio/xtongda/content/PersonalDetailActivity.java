/*
 * Shows another user's contact card and offers actions on it. The user is fetched once on create:
 * initData reads the id from the "uid" or "userId" intent extra, getMyMessage requests the
 * matching endpoint, and setUserMsg fills the views and keeps the parsed UserBean in bean. The
 * call, chat, mail and save actions in onClick check bean first and do nothing until that request
 * has succeeded. Saving to the phone's contacts is a chain: the title button asks for
 * WRITE_CONTACTS under request code 200, permission success opens a confirm dialog, and addContact
 * writes on a worker thread and reports back through handler.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.ContactsTool;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;

public class PersonalDetailActivity extends BaseActivity implements OnClickListener {

    private ImageView icon, arrow_right,sex_imag;
    private String sexstr;
    private TextView mtv_email, mtv_phone, mtv_sns;
    private TextView toptext;
    private TextView titleRight;
    private TextView name, birth, address, mydept, dept;
    private RelativeLayout relyout1, relyout2, relyout3;
    private EditText email, tel, phone, qq;
    private ContactsTool tool;
    /**
     * Copied from the "flag" intent extra; only the value "1" enables the save-to-contacts button
     * in onClick.
     */
    private String flag = "";
    /**
     * User loaded by getMyMessage; null until that request succeeds, which the click handlers
     * check before reading it.
     */
    private UserBean bean;
    private LinearLayout linear_Bottom;
    ImageView icon_mysign, imageTitleBack;
    TextView text_mysign;
    /**
     * getUid is the profile being viewed and myUid the signed-in user's stored id; both come from
     * "uid" keys when the intent carries a "uid" extra and from "userId" keys otherwise.
     */
    private String getUid = "", myUid = "";
   
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persondetail);
        // Order matters: initData uses the views found by initView, and getMyMessage sends getUid,
        // which initData sets.
        initView();
        initData();
        getMyMessage();
        
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        dept = (TextView) findViewById(R.id.dept);
        imageTitleBack = (ImageView) findViewById(R.id.imageTitleBack);
        mydept = (TextView) findViewById(R.id.mydept);
        email = (EditText) findViewById(R.id.email);
        tel = (EditText) findViewById(R.id.tel);
        phone = (EditText) findViewById(R.id.phone);
        qq = (EditText) findViewById(R.id.qq);
        name = (TextView) findViewById(R.id.name);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        birth = (TextView) findViewById(R.id.birth);
        address = (TextView) findViewById(R.id.address);
        icon = (ImageView) findViewById(R.id.avatar);
        sex_imag = (ImageView)findViewById(R.id.sex_imag);
        mtv_email = (TextView) findViewById(R.id.mtv_email);
        mtv_phone = (TextView) findViewById(R.id.mtv_phone);
        mtv_sns = (TextView) findViewById(R.id.mtv_sns);
        relyout1 = (RelativeLayout) findViewById(R.id.relyout1);
        relyout2 = (RelativeLayout) findViewById(R.id.relyout2);
        relyout3 = (RelativeLayout) findViewById(R.id.relyout3);
        linear_Bottom = (LinearLayout) findViewById(R.id.linear_Bottom);
        icon_mysign = (ImageView) findViewById(R.id.icon_mysign);
        text_mysign = (TextView) findViewById(R.id.mysign);

        icon.setOnClickListener(this);

        relyout1.setOnClickListener(this);
        relyout2.setOnClickListener(this);
        email.setOnClickListener(this);
        imageTitleBack.setOnClickListener(this);

        // Kept for addContact, which hands it the loaded user and the avatar bitmap.
        tool = new ContactsTool();// 添加通讯录
    }

    void initData() {
        flag = getIntent().getStringExtra("flag");
        toptext.setText(getString(R.string.more_msg));
        // A "uid" extra takes precedence here; getMyMessage instead picks its endpoint by whether
        // a "userId" extra is present.
        if (getIntent().hasExtra("uid")) {
            getUid = getIntent().getStringExtra("uid");
            myUid = Cfg.loadStr(getApplicationContext(), "uid", "");
        } else {
            getUid = getIntent().getStringExtra("userId");
            myUid = Cfg.loadStr(getApplicationContext(), "userId", "");
        }

        arrow_right.setVisibility(View.INVISIBLE);

        linear_Bottom.setVisibility(View.VISIBLE);
        titleRight.setText("保存到手机");
        // The contact fields are made non-focusable so a tap reaches onClick as a dial, SMS or
        // mail action instead of opening the keyboard.
        email.setFocusable(false);
        tel.setFocusable(false);
        phone.setFocusable(false);
        qq.setFocusable(false);
        mtv_email.setOnClickListener(this);
        mtv_sns.setOnClickListener(this);
        relyout3.setOnClickListener(this);
        phone.setOnClickListener(this);
        tel.setOnClickListener(this);
        titleRight.setOnClickListener(this);


    }

    public void getMyMessage() {

        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        DialogUtil.getInstance().showProgressDialog(this);

        String url = Info.userUrl;
        RequestParams params = new RequestParams();
        // A "userId" extra switches to Info.userIdUrl with a userId parameter; otherwise
        // Info.userUrl is queried with getUid under "uid".
        if (getIntent().hasExtra("userId")) {
            params.put("userId", getIntent().getStringExtra("userId"));
            url = Info.userIdUrl;
        } else {
            params.put("uid", getUid);
        }

        RequestGet(url, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // The user record sits under the response's "object" key; it is stored in the
                // field so later clicks can use it.
                bean = JSON.parseObject(jsonObject.getJSONObject("object").toString(), UserBean.class);
                setUserMsg(bean);

            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }

        });
    }

    public void setUserMsg(UserBean bean) {

        // myStatus holds a sign text and an image name separated by a slash; for "busy/s3.png" the
        // label shows "busy" (the text before the last slash) and selectImg picks the third sign
        // icon.
        if (!TextUtils.isEmpty(bean.getMyStatus())) {
            String signStr = bean.getMyStatus().substring(0, bean.getMyStatus().lastIndexOf("/"));
            text_mysign.setText(signStr);
            selectImg(bean.getMyStatus());
        }
        name.setText(bean.getUserName());
        dept.setText(bean.getUserPrivName());
        qq.setText(bean.getOicqNo());
        mydept.setText(bean.getDeptName());
        address.setText(bean.getAddHome());
        tel.setText(bean.getTelNoDept());
        phone.setText(bean.getMobilNo());
        email.setText(bean.getEmail());
        sexstr = bean.getSex();
        // Kept for the avatar click, which passes them on to LookAvatarActivity.
        icon_uid = bean.getUid();
        icon_userName = bean.getUserName();

        iconPath = bean.getAvatar128();
        // With no mobile number the mobile row is hidden, so its click action cannot be reached
        // from that row.
        if (bean.getMobilNo().equals("")) {
            relyout2.setVisibility(View.GONE);
        } else {
            relyout2.setVisibility(View.VISIBLE);
        }
        UtilsTool.imageload_Circle(getApplicationContext(), icon, bean.getAvatar(), bean.getUserName(), bean.getUid());
        // Sex "0" shows the man icon; any other value shows the woman icon.
        if (this.bean.getSex().equals("0")) {
            sex_imag.setBackgroundResource(R.mipmap.icon_man);
        } else {
            sex_imag.setBackgroundResource(R.mipmap.icon_woman);
        }
        // When the stored "uid" matches the "uid" extra the profile is the signed-in user's own,
        // so the freshly fetched avatar and name are cached in preferences.
        if (Cfg.loadStr(getApplicationContext(), "uid", "").equals(getIntent().getStringExtra("uid"))) {
            Cfg.saveStr(getApplicationContext(), "avatar", bean.getAvatar());
            Cfg.saveStr(getApplicationContext(), "userName", bean.getUserName());
        }
        birth.setText(bean.getBirthday());

    }

    /**
     * Takes the part after the first slash and drops everything from its first dot, then tests the
     * digits 1 to 7 in order; "s12.png" gives "s12", which matches "1" first. A name with none of
     * these digits leaves the icon as it was.
     */
    private void selectImg(String imgPath) {
        String img_url = imgPath.split("/")[1];
        String imgName = img_url.split("\\.")[0];
        if (imgName.contains("1")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign1);
        } else if (imgName.contains("2")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign2);
        } else if (imgName.contains("3")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign3);
        } else if (imgName.contains("4")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign4);
        } else if (imgName.contains("5")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign5);
        } else if (imgName.contains("6")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign6);
        } else if (imgName.contains("7")) {
            icon_mysign.setImageResource(R.mipmap.icon_sign7);
        }
    }

    @Override
    public void back(View v) {

        // Removes this screen through AppManager and slides it out to the right.
        AppManager.getAppManager().finishActivity(this);

        overridePendingTransition(R.anim.out_right, R.anim.out_right);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is handled here, giving the same exit as the title back
        // button; returning true keeps the default back handling from also running. Repeats and
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            AppManager.getAppManager().finishActivity(this);

            overridePendingTransition(R.anim.out_right, R.anim.out_right);

            return true;

        }


        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageTitleBack:
                back(v);
                break;
            case R.id.avatar:
                // iconPath comes from getAvatar128 in setUserMsg; before the user loads, all three
                // extras are empty strings.
                startActivity(new Intent(PersonalDetailActivity.this, LookAvatarActivity.class).putExtra("path", iconPath).putExtra("uid", icon_uid).putExtra("userName", icon_userName));
                break;

            // A tap on the desk number opens the SMS or dial menu for it, only once a non-empty
            // number has loaded.
            case R.id.tel:
                if (bean != null && !bean.getTelNoDept().isEmpty())
                    MyDialogMenu(bean.getTelNoDept());
                break;
            case R.id.phone:
            case R.id.relyout2:
                if (bean != null && !bean.getMobilNo().isEmpty())
                    MyDialogMenu(bean.getMobilNo());
                break;
            case R.id.relyout1:
            case R.id.mtv_sns:/*** 聊天 */
                if (bean == null)
                    break;
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                // The chat peer id is ChatConst.companyId followed by the user's uid, so companyId
                // "c" and uid "42" give "c42".
                intent.putExtra("userName", ChatConst.companyId + bean.getUid());
                intent.putExtra("useRealName", bean.getUserName());
                intent.putExtra("chatflag", 1);
                startActivity(intent);
                break;
            case R.id.relyout3:
            case R.id.mtv_email:
                if (bean == null)
                    break;
                ToEmail();
                break;
            case R.id.email:
                sendEmail(email.getText().toString());
                break;
            // Acts only in flag "1" mode after loading: with neither a desk nor a mobile number a
            // toast explains why, otherwise PermissionGen requests WRITE_CONTACTS under code 200,
            // and setdialog carries the matching @PermissionSuccess(requestCode = 200).
            case R.id.textTitleRight:
                if ("1".equals(flag) && bean != null) {
                    if (TextUtils.isEmpty(bean.getTelNoDept()) && TextUtils.isEmpty(bean.getMobilNo())) {
                        ShowToast("当前人员没有填写电话号码");
                    } else {
                        PermissionGen.needPermission(PersonalDetailActivity.this, 200, Manifest.permission.WRITE_CONTACTS);
                    }
                }

                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns at once; a RESULT_OK with code 200 shows the
        // save dialog only on API 23 or later with WRITE_CONTACTS granted, and otherwise shows the
        // grant-needed toast.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == 200) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                setdialog();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
    }

    /**
     * Reached through the permission callback or onActivityResult; cancelling does nothing, while
     * confirming shows progress and starts addContact.
     */
    @PermissionSuccess(requestCode = 200)
    public void setdialog() {
        MyDialogTool.showCustomDialog(PersonalDetailActivity.this, "是否添加至本地通讯录？", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnCancelListener() {

            }

            @Override
            public void setOnConfrimListener() {
                DialogUtil.getInstance().showProgressDialog(PersonalDetailActivity.this);
                addContact();
            }
        });
    }

    public void addContact() {
        // The avatar bitmap is built from the drawing cache on the UI thread, so the cache must be
        // enabled before createBitmap; it is switched off again once the bitmap exists.
        icon.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(icon.getDrawingCache());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // what starts as 101 for a saved contact and becomes 102 if saveContactSafe
                // throws; handler closes the progress dialog in either case.
                Message msg = new Message();
                msg.what = 101;
                try {
                    tool.saveContactSafe(bean, PersonalDetailActivity.this, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 102;
                }
                // The outcome is posted to handler so the dialog and the toast are handled on the
                // main thread rather than this worker thread.
                handler.sendMessage(msg);
            }
        };
        icon.setDrawingCacheEnabled(false);
        new Thread(runnable).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    DialogUtil.getInstance().dismissProgressDialog();
                    break;
                case 102:
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getString(R.string.msgTip));
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void ToEmail() {
        // Opens the app's own mail composer with chooseintent 2 and the recipient's id and name.
        Intent intent = new Intent(this, EmailWriteActivity.class);
        intent.putExtra("chooseintent", 2);
        intent.putExtra("user_id", bean.getUserId());
        intent.putExtra("user_name", bean.getUserName());
        startActivity(intent);
    }

    private void MyDialog(final String phone) {

        // Of the two buttons, only setOnCancelListener acts: it opens the dialer prefilled with
        // the number, which does not place the call by itself.
        MyDialogTool.showCustomDialog(PersonalDetailActivity.this, getString(R.string.pho) + phone, getString(R.string.text_cancel), getString(R.string.callPhone), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnCancelListener() {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(i);
            }

            @Override
            public void setOnConfrimListener() {

            }
        });
    }

    private void MyDialogMenu(final String phone) {

        // The menu offers SMS and dial; both only open another app prefilled with the number, so
        // nothing is sent or called without the user.
        MyDialogTool.showCustomDialog(PersonalDetailActivity.this, true, new MyDialogTool.MyDialogCallBack() {
            @Override
            public void setOnSmsListener() {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                startActivity(i);
            }

            @Override
            public void setOnPhoneListener() {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(i);
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Avatar details captured by setUserMsg for the avatar click; empty until the user loads.
     */
    private String iconPath = "";
    private String icon_uid = "";
    private String icon_userName = "";

    public void sendEmail(String emailid) {
        // The address is both the mailto recipient and the single CC entry, the subject and body
        // are fixed sample texts, and the chooser lets the user pick the mail app.
        Uri uri = Uri.parse("mailto:" + emailid);
        String[] cc = new String[]{emailid};
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_CC, cc); // 抄送人
        it.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分"); // 主题
        it.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分"); // 正文
        startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }
}
