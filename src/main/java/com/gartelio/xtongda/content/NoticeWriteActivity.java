/*
 * Lets the user write a new notice or edit an existing one, then sends it to the server. The
 * notice has a title, body, recipients by department, role and user, a type, a send time, a pin
 * flag and attachments. A "flag" extra of "2" switches to edit mode, which prefills the form from
 * the NoticeBean and its attachment list and posts to Info.NoticeUpdate instead of Info.NoticeNew.
 * Picker activities return recipient choices through onActivityResult, and departments also travel
 * as a sticky EventBus list; the choices are kept as comma-terminated name and id strings.
 * Publishing runs save, which validates the form and then uploads local files with upLoadData
 * before SendJson posts the form; if the chosen type needs approval, an approver is picked first
 * through getApproval.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.adapter.NoticeApprovalAdapter;
import com.gartelio.xtongda.adapter.TypeListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.NoticeApprovalBean;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for its own views and as the MyOnItemClick callback that the attachment
 * adapter uses for per-item delete taps.
 */
public class NoticeWriteActivity extends BaseActivity implements View.OnClickListener, MyOnItemClick{

    private TextView toptext, righttext;
    private TextView detart, actor, user, type;
    private TextView new_notice_date;
    private ImageView imdetar, imactor, imper, imfile;
    private EditText mtitle, mcont;
    /**
     * The three recipient name strings are shown in the range TextViews; each selected name is
     * followed by a comma.
     */
    private String str_dept;
    private String str_actor;
    private String str_user;
    /**
     * Id strings start empty rather than null, because SendJson calls isEmpty on them to decide
     * whether to send toId, privId and userId. Two departments with ids 3 and 7 give "3,7,".
     */
    private String str_deptid = "";
    private String str_actorid = "";
    private String str_userid = "";
    /**
     * "2" means edit mode and anything else means a new notice. The extra must be present, because
     * setListener and onBackPressed call equalsIgnoreCase on it without a null check.
     */
    private String flag;
    /**
     * Attachments the notice already had when opened for editing; only read by setListener.
     */
    private List<Attachment> fileBeans;
    private NoticeBean noticeBean;
    private MyAttachAdapter attachAdapter;
    private GridView attachGridView;
    private RelativeLayout attachLayout;
    private PopupWindow popupWindow;
    private TextView attachTxt;
    private PhotoUtils photoUtils;
    private Button btnattachhide, btnattachshow;
    private CheckBox checkBox;
    /**
     * Pin state sent as "top": "1" pinned, "0" not; the checkbox listener toggles it.
     */
    private String topStr = "0";
    private TypeListAdapter adapter;
    /**
     * Parallel lists filled by getEventType; the same index gives the display name, the code sent
     * as typeId, and the isEdit value ("1" means the type needs approval).
     */
    private List<String> typeName, typeId, isEdit;
    /**
     * Code of the chosen type; save refuses to submit while it is empty.
     */
    private String type_id = "";
    /**
     * "1" when the chosen type needs approval, so the title-bar button fetches approvers instead
     * of publishing directly.
     */
    private String is_approve = "";
    private NoticeApprovalAdapter mApprovalAdapter;
    /**
     * Selection holder obtained from SelectDataImpl, read when the user picker returns no data and
     * cleared when leaving the screen.
     */
    SelectDataImpl data1;
    private List<UserBean> userBeanPeo = new ArrayList<>();
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    private List<UserActorBean> actorBeans = new ArrayList<>();
    /**
     * Backing list of the attachment grid. A map holding "fileId" is an attachment already stored
     * on the server; a map without it points at a local file that must be uploaded.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    private String sendUrl = Info.NoticeNew;
    /**
     * Built by getFile from stored attachments in the same "id," and "name*" formats SendJson
     * uses, then appended after newly uploaded ones.
     */
    private String getAttachMentId = "";
    private String getAttachMentName = "";
    /**
     * Set when edit mode started with attachments, so save can tell "all removed" apart from
     * "there were none" and send empty attachment fields.
     */
    private Boolean fileFlag = false;
    /**
     * True once a type list has been fetched, letting the type click open the popup from the
     * cached lists.
     */
    private Boolean isGetType = false;
    /**
     * Approver candidates shown in the approver popup; id_approval holds the user id of the one
     * selected.
     */
    List<NoticeApprovalBean.ObjBean> mApprovalList = new ArrayList<>();
    NoticeApprovalBean mBean;
    String id_approval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_write);
        // Registration lets yiges receive the sticky department list; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        dept2Beans.clear();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both extras are only filled in edit mode; setListener reads them and treats a null
        // attachment list as "no attachments".
        noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticebean");
        fileBeans = (List<Attachment>) getIntent().getSerializableExtra("noticeinfo");
        flag = getIntent().getStringExtra("flag");
        // Views must be bound before setListener uses them, and setPortraitChangeListener creates
        // the photoUtils later used by the attachment popup and onActivityResult.
        initView();
        setListener();
        setPortraitChangeListener();
    }

    public void initView() {
        toptext = findViewById(R.id.textTitleName);
        righttext = findViewById(R.id.textTitleRight);
        new_notice_date = (TextView) findViewById(R.id.new_notice_date);
        mtitle = findViewById(R.id.et_notice_newtitle);
        mcont = findViewById(R.id.et_notice_cont);
        detart = findViewById(R.id.tv_notice_depart);
        actor = findViewById(R.id.tv_notice_actor);
        user = findViewById(R.id.tv_notice_per);
        imdetar = findViewById(R.id.iv_notice_depart);
        imactor = findViewById(R.id.iv_notice_actor);
        imper = findViewById(R.id.iv_notice_per);
        imfile = findViewById(R.id.iv_notice_file);
        type = findViewById(R.id.type);
        checkBox = findViewById(R.id.checkBox);
        // New notices default to the current time; edit mode overwrites this with the stored send
        // time.
        new_notice_date.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        attachLayout = findViewById(R.id.attachLayout);
        attachTxt =  findViewById(R.id.attachTxt);
        btnattachhide =  findViewById(R.id.btn_email_attachhide);
        btnattachshow =  findViewById(R.id.btn_email_attachshow);
        attachGridView =  findViewById(R.id.linearLayout7);
        // The adapter shares attachList itself, so adding or removing maps and calling
        // notifyDataSetChanged is enough to refresh the grid.
        attachAdapter = new MyAttachAdapter(this, attachList, this, true, "write", getIntent().getStringExtra("write"));
        attachGridView.setAdapter(attachAdapter);
    }

    void setListener() {
        toptext.setText(R.string.NoticeNew);
        righttext.setText(R.string.noticePublish);
        righttext.setOnClickListener(this);
        imdetar.setOnClickListener(this);
        imactor.setOnClickListener(this);
        imper.setOnClickListener(this);
        type.setOnClickListener(this);
        imfile.setOnClickListener(this);
        new_notice_date.setOnClickListener(this);
        // Edit mode: switch the endpoint and copy every stored field into the form.
        if (flag.equalsIgnoreCase("2")) {
            sendUrl = Info.NoticeUpdate;
            mtitle.setText(noticeBean.getSubject());
            // The stored body is HTML; it is turned into styled text for editing and converted
            // back with Html.toHtml in SendJson.
            mcont.setText(Html.fromHtml(noticeBean.getContent()));
            str_user = noticeBean.getUserrange();
            str_userid = noticeBean.getUserId();
            user.setText(str_user);
            str_dept = noticeBean.getDeprange();
            str_deptid = noticeBean.getToId();
            detart.setText(str_dept);
            str_actor = noticeBean.getRolerange();
            str_actorid = noticeBean.getPrivId();
            actor.setText(str_actor);
            type_id = noticeBean.getTypeId();
            // When reached from onCreate typeId is still null, so the type list is fetched. The
            // no-argument overload matches type_id against it to set is_approve and the button
            // label.
            if (typeId == null) {
                getEventType();
            }
            // Rebuild the picker lists from the stored strings so the pickers open with the
            // current recipients preselected.
            if (!TextUtils.isEmpty(str_user))
                splitPeo(str_userid, str_user);
            if (!TextUtils.isEmpty(str_actor))
                splitPriv(str_actorid, str_actor);

            if (!TextUtils.isEmpty(str_dept))
                splitDept(str_deptid, str_dept);
            String str_type = noticeBean.getTypeName();
            if (!TextUtils.isEmpty(str_type.trim()))
                type.setText(str_type);
            new_notice_date.setText(noticeBean.getNotifyDateTime());
            // The box is set before its listener is attached below, so prefilling does not flip
            // topStr.
            topStr = noticeBean.getTop();
            if (topStr.equals("1")) {
                checkBox.setChecked(true);
                checkBox.setSelected(true);
            } else {
                checkBox.setChecked(false);
                checkBox.setSelected(true);
            }
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener toggles topStr instead of reading isChecked. This stays correct
                // only while topStr starts in step with the box: "0" for a new notice, the stored
                // value in edit mode.
                if (topStr.equals("0")) {
                    topStr = "1";
                } else {
                    topStr = "0";
                }

            }
        });
        // No attachment extra (always the case for new notices) leaves the attachment area as it
        // is.
        if (fileBeans == null)
            return;
        for (int i = 0; i < fileBeans.size(); i++) {
            fileFlag = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("fileName", fileBeans.get(i).getAttachName());
            map.put("filePath", fileBeans.get(i).getFile_real_path());
            map.put("fileId", fileBeans.get(i).getAid());
            // Stored attachments keep their server ids in the same shape SendJson builds for fresh
            // uploads. With aid 12, ym "X" and attachId 345 the id part is "12@X_345,", and a file
            // a.pdf gives the name part "a.pdf*".
            map.put("attachMentId", fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm() + "_" + fileBeans.get(i).getAttachId() + ",");
            map.put("attachMentName", fileBeans.get(i).getAttachName() + "*");
            map.put("size", fileBeans.get(i).getSize());
            attachList.add(map);
        }
        attachAdapter.notifyDataSetChanged();
        if (attachList.size() > 0) {
            attachLayout.setVisibility(View.VISIBLE);
            attachGridView.setVisibility(View.VISIBLE);
        }
        // Label shows the count followed by the localized suffix, e.g. 2 files give "2" plus
        // R.string.afile.
        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
    }

    // 选取的图片和文件加入附件列表
    private void setPortraitChangeListener() {
        // PhotoUtils calls back with the chosen paths after requests 3, 4 or 5 are forwarded from
        // onActivityResult. Each path becomes a map without "fileId", which marks it for upload.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> map) {
                if (null == map || map.size() == 0) {
                    return;
                }
                for (String str : map.values()) {
                    Map<String, String> map2 = new HashMap<String, String>();
                    //对地址进行分割
                    String fileName = str.substring(str.lastIndexOf("/") + 1);
                    map2.put("fileName", fileName);
                    map2.put("filePath", str);
                    attachList.add(map2);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                }
                attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * Receives the department list as a sticky event on the main thread; the case for result flag
     * 2 in onActivityResult reads it to rebuild the department strings. onClick posts the current
     * list the same way before opening ChooseDepActivity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void yiges(List<UserDeptBean> dept2Beans) {
        this.dept2Beans = dept2Beans;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is also the camera permission request code used in showPopd. The grant is checked
        // again here and a picture is taken only if CAMERA is granted on Android M or later;
        // otherwise a toast asks for the permission.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // Department and role pickers both use request code 0; the "flag" extra in their result
        // tells them apart, with 2 for departments and anything else for roles.
        if (requestCode == 0 && data != null) {
            int choosetype = data.getIntExtra("flag", 0);
            if (choosetype == 2) {

                // Department choices come from dept2Beans as set through yiges, not from the
                // result intent.
                if (dept2Beans != null) {

                    str_dept = "";
                    str_deptid = "";
                    for (int i = 0; i < dept2Beans.size(); i++) {
                        // Departments Sales (3) and HR (7) give "Sales,HR," and "3,7,". The
                        // trailing comma is what splitDept later needs in order to split the
                        // strings again.
                        str_dept += dept2Beans.get(i).getDeptName() + ",";
                        str_deptid += dept2Beans.get(i).getDeptId() + ",";
                    }

                }
                detart.setText(str_dept);
            } else {
                // Roles come back serialized in the "actorbean" extra. A null value leaves the
                // previous strings in place.
                actorBeans = (List<UserActorBean>) data.getSerializableExtra("actorbean");
                if (actorBeans != null) {
                    str_actor = "";
                    str_actorid = "";
                    for (int i = 0; i < actorBeans.size(); i++) {
                        str_actor += actorBeans.get(i).getPrivName() + ",";
                        str_actorid += actorBeans.get(i).getUserPriv() + ",";
                    }
                }
                actor.setText(str_actor);
            }
        }
        // With result data, the chosen users arrive as a JSON string in "user". Without data, the
        // list is rebuilt from the SelectDataImpl map after clearing it.
        if (requestCode == 1) {
            if (data != null) {
                userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            } else {
                if (userBeanPeo != null && userBeanPeo.size() > 0) {
                    userBeanPeo.clear();
                }
                data1 = SelectDataImpl.getSelectIntence();
                Map<?, ?> mapData = data1.getMapData();//获取源数据
                // The map values are untyped, so a raw List cast is used to add them to
                // userBeanPeo.
                for (Map.Entry<?, ?> entry : mapData.entrySet()) {
                    ((List) userBeanPeo).add(entry.getValue());
                }
            }
            if (userBeanPeo != null) {
                str_user = "";
                str_userid = "";
                for (int i = 0; i < userBeanPeo.size(); i++) {
                    str_user += userBeanPeo.get(i).getUserName() + ",";
                    str_userid += userBeanPeo.get(i).getUserId() + ",";
                }
            }
            user.setText(str_user);
        }

        // Codes 3, 4 and 5 belong to PhotoUtils, which turns the result into an onPhotoResult
        // callback.
        switch (requestCode) {
            case 3: {
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            }
            case 4: {
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            }
            case 5:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // Types that need approval first load approvers; their popup then calls save("2").
                // Otherwise the notice is published with save("1").
                if (is_approve.equals("1")) {
                    getApproval(v);
                } else {
                    save("1");
                }
                break;
            case R.id.iv_notice_depart:
                // Hand the current department list to the picker as a sticky event so it can show
                // the existing choices.
                EventBus.getDefault().postSticky(dept2Beans);
                Intent intent = new Intent(this, ChooseDepActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_notice_actor:
                Intent intent3 = new Intent(this, ChoosePriveActivity.class);
                intent3.putExtra("flag", 3);
                // Current roles go to the role picker as a serializable extra; its result comes
                // back under request code 0.
                intent3.putExtra("copyDept", (Serializable) actorBeans);
                startActivityForResult(intent3, 0);
                break;
            case R.id.iv_notice_per:
                Intent intent2 = new Intent(this, ChoosePeoActivity.class);
                intent2.putExtra("request", 1);
                intent2.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(intent2, 1);
                break;
            case R.id.type:
                // Use the cached type lists when a fetch has already succeeded; otherwise fetch
                // them and open the popup from the callback.
                if (isGetType && typeName != null && typeName.size() > 0) {
                    initPopuptWindow(v);
                } else {
                    getEventType(v);
                }
                break;
            case R.id.iv_notice_file:
                showPopd(photoUtils);
                break;
            case R.id.new_notice_date:
                // SelectTime writes the picked time into new_notice_date, which SendJson later
                // reads as sendTimes.
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, new_notice_date);
                break;
        }
    }

    @Override
    public void onItemClick(int tag, final int position) {
        // Only the delete icon tag is handled; the removal waits for confirmation and uses the
        // position given by the adapter.
        if (tag == R.id.iv_file_del) {
            MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    attachList.remove(position);
                    attachAdapter.notifyDataSetChanged();
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                    // The attachment area hides once the last attachment is gone.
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
     * 附件删除
     */
    public void attachDelAll(View view) {
        // After confirmation every attachment is removed, stored ones included, and the area is
        // hidden.
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                attachList.clear();
                attachLayout.setVisibility(View.GONE);
                attachAdapter.notifyDataSetChanged();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    public void attachShow(View view) {
        // The grid is shown again only when there is something in it; the toggle buttons swap
        // either way.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    private void upLoadData(final String publish) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "notify");
        // The array is as long as attachList, but only maps without "fileId" get a File. Entries
        // for stored attachments stay null: with [local, stored, local] it is [File, null, File].
        File[] files = new File[attachList.size()];
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                files[i] = new File(attachList.get(i).get("filePath").toString());
            }
        }
        params.put("file", files);
        // Company value is "xoa" followed by the saved companyId, or just "xoa" if none is saved.
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The server's "obj" array describes the uploaded files. SendJson turns these into
                // attachment strings, and stored attachments collected by getFile are appended to
                // them.
                List<Attachment> attachmentList = JSON.parseArray(JSON.parseObject(response.toString()).getJSONArray("obj").toString(), Attachment.class);
                DialogUtil.getInstance().dismissProgressDialog();
                SendJson(sendUrl, type_id, attachmentList, false, publish);
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Failure re-enables the publish button that save disabled, so the user can retry.
                righttext.setClickable(true);
            }
        });
    }

    /**
     * 提交通知
     */
    public void SendJson(String json, String typeId, List<Attachment> list, Boolean flag, String publish) {
        // The first parameter is used as the request URL; typeId is sent as "typeId". When flag is
        // true, the attachment fields are sent empty. publish is passed through unchanged.
        if (!attachList.containsAll(attachList)) {
            attachList.addAll(attachList);
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("subject", mtitle.getText().toString());
        // The plain text is wrapped as HTML, the counterpart of the Html.fromHtml used when
        // prefilling in edit mode.
        params.put("content", "" + Html.toHtml(new SpannableString(mcont.getText().toString())));
        params.put("top", topStr);
        // Updates need the notice id and an edit timestamp; new notices send neither.
        if (this.flag.equalsIgnoreCase("2")) {
            params.put("notifyId", noticeBean.getNotifyId());
            params.put("lastEditTimes", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        }
        // Each recipient kind is sent only if something was chosen; save already requires at least
        // one.
        if (!str_deptid.isEmpty()) {
            params.put("toId", str_deptid);
        }
        if (!str_actorid.isEmpty()) {
            params.put("privId", str_actorid);
        }
        if (!str_userid.isEmpty()) {
            params.put("userId", str_userid);
        }
        params.put("typeId", typeId);
        // A cleared date field falls back to the current time.
        if (TextUtils.isEmpty(new_notice_date.getText().toString().trim())) {
            params.put("sendTimes", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        } else {
            params.put("sendTimes", new_notice_date.getText().toString().trim());
        }
        // Approval types also send the chosen approver and ask for an approval reminder.
        if (!TextUtils.isEmpty(is_approve) && is_approve.equals("1")) {
            params.put("auditer", id_approval);
            params.put("approveRemind", "1");
        }

        params.put("format", "0");
        params.put("publish", publish);
        params.put("remind", "1");
        params.put("tuisong", "1");
        params.put("thingDefault", "on");
        // Two uploads give ids "12@X_345,13@X_346," and names "a.jpg*b.pdf*", followed by any
        // stored attachments collected in getFile.
        if (list != null && list.size() != 0) {
            String attachID = "";
            String attachName = "";
            for (int i = 0; i < list.size(); i++) {
                attachID = attachID + list.get(i).getAid() + "@" + list.get(i).getYm() + "_" + list.get(i).getAttachId() + ",";
                attachName = attachName + list.get(i).getAttachName() + "*";
            }
            if (!getAttachMentName.isEmpty()) {
                attachID = attachID + getAttachMentId;
                attachName = attachName + getAttachMentName;
            }
            params.put("attachmentName", attachName);
            params.put("attachmentId", attachID);
        }
        // Only stored attachments remain (getFile found no new files), so the collected strings
        // are sent as they are.
        if (list == null && !getAttachMentId.isEmpty()) {
            params.put("attachmentName", getAttachMentName);
            params.put("attachmentId", getAttachMentId);
        }
        // Runs last so it overrides both branches above; save passes true when an edited notice
        // had attachments and all were removed.
        if (flag) {
            params.put("attachmentName", "");
            params.put("attachmentId", "");
        }
        RequestPost_Host(json, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                LogUtil.e("hpp", response.toString());
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // A "flag" string of "true" closes the screen; any other value re-enables the
                // button so the user can try again.
                if (jsonObject.getString("flag").equals("true")) {
                    AppManager.getAppManager().finishActivity(NoticeWriteActivity.this);
                } else {
                    righttext.setClickable(true);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                righttext.setClickable(true);
            }
        });

    }

    /**
     * publish is "1" for direct publish, "2" after an approver is chosen and "0" from the
     * back-press save dialog. Checks run in order: title, content, at least one recipient range,
     * then type, and only the first failure is reported.
     */
    public void save(String publish) {
        if (mtitle.getText().toString().isEmpty()) {
            erralert(getString(R.string.notice_text_tittle_err));
        } else if (TextUtils.isEmpty(mcont.getText().toString()) && !mcont.getText().toString().equals(getString(R.string.notice_text_content))) {
            erralert(getString(R.string.notice_text_cont_err));
        } else if (TextUtils.isEmpty(detart.getText().toString()) && TextUtils.isEmpty(actor.getText().toString()) && TextUtils.isEmpty(user.getText().toString())) {
            erralert(getString(R.string.notice_text_range_err));
        } else if (TextUtils.isEmpty(type_id)) {
            erralert(getString(R.string.choose_typr));
        } else {
            // The button stays disabled until a request callback re-enables it or the screen
            // closes, which blocks repeated submits.
            righttext.setClickable(false);
            // In edit mode a non-empty list may mix stored and local files, so getFile sorts them
            // out before deciding whether to upload.
            if (getIntent().getStringExtra("flag").equals("2")) {
                if (attachList.size() != 0) {
                    getFile(publish);
                } else {
                    // No attachments left while the notice started with some: send with flag true
                    // so the server gets empty attachment fields.
                    if (attachList.size() == 0 && fileFlag) {
                        SendJson(sendUrl, type_id, null, true, publish);
                    } else {
                        SendJson(sendUrl, type_id, null, false, publish);
                    }
                }
            } else {
                // A new notice has only local files, so any attachment means an upload first.
                if (attachList.size() != 0) {
                    upLoadData(publish);
                } else {
                    SendJson(sendUrl, type_id, null, false, publish);

                }
            }
        }
    }


    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View v) {
        // The pop_seal layout is shared with the approver popup. Here the lin1 row is hidden and
        // tapping an item chooses the type at once, while the approver popup shows lin1 and uses
        // its sure and cancel buttons.
        View popupView = View.inflate(getApplicationContext(), R.layout.pop_seal, null);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOutsideTouchable(true);
        PaintDrawable dw = new PaintDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        TextView text_tip = (TextView) popupView.findViewById(R.id.text_tip);
        View view = popupView.findViewById(R.id.lin1);
        view.setVisibility(View.GONE);
        text_tip.setText(R.string.choose_typr);
        adapter = new TypeListAdapter(getApplicationContext(), typeName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The tapped position indexes all three parallel lists; isEdit decides the button
                // label and which path the publish click takes.
                type_id = typeId.get(position);
                is_approve = isEdit.get(position);
                if (!TextUtils.isEmpty(is_approve) && is_approve.equals("1")) {
                    righttext.setText(getString(R.string.noticeApprove));
                } else {
                    righttext.setText(getString(R.string.noticePublish));
                }
                type.setText(typeName.get(position));
            }
        });

    }

    @SuppressLint("ResourceAsColor")
    public void initPopuptApprovalWindow(View v) {
        View popupView = View.inflate(getApplicationContext(), R.layout.pop_seal, null);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOutsideTouchable(true);
        PaintDrawable dw = new PaintDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        TextView sure = (TextView) popupView.findViewById(R.id.sure);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        TextView text_tip = (TextView) popupView.findViewById(R.id.text_tip);
        View view = popupView.findViewById(R.id.lin1);
        view.setVisibility(View.VISIBLE);
        text_tip.setText("请选择审批人");
        // Cleared on every open so an approver chosen earlier is not sent without being picked
        // again.
        id_approval = null;
        mApprovalAdapter = new NoticeApprovalAdapter(getApplicationContext(), mApprovalList);
        listView.setAdapter(mApprovalAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every flag is cleared before the tapped one is set, and the
                // adapter redraws from these flags.
                for (int i = 0; i < mApprovalList.size(); i++) {
                    mApprovalList.get(i).setSelect(false);
                }
                mApprovalList.get(position).setSelect(true);
                id_approval = mApprovalList.get(position).getUserId();
                mApprovalAdapter.notifyDataSetChanged();

            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting for approval requires an approver; the toast repeats the popup
                // prompt.
                if (TextUtils.isEmpty(id_approval)) {
                    ShowToast("请选择审批人");
                    return;
                }
                popupWindow.dismiss();
                // Runs the normal validation and send with publish "2"; SendJson adds id_approval
                // as "auditer".
                save("2");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Cancel drops the loaded candidates; getApproval clears and reloads them anyway
                // on the next open.
                mApprovalList.clear();
            }
        });

    }

    /**
     * Sorts attachments into local files, with no "fileId", and stored ones, appending each stored
     * one's id and name to the getAttachMent fields.
     */
    public void getFile(String publish) {
        Boolean newFile = false;
        Boolean oldFile = false;
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                newFile = true;
            } else {
                oldFile = true;
                getAttachMentId = getAttachMentId + attachList.get(i).get("attachMentId");
                getAttachMentName = getAttachMentName + attachList.get(i).get("attachMentName");
            }
        }
        // Both tests reduce to "a local file exists": upload, and SendJson adds the stored
        // strings. With only stored files, no upload is needed and the strings are sent directly.
        if ((newFile && oldFile) || (newFile && !oldFile)) {
            upLoadData(publish);
        } else if (!newFile && oldFile) {
            SendJson(sendUrl, type_id, null, false, publish);
        }
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A new notice asks whether to save it with publish "0"; declining clears the shared
        // selection map and closes without sending.
        if (!flag.equalsIgnoreCase("2")) {
            MyDialogTool.showCustomDialog(this, getString(R.string.notice_msg_tip1), getString(R.string.save), getString(R.string.cancle), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    save("0");
                }

                @Override
                public void setOnCancelListener() {
                    if (data1 != null && data1.getMapData() != null) {
                        data1.removeMap();
                    }
                    AppManager.getAppManager().finishActivity(NoticeWriteActivity.this);
                }
            });
        } else {
            // Edit mode closes without asking, after clearing and dropping the shared selection
            // holder.
            if (data1 != null && data1.getMapData() != null) {
                data1.removeMap();
                data1.deleteMap();
                data1 = null;
            }
            AppManager.getAppManager().finishActivity(NoticeWriteActivity.this);
        }
    }

    /**
     * 拆分部门
     */
    public void splitDept(String deptId, String deptName) {
        // Both strings must contain a comma; a lone value without a trailing comma is skipped.
        // "3,7," and "Sales,HR," split into two entries, since String.split drops the trailing
        // empty piece.
        if (!deptId.contains(",") || !deptName.contains(",")) {
            return;
        }
        String[] deptIds = deptId.split(",");
        String[] deptNames = deptName.split(",");
        for (int i = 0; i < deptIds.length; i++) {
            try {
                UserDeptBean bean = new UserDeptBean();
                bean.setDeptName(deptNames[i]);
                bean.setDeptId(deptIds[i]);
                dept2Beans.add(bean);
            } catch (Exception e) {
                LogUtil.e("hpp", "数据出错了");
            }
        }
    }

    /**
     * 拆分人员
     */
    public void splitPeo(String userId, String userName) {
        if (!userId.contains(",") || !userName.contains(",")) {
            return;
        }
        String[] deptIds = userId.split(",");
        String[] deptNames = userName.split(",");
        for (int i = 0; i < deptIds.length; i++) {
            try {
                UserBean bean = new UserBean();
                bean.setUserId(deptIds[i]);
                bean.setUserName(deptNames[i]);
                // Inserting at index i puts the prefilled users in front of anything already in
                // the list.
                userBeanPeo.add(i, bean);
            } catch (Exception e) {
                LogUtil.e("hpp", "数据出错了");
            }
        }
    }

    /**
     * 拆分角色
     */
    public void splitPriv(String privId, String privName) {
        if (!privId.contains(",") || !privName.contains(",")) {
            return;
        }
        String[] deptIds = privId.split(",");
        String[] deptNames = privName.split(",");
        for (int i = 0; i < deptIds.length; i++) {
            try {
                UserActorBean bean = new UserActorBean();
                bean.setPrivName(deptNames[i]);
                bean.setUserPriv(deptIds[i]);
                // Same pairing rule as splitDept: ids and names line up by position.
                actorBeans.add(bean);
            } catch (Exception e) {
                LogUtil.e("hpp", "数据出错了");
            }
        }
    }

    public void showPopd(final PhotoUtils photoUtils) {
        // The keyboard is closed and the window dimmed to 0.5 while the sheet is shown; the
        // dismiss listener and every button restore full opacity.
        CloseKeyBoard();
        View view = View.inflate(NoticeWriteActivity.this, R.layout.item_addfile, null);
        final PopupWindow dialogPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialogPopup.setFocusable(true);
        dialogPopup.setAnimationStyle(R.style.AnimBottom);// 设置动画
        dialogPopup.setOutsideTouchable(true);
        dialogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        dialogPopup.setBackgroundDrawable(new ColorDrawable(0));
        dialogPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button submitBtn = (Button) view.findViewById(R.id.btnSubmit);
        LinearLayout photoLayout = (LinearLayout) view.findViewById(R.id.photo_file);
        LinearLayout playPhotoLayout = (LinearLayout) view.findViewById(R.id.play_photo_file);
        LinearLayout fileAddLayout = (LinearLayout) view.findViewById(R.id.file_add);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                backgroundAlpha(1f);
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(NoticeWriteActivity.this);
            }
        });
        playPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                backgroundAlpha(1f);
                // The camera needs a runtime grant under request code 100. On success
                // PermissionGen calls the @PermissionSuccess method takePicture.
                PermissionGen.needPermission(NoticeWriteActivity.this, 100,
                        new String[]{
                                Manifest.permission.CAMERA
                        }
                );
            }
        });
        fileAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(NoticeWriteActivity.this);
            }
        });
    }

    /**
     * Reached through PermissionGen after the camera grant, or from onActivityResult when code 100
     * finds the permission granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(NoticeWriteActivity.this);
    }

    /**
     * 获取类型说明
     */
    public void getEventType(final View v) {
        // Fetches the NOTIFY type codes and replaces the three parallel lists each time, then
        // opens the type popup anchored to v.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("CodeNos", "NOTIFY");
        RequestGet("/sys/getNotifyTypeList", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                typeName = new ArrayList<>();
                typeId = new ArrayList<>();
                isEdit = new ArrayList<>();
                JSONObject resultJson = JSON.parseObject(response.toString());
                JSONArray jsonArray = resultJson.getJSONArray("obj");
                // Index i of typeName, typeId and isEdit always describes the same type, which
                // both popup handlers rely on.
                for (int i = 0; i < jsonArray.size(); i++) {
                    typeName.add(jsonArray.getJSONObject(i).getString("codeName"));
                    typeId.add(jsonArray.getJSONObject(i).getString("codeNo"));
                    isEdit.add(jsonArray.getJSONObject(i).getString("isEdit"));
                }
                isGetType = true;
                initPopuptWindow(v);
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 获取类型说明
     * type_id是加载文件时用来获取类别的NO
     */
    public void getEventType() {
        // Edit-mode variant: the same fetch but no popup. It matches the stored type_id to set
        // is_approve and the title-bar label.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("CodeNos", "NOTIFY");
        RequestGet("/sys/getNotifyTypeList", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                typeName = new ArrayList<>();
                typeId = new ArrayList<>();
                isEdit = new ArrayList<>();
                JSONObject resultJson = JSON.parseObject(response.toString());
                JSONArray jsonArray = resultJson.getJSONArray("obj");
                for (int i = 0; i < jsonArray.size(); i++) {
                    typeName.add(jsonArray.getJSONObject(i).getString("codeName"));
                    typeId.add(jsonArray.getJSONObject(i).getString("codeNo"));
                    isEdit.add(jsonArray.getJSONObject(i).getString("isEdit"));
                }
                isGetType = true;
                if (typeId != null && isEdit != null) {
                    for (int i = 0; i < typeId.size(); i++) {
                        // If no code matches type_id, is_approve keeps its previous value and the
                        // button keeps the publish label.
                        if (typeId.get(i).equals(type_id)) {
                            if (isEdit.get(i).equals("1")) {
                                is_approve = "1";
                                righttext.setText(getString(R.string.noticeApprove));
                            } else {
                                is_approve = "0";
                                righttext.setText(getString(R.string.noticePublish));
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 获取部门管理者
     */
    public void getApproval(final View v) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // The department managers become the approver candidates.
        RequestGet("/sys/getDeptManagers", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Cleared before parsing so candidates from an earlier open are not repeated.
                mApprovalList.clear();
                mBean = JSON.parseObject(response.toString(), NoticeApprovalBean.class);
                if (mBean != null && mBean.isFlag() && mBean.getObj() != null && mBean.getObj().size() > 0) {
                    mApprovalList.addAll(mBean.getObj());
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        mApprovalList.get(i).setSelect(false);
                    }
                } else {
                    // A failed or empty answer still opens the popup, which then has no rows, and
                    // sure reports that no approver was chosen.
                    ShowToast(getString(R.string.net_error));
                }
                initPopuptApprovalWindow(v);

            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the department list, which may be the same instance last posted as a sticky
        // event, and stops event delivery to this activity.
        dept2Beans.clear();
        EventBus.getDefault().unregister(this);

    }
}
