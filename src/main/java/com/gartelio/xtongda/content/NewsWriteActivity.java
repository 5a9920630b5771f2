/*
 * Screen for writing a news item, either a new one or an edit of an existing one when the intent's
 * "flag" extra is "2". onCreate reads the intent, binds the views, fills the form in edit mode and
 * asks the server whether publishing needs approval. The user then picks departments, roles and
 * people, a type, a pinned state, a date and attachments. The results come back through
 * onActivityResult, through a sticky EventBus department list and through the photo helper's
 * listener. Submitting runs save, which validates the form. If new local files exist it uploads
 * them first in upLoadData, then SendJson posts the form. Shared state is the attachList maps, the
 * comma-terminated name and id strings, shenpi, type_id and topStr.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.gartelio.xtongda.adapter.NewsApprovalAdapter;
import com.gartelio.xtongda.adapter.TypeListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.NewApprovaleBean;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.MyDialogTool.DialogCallBack;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.PhotoUtils.OnPhotoResultListener;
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
 * 新建新闻
 */
public class NewsWriteActivity extends BaseActivity implements OnClickListener, MyOnItemClick {

    /**
     * Photo and file helper; its results arrive through request codes 3, 4 and 5 in
     * onActivityResult and reach the listener set in setPortraitChangeListener.
     */
    private PhotoUtils photoUtils;
    private MyAttachAdapter attachAdapter;
    private GridView attachGridView;
    private TextView attachTxt;
    private Button btnattachshow;
    private Button btnattachhide;
    private RelativeLayout attachLayout;

    /**
     * Item being edited; only read when flag is "2", where it is dereferenced without a null
     * check.
     */
    private NewsBean newsBean;
    /**
     * flag is "2" for edit and anything else for create; it is dereferenced directly, so the
     * intent has to carry it.
     */
    private String flag, is_approve = "", str_dept, str_user, str_actor;
    private TextView type;
    private EditText mtitle, mcont;
    private TextView detart, user, actor, toptext, righttext;
    private ImageView imdetar, imactor, imper, imfile;
    /**
     * Id strings are comma-terminated lists such as "4,9,"; they start empty so SendJson's isEmpty
     * checks leave unset ranges out. shenpi stays null until getEventType() succeeds, and "1"
     * there means approval is required.
     */
    private String str_userid = "", str_deptid = "", str_actorid = "", type_id = "", shenpi;
    private CheckBox checkBox;
    private TextView new_notice_date;
    //人员、部门、角色、审批人、附件
    private List<UserBean> userBeanPeo = new ArrayList<>();
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    private List<UserActorBean> actorBeans = new ArrayList<>();
    /**
     * Each entry is one attachment. A newly picked file has only fileName and filePath. An
     * existing one from edit mode also has fileId, size and preformatted
     * attachMentId/attachMentName pieces, and upLoadData and getFile use the presence of "fileId"
     * to tell old from new.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    /**
     * Switched to Info.NewsUpdate in edit mode; id_approval holds the approver picked in the
     * approval popup and is reset to null each time that popup opens.
     */
    private String sendUrl = Info.NewsNew, id_approval;

    //类型id和name
    private List<String> typeId;
    /**
     * Parallel to typeId: index i of both lists describes the same type, as filled by
     * getEventType(View).
     */
    private List<String> typeName;
    private TypeListAdapter adapter;

    /**
     * Accumulated by getFile from the attachments kept in edit mode and read back by SendJson.
     */
    private String getAttachMentId = "", getAttachMentName = "";
    /**
     * True when edit mode started with at least one existing attachment; save uses it to send
     * empty attachment fields once the user has removed all of them.
     */
    private Boolean fileFlag = false;
    /**
     * "1" for pinned, "0" otherwise; sent as the "top" parameter.
     */
    private String topStr = "0";
    //修改，两种的附件
    private List<Attachment> fileBeans;

    /**
     * Set once the type list has loaded, so later taps on the type field reuse the cached lists
     * instead of fetching again.
     */
    private Boolean isGetType = false;
    NewApprovaleBean mBean;
    /**
     * Shared by the type popup and the approval popup; whichever opened last is the one dismissed
     * through this field.
     */
    private PopupWindow popupWindow;
    List<NewApprovaleBean.Obj1Bean> mApprovalList = new ArrayList<>();
    private NewsApprovalAdapter mApprovalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_write);
        // Registering first lets any pending sticky department list reach yiges; the clear that
        // follows empties that list, so a new screen starts with no departments selected.
        EventBus.getDefault().register(this);
        dept2Beans.clear();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        newsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");
        fileBeans = (List<Attachment>) getIntent().getSerializableExtra("newsinfo");
        // 2 修改，其他为新建
        flag = getIntent().getStringExtra("flag");
        initView();
        setListener();
        setPortraitChangeListener();

    }

    public void initView() {
        toptext = findViewById(R.id.textTitleName);
        righttext = findViewById(R.id.textTitleRight);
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
        new_notice_date = findViewById(R.id.new_notice_date);
        new_notice_date.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        attachLayout = findViewById(R.id.attachLayout);
        attachTxt = findViewById(R.id.attachTxt);
        btnattachhide = findViewById(R.id.btn_email_attachhide);
        btnattachshow = findViewById(R.id.btn_email_attachshow);
        attachGridView = findViewById(R.id.linearLayout7);
        // The adapter is given attachList itself, so adding to or removing from attachList
        // followed by notifyDataSetChanged updates the grid; passing this as the MyOnItemClick
        // routes delete taps back to onItemClick.
        attachAdapter = new MyAttachAdapter(this, attachList, this, true, "write", "edit");
        attachGridView.setAdapter(attachAdapter);
    }

    void setListener() {
        toptext.setText(R.string.newsNew);
        righttext.setText(R.string.noticePublish);
        /*点击事件*/
        righttext.setOnClickListener(this);
        imdetar.setOnClickListener(this);
        imactor.setOnClickListener(this);
        imper.setOnClickListener(this);
        type.setOnClickListener(this);
        imfile.setOnClickListener(this);
        new_notice_date.setOnClickListener(this);
        // typeId is still null on creation, so this always runs here; the no-argument overload
        // loads the approval setting, not the types.
        if (typeId == null) {
            getEventType();
        }

        if (flag.equalsIgnoreCase("2")) {
            sendUrl = Info.NewsUpdate;
            mtitle.setText(newsBean.getSubject());
            mcont.setText(Html.fromHtml(newsBean.getContent()));
            //人员名称
            str_user = newsBean.getUserrange();
            //人员id
            str_userid = newsBean.getUserId();
            user.setText(str_user);
            //部门名称
            str_dept = newsBean.getDeprange();
            //部门id
            str_deptid = newsBean.getToId();
            detart.setText(str_dept);
            //角色名称
            str_actor = newsBean.getRolerange();
            //角色id
            str_actorid = newsBean.getPrivId();
            actor.setText(str_actor);
            //类型
            type_id = newsBean.getTypeId();
            //字符串分割
            if (!TextUtils.isEmpty(str_user)) {
                splitPeo(str_userid, str_user);
            }
            if (!TextUtils.isEmpty(str_actor)) {
                splitPriv(str_actorid, str_actor);
            }
            if (!TextUtils.isEmpty(str_dept)) {
                splitDept(str_deptid, str_dept);
            }
            String typeName = newsBean.getTypeName();
            // getTypeName() is trimmed without a null check, so an edited item is expected to
            // carry a type name.
            if (!TextUtils.isEmpty(typeName.trim())) {
                type.setText(typeName);
            }

            // In edit mode the stored news date replaces the default of now.
            new_notice_date.setText(newsBean.getNewsDateTime());
            // The item's own pinned state is kept. The listener that flips topStr is attached
            // below, so setting the box here does not change topStr.
            topStr = "1".equals(newsBean.getTop()) ? "1" : "0";
            if (topStr.equals("1")) {
                checkBox.setChecked(true);
                checkBox.setSelected(true);
            } else {
                checkBox.setChecked(false);
                checkBox.setSelected(false);
            }
        }
        // The listener toggles topStr instead of reading isChecked, so it only stays in step
        // because every change to the box passes through it; for example, with topStr "1" an
        // uncheck makes it "0".
        checkBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (topStr.equals("0")) {
                            topStr = "1";
                        } else {
                            topStr = "0";
                        }
                    }
                });

        // fileBeans is null when creating, which skips the attachment preload.
        if (fileBeans == null) {
            return;
        }
        for (int i = 0; i < fileBeans.size(); i++) {
            fileFlag = true;
            Map<String, String> map = new HashMap<>();
            map.put("fileName", fileBeans.get(i).getAttachName());
            map.put("filePath", fileBeans.get(i).getFile_real_path());
            map.put("fileId", fileBeans.get(i).getAid());
            map.put("size", fileBeans.get(i).getSize());
            // Built in the same shape SendJson uses for uploaded files: aid "12", ym "y" and
            // attachId "99" give "12@y_99,", and names end with "*".
            map.put("attachMentId", fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm() + "_" + fileBeans.get(i).getAttachId() + ",");
            map.put("attachMentName", fileBeans.get(i).getAttachName() + "*");
            attachList.add(map);
        }
        attachAdapter.notifyDataSetChanged();
        // Shows the attachment area only when the edited item actually had attachments.
        if (attachList.size() > 0) {
            attachLayout.setVisibility(View.VISIBLE);
            attachGridView.setVisibility(View.VISIBLE);
        }
        attachTxt.setText(attachList.size() + getString(R.string.afile));
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> path) {
                // Each returned path becomes an entry without fileId, so it is treated as new and
                // uploaded on save; the name is the text after the last slash, so "/a/b/c.jpg"
                // gives "c.jpg".
                if (path != null && path.size() != 0) {
                    for (String path2 : path.values()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("fileName", path2.substring(path2.lastIndexOf("/") + 1));
                        map.put("filePath", path2);

                        attachList.add(map);
                    }
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                    }
                    attachTxt.setText(attachList.size() + getString(R.string.afile));
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /*******
     * EventBus通信，获取部门列表
     ************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void yiges(List<UserDeptBean> userBeans) {
        // Adopts the posted list as the department selection; onActivityResult later reads names
        // and ids from this list, so department picks arrive through this event rather than
        // through the result intent.
        this.dept2Beans = userBeans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the camera permission request made in showPopd; on return the
        // camera permission is checked again and the picture is taken only when it is now granted.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // Department and role pickers share request code 0, and a result "flag" of 2 marks the
        // department picker. This block runs before the RESULT_OK check, so any result carrying
        // data is applied.
        if (requestCode == 0 && data != null) {
            if (data.getIntExtra("flag", 0) == 2) {
                int size1;
                if (dept2Beans != null) {
                    // The strings are rebuilt rather than appended to: departments "Sales" and
                    // "HR" with ids 4 and 9 give "Sales,HR," and "4,9,".
                    str_dept = "";
                    str_deptid = "";
                    size1 = dept2Beans.size();
                    for (int i1 = 0; i1 < size1; i1++) {
                        str_dept += dept2Beans.get(i1).getDeptName();
                        str_deptid += dept2Beans.get(i1).getDeptId();
                        str_dept += ",";
                        str_deptid += ",";
                    }
                }
                detart.setText(str_dept);

            } else {
                // Roles come back in the result intent under "actorbean", unlike departments.
                actorBeans = (List<UserActorBean>) data.getSerializableExtra("actorbean");
                if (actorBeans != null) {
                    str_actor = "";
                    str_actorid = "";
                    int size1 = actorBeans.size();
                    for (int i1 = 0; i1 < size1; i1++) {
                        str_actor += actorBeans.get(i1).getPrivName();
                        str_actorid += actorBeans.get(i1).getUserPriv();
                        str_actor += ",";
                        str_actorid += ",";
                    }
                }
                actor.setText(str_actor);
            }
        }
        // Everything below, photo results and the person picker, needs RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 1:
                // The "user" extra is turned into text with toString and parsed as a JSON array of
                // UserBean.
                userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                if (userBeanPeo != null) {
                    str_user = "";
                    str_userid = "";
                    int size1 = userBeanPeo.size();
                    for (int i1 = 0; i1 < size1; i1++) {
                        str_user += userBeanPeo.get(i1).getUserName();
                        str_userid += userBeanPeo.get(i1).getUserId();
                        str_user += ",";
                        str_userid += ",";
                    }
                }
                user.setText(str_user);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                //判断是否需要审批
                if (shenpi == null) {
                    getEventType();
                } else if (shenpi.equals("1")) {
                    getApproval(v);
                } else {
                    // Publishes directly with publish "1"; the approval path goes through the
                    // approver popup and then calls save("0").
                    save("1");
                }

                break;
            case R.id.iv_notice_per:
                //人员
                Intent it1 = new Intent(this, ChoosePeoActivity.class);
                it1.putExtra("request", 1);
                // Passes the current selection so the picker can show it.
                it1.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(it1, 1);
                break;
            case R.id.iv_notice_depart:
                //部门
                EventBus.getDefault().postSticky(dept2Beans);
                Intent it2 = new Intent(this, ChooseDepActivity.class);
                it2.putExtra("flag", 2);
                startActivityForResult(it2, 0);
                break;
            case R.id.iv_notice_actor:
                //角色
                Intent it3 = new Intent(this, ChoosePriveActivity.class);
                it3.putExtra("flag", 3);
                it3.putExtra("copyDept", (Serializable) actorBeans);
                startActivityForResult(it3, 0);
                break;
            case R.id.iv_notice_file:
                showPopd(photoUtils);
                break;
            case R.id.type:
                // Types are fetched once and then cached in typeId/typeName.
                if (!isGetType) {
                    getEventType(v);
                } else {
                    initPopuptWindow(v);
                }
                break;
            case R.id.new_notice_date:
                /**时间弹框*/
                SelectTime st = new SelectTime(this);
                st.showTimerPicker(R.layout.dialog_timepicker, new_notice_date);
                break;
        }
    }

    /***
     * 弹出对话框 选择来源
     *
     * @param photoUtils
     */
    public void showPopd(final PhotoUtils photoUtils) {
        CloseKeyBoard();
        View view = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Dims the screen behind the popup; every path out restores alpha 1.0, both through the
        // dismiss listener and explicitly in each option.
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = view.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = view.findViewById(R.id.play_photo_file);
        LinearLayout file_add = view.findViewById(R.id.file_add);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        photo_file.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectActivity(NewsWriteActivity.this);
            }
        });
        play_photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                // Request code 100 ties this to takePicture through @PermissionSuccess and to the
                // recheck in onActivityResult.
                PermissionGen.needPermission(NewsWriteActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        file_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectFileActivity(NewsWriteActivity.this);
            }

        });
    }

    /**
     * Called by PermissionGen when the request with code 100 is granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(NewsWriteActivity.this);
    }

    @Override
    public void onItemClick(int method, final int position) {
        switch (method) {
            case R.id.iv_file_del:
                MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        // position is the index captured at tap time and is used directly on
                        // attachList.
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(attachList.size() + getString(R.string.afile));
                        if (attachList.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
                break;
            default:
                break;
        }
    }

    //删除全部附件
    public void attachDelAll(View v) {
        // After confirmation this empties the whole list and hides the attachment area.
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new DialogCallBack() {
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

    /*****
     * 隐藏附件列表
     *
     * @param v
     */
    public void attachHide(View v) {
        // Hides only the grid and swaps the show/hide buttons; the list content is untouched.
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /****
     * 显示附件列表
     *
     * @param v
     */
    public void attachShow(View v) {
        // The grid is shown again only when entries exist, but the buttons are swapped in every
        // case.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    public void getApproval(final View view) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        RequestGet("/news/selectNewsAuditers", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                mApprovalList.clear();
                mBean = JSON.parseObject(result.toString(), NewApprovaleBean.class);
                // Every candidate starts unselected; on an error the toast is shown and the popup
                // still opens, possibly with an empty list.
                if (mBean != null && mBean.isFlag() && mBean.getObj1() != null && mBean.getObj1().size() > 0) {
                    mApprovalList.addAll(mBean.getObj1());
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        mApprovalList.get(i).setSelect(false);
                    }
                } else {
                    ShowToast(getString(R.string.net_error));
                }
                initPopuptApprovalWindow(view);
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void initPopuptApprovalWindow(View v) {
        // Reuses the pop_seal layout of the type popup; lin1, which holds the confirm and cancel
        // controls, is made visible only here.
        View view = View.inflate(getApplicationContext(), R.layout.pop_seal, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        TextView text_tip = (TextView) view.findViewById(R.id.text_tip);
        View lin1 = view.findViewById(R.id.lin1);
        lin1.setVisibility(View.VISIBLE);
        text_tip.setText("请选择审批人");
        // Cleared so a choice from an earlier opening cannot be submitted without picking again.
        id_approval = null;
        mApprovalAdapter = new NewsApprovalAdapter(getApplicationContext(), mApprovalList);
        listView.setAdapter(mApprovalAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: only the tapped row is marked, and its user id becomes the
                // approver.
                for (int i = 0; i < mApprovalList.size(); i++) {
                    mApprovalList.get(i).setSelect(i == position);
                }
                id_approval = mApprovalList.get(position).getUserId();
                mApprovalAdapter.notifyDataSetChanged();
            }
        });
        //确定
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs an approver, then saves with publish "0", the value this path uses
                // for items sent to approval.
                if (TextUtils.isEmpty(id_approval)) {
                    ShowToast("请选择审批人");
                    return;
                }
                popupWindow.dismiss();
                save("0");

            }
        });
        //取消
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Cancel drops the loaded candidates; the next submit fetches them again.
                mApprovalList.clear();
            }
        });
    }

    public void save(String s) {
        // s is passed through unchanged as the "publish" parameter. Checks run in order: title,
        // content, at least one of department, role or person, and then type; the first failure
        // shows its message and stops.
        if (mtitle.getText().toString().isEmpty()) {
            erralert(getString(R.string.notice_text_tittle_err));
        } else if (TextUtils.isEmpty(mcont.getText().toString()) && !mcont.getText().toString().equals(getString(R.string.notice_text_content))) {
            erralert(getString(R.string.notice_text_cont_err));
        } else if (TextUtils.isEmpty(detart.getText().toString())
                && TextUtils.isEmpty(actor.getText().toString())
                && TextUtils.isEmpty(user.getText().toString())) {
            erralert(getString(R.string.notice_text_range_err));
        } else if (TextUtils.isEmpty(type_id)) {
            erralert(getString(R.string.choose_typr));
        } else {
            // Disabled to stop a second submit; upLoadData and SendJson enable it again on
            // failure.
            righttext.setClickable(false);
            // Edit mode. With attachments left, getFile sorts old from new. With none left but
            // some at the start, SendJson gets aBoolean true to clear the server's attachment
            // fields. Otherwise nothing about attachments is sent.
            if (getIntent().getStringExtra("flag").equals("2")) {

                if (attachList.size() != 0) {
                    getFile(s);
                } else if (attachList.size() == 0 && fileFlag == true) {
                    SendJson(sendUrl, type_id, null, true, s);
                } else {
                    SendJson(sendUrl, type_id, null, false, s);
                }
            } else {
                if (attachList.size() != 0) {
                    // Create mode: all entries are new, so they are uploaded before the form is
                    // sent.
                    upLoadData(s);//有附件的时候
                } else {
                    SendJson(sendUrl, type_id, null, false, s);
                }
            }
        }
    }

    /**
     * 有附件 先上传文件
     */
    private void upLoadData(final String s) {
        DialogUtil.getInstance().showProgressDialog(NewsWriteActivity.this);
        RequestParams params = new RequestParams();

        params.put("module", "news");
        // The array has one slot per entry, and existing attachments (with fileId) leave their
        // slot null: [old, new] gives [null, File(new)].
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
            public void onSuccess(Object result) {
                JSONObject object = JSON.parseObject(result.toString());
                // The server returns the stored files under "obj"; they are passed to SendJson so
                // their ids can be written into the form.
                List<Attachment> list = JSON.parseArray(object.getJSONArray("obj").toString(), Attachment.class);
                DialogUtil.getInstance().dismissProgressDialog();
                SendJson(sendUrl, type_id, list, false, s);

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                righttext.setClickable(true);
                ShowToast(getString(R.string.net_error));

            }
        });
    }

    /**
     * list holds freshly uploaded files or null, aBoolean true clears the attachment fields, and s
     * is the publish value.
     */
    public void SendJson(String sendUrl, String type_id, List<Attachment> list, Boolean aBoolean, String s) {
        if (!attachList.containsAll(attachList)) {
            attachList.addAll(attachList);
        }
        //提交
        DialogUtil.getInstance().showProgressDialog(NewsWriteActivity.this);
        RequestParams params = new RequestParams();
        params.put("subject", mtitle.getText().toString());
        // The editor's plain text is turned into HTML before sending.
        params.put("content", Html.toHtml(new SpannableString(mcont.getText().toString())));
        params.put("top", topStr);
        //修改
        if (flag.equalsIgnoreCase("2")) {
            // Edit mode identifies the item and stamps a last-modified time.
            params.put("newsId", newsBean.getNewsId());
            params.put("lastTime", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        }
        //部门id
        if (!str_deptid.isEmpty()) {
            params.put("toId", str_deptid);
        }
        //角色id
        if (!str_actorid.isEmpty()) {
            params.put("privId", str_actorid);
        }
        //人员id
        if (!str_userid.isEmpty()) {
            params.put("userId", str_userid);
        }
        //类型
        params.put("typeId", type_id);
        //当前时间
        params.put("newTime", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss");
        params.put("format", "0");
        //PUBLISH是否发布，0、不发布；1、发布
        params.put("publish",s);
        // Uploaded files are joined as aid@ym_attachId with "," and names with "*", and the kept
        // old pieces from getFile are appended: "5@y_8," plus kept "12@y_99," gives
        // "5@y_8,12@y_99,".
        if (list != null && list.size() != 0) {
            String attachMentId = "";
            String attachMentName = "";
            for (int i = 0; i < list.size(); i++) {
                attachMentId += list.get(i).getAid() + "@" + list.get(i).getYm() + "_" + list.get(i).getAttachId() + ",";//ID*
                attachMentName += list.get(i).getAttachName() + "*";//名字*
            }
            if (!getAttachMentName.isEmpty()) {
                attachMentId += getAttachMentId;
                attachMentName += getAttachMentName;
            }
            params.put("attachmentName", attachMentName);
            params.put("attachmentId", attachMentId);

        }
        // With no upload, only the kept old attachments from getFile are sent.
        if (list == null) {
            if (!getAttachMentId.isEmpty()) {
                params.put("attachmentName", getAttachMentName);
                params.put("attachmentId", getAttachMentId);
            }
        }
        // Applied last, so it overrides any attachment fields set above.
        if (aBoolean == true) {
            params.put("attachmentName", "");
            params.put("attachmentId", "");
        }
        // Needs shenpi loaded, since it is compared without a null check. The approval case turns
        // the normal reminders off and names the auditor; otherwise reminders and push are on.
        if (shenpi.equals("1")) {
            params.put("remind", "0");
            params.put("tuisong", "0");
            params.put("remind2", "1");
            params.put("auditer",id_approval);
        } else {
            params.put("remind", "1");
            params.put("tuisong", "1");
        }
        RequestPost_Host(sendUrl, params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("hpp",result.toString());
                JSONObject object = JSON.parseObject(result.toString());
                String flag = object.getString("flag");
                // The server's "flag" string decides success; on success the screen closes, and
                // otherwise the publish button is enabled again.
                if (flag.equals("true")) {
                    AppManager.getAppManager().finishActivity(NewsWriteActivity.this);
                } else {
                    righttext.setClickable(true);
                    ShowToast(getString(R.string.net_error));
                }
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                righttext.setClickable(true);
                ShowToast(getString(R.string.net_error));

            }
        });

    }

    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View v) {
        View view = View.inflate(getApplicationContext(), R.layout.pop_seal, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView text_tip = (TextView) view.findViewById(R.id.text_tip);
        text_tip.setText(R.string.choose_typr);
        adapter = new TypeListAdapter(getApplicationContext(), typeName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                popupWindow.dismiss();
                type_id = typeId.get(position);
                type.setText(typeName.get(position));
            }
        });
    }

    public void getFile(String is_approve) {
        // Existing entries have their preformatted id and name pieces appended to
        // getAttachMentId/getAttachMentName, which SendJson reads.
        Boolean fileIsOld = false, fileHasNew = false;
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                fileHasNew = true;
            } else {
                fileIsOld = true;
                getAttachMentId += attachList.get(i).get("attachMentId");
                getAttachMentName += attachList.get(i).get("attachMentName");
            }
        }
        // Both halves of this test come down to fileHasNew being true; upLoadData then uploads
        // only the new entries, and the old ones reach the form through the accumulated strings.
        if ((fileHasNew == true && fileIsOld == true) || (fileHasNew == true && fileIsOld == false)) {
            upLoadData(is_approve);
        } else if (fileHasNew == false && fileIsOld == true) {
            SendJson(sendUrl, type_id, null, false, is_approve);
        }
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In create mode the user is offered to save: confirming runs save("0") with full
        // validation, and cancelling closes without saving. Edit mode closes at once.
        if (!flag.equalsIgnoreCase("2")) {
            MyDialogTool.showCustomDialog(this, getString(R.string.notice_msg_tip1), getString(R.string.save), getString(R.string.cancle), new DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    save("0");

                }

                @Override
                public void setOnCancelListener() {
                    AppManager.getAppManager().finishActivity(NewsWriteActivity.this);
                }
            });
        } else {

            AppManager.getAppManager().finishActivity(this);
        }
    }

    //部门字符串分割
    public void splitDept(String deptIds, String deptNames) {
        // Both strings must contain a comma, so a single value without one is ignored. split drops
        // the trailing empty part, so "4,9," gives ["4","9"]. If there are fewer names than ids,
        // the index error is caught and logged and that entry is skipped.
        if (deptIds.contains(",") && deptNames.contains(",")) {
            String[] ids = deptIds.split(",");
            String[] names = deptNames.split(",");
            for (int i = 0; i < ids.length; i++) {
                try {
                    UserDeptBean user = new UserDeptBean();
                    user.setDeptName(names[i]);
                    user.setDeptId(ids[i]);
                    dept2Beans.add(user);
                } catch (Exception e) {
                    LogUtil.e("hpp", "数据出错了");
                }
            }
        }
    }

    //人员字符串分割
    public void splitPeo(String peoIds, String peoNames) {
        if (peoIds.contains(",") && peoNames.contains(",")) {
            String[] ids = peoIds.split(",");
            String[] names = peoNames.split(",");
            for (int i = 0; i < ids.length; i++) {
                try {
                    UserBean user = new UserBean();
                    user.setUserId(ids[i]);
                    user.setUserName(names[i]);
                    // Inserting at index i puts the parsed users, in order, ahead of any entries
                    // already in the list.
                    userBeanPeo.add(i, user);
                } catch (Exception e) {
                    LogUtil.e("hpp", "数据出错了");
                }
            }

        }
    }

    //角色 字符串分割
    public void splitPriv(String actorIds, String actorNames) {
        // Same rules as splitDept, applied to role ids and names.
        if (actorIds.contains(",") && actorNames.contains(",")) {
            String[] ids = actorIds.split(",");
            String[] names = actorNames.split(",");
            for (int i = 0; i < ids.length; i++) {
                try {
                    UserActorBean user = new UserActorBean();
                    user.setPrivName(names[i]);
                    user.setUserPriv(ids[i]);
                    actorBeans.add(user);
                } catch (Exception e) {
                    LogUtil.e("hpp", "数据出错了");
                }
            }
        }
    }

    public void getEventType() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        RequestGet("/news/openNews", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject object = JSON.parseObject(result.toString());
                // The server's "code" is kept as shenpi, and "1" switches the button text to
                // approve. On failure shenpi stays null, so the next publish tap retries.
                shenpi = object.getString("code");
                if (shenpi.equals("1")) {
                    righttext.setText(getString(R.string.noticeApprove));
                } else {
                    righttext.setText(getString(R.string.noticePublish));
                }
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void getEventType(final View v) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("parentNo", "NEWS");
        RequestGet("/code/getCode", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Fresh lists are built on every call; codeName fills typeName and codeNo fills
                // typeId at the same index, then the type popup opens anchored at v.
                typeName = new ArrayList<>();
                typeId = new ArrayList<>();
                JSONObject object = JSON.parseObject(result.toString());
                JSONArray array = object.getJSONArray("obj");
                for (int i = 0; i < array.size(); i++) {
                    typeName.add(array.getJSONObject(i).getString("codeName"));
                    typeId.add(array.getJSONObject(i).getString("codeNo"));
                }
                isGetType = true;
                initPopuptWindow(v);
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the department list before unregistering; the sticky event posted in onClick
        // refers to the same list object.
        dept2Beans.clear();
        EventBus.getDefault().unregister(this);

    }

}
