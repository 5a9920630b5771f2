/*
 * Runs an event report form that can be saved as a draft or submitted for approval. The "flag"
 * intent extra picks the mode: "detail" fills the form from a serialized EventInfoBean and later
 * updates that event, "turn" fills it from plain extras, and anything else starts a new report,
 * asks for location permission and fetches the user's grid. Selecting a parent type loads its
 * sub-types, and other screens return the grid, address, photos and approver through
 * onActivityResult. On save or submit, CheckInfo validates the form, upLoadData uploads photos not
 * yet on the server, and sendCheckData posts the event. A draft finishes at once, while a
 * submission is passed to JavaScript in the embedded WebView, which reports back through
 * EventCallback.
 */
package com.gartelio.xtongda.content.cahe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.GpsActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.GridGetBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.cahe.EventGetApply2;
import com.gartelio.xtongda.model.cahe.EventGetApplyUser;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.UtilsTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, name, personnl, time, event_apply;
    private ImageView location, pic2;
    private EditText desribe;
    private TextView save, submit, address, pic1;
    private Spinner event_type, eventParent_type;
    private LinearLayout event_info_attachment;
    private WebView webView;
    GridGetBean bean;
    /**
     * grid_id, type_id, typeParent_id and apply_id hold the ids sent by sendCheckData, and
     * CheckInfo rejects the form while grid_id, type_id or apply_id is empty. flag is read in
     * initData, and the launching intent must carry it, because onCreate and sendCheckData call
     * equals on it.
     */
    private String grid_id, apply_id, type_id, flag, typeParent_id, applyName;
    //上传的图片地址
    private List<Attachment> list1;
    /**
     * Every attachment shown in event_info_attachment, index-aligned with that layout's child
     * rows. An entry with an empty aid is a local file path still to be uploaded; an entry with an
     * aid already exists on the server.
     */
    private List<Attachment> picList = new ArrayList<Attachment>();
    private EventInfoBean mEventBean;
    /**
     * mItems backs the sub-type spinner and mItems_parent the parent-type spinner. The adapters
     * hold these same list objects, so the lists are changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<String> mItems = new ArrayList<String>();
    private List<String> mItems_parent = new ArrayList<String>();
    private List<String> mItems_apply = new ArrayList<String>();
    private ArrayAdapter<String> adapter, adapter_parent, adapter_apply;
    /**
     * The raw "obj" arrays from the type requests, index-aligned with mItems, mItems_parent and
     * the spinners, so a spinner position indexes the matching codeNo/codeName object.
     */
    private  JSONArray array, array_parent, array_apply;
    private PhotoUtils photoUtils;
    RadioGroup rg1;
    RadioButton rt1, rt2;
    EventGetApplyUser ApplyUserBean;
    EventGetApply2 ApplyUserBean2;
    
    /**
     * Wraps each returned path in an Attachment that has only attUrl set. Its aid stays empty,
     * which marks it as a local file that CheckInfo will upload.
     */
    PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {
        @Override
        public void onPhotoResult(Map<String, String> map) {
            if (map != null && map.size() != 0) {
                List<Attachment> list = new ArrayList<>();
                for (String str : map.values()) {
                    Attachment attachment = new Attachment();
                    attachment.setAttUrl(str);
                    list.add(attachment);
                }
                if (list.size() > 0) {
                    event_info_attachment.setVisibility(View.VISIBLE);
                    setPicListView(list);
                }
            }
        }

        @Override
        public void onPhotoCancel() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        initView();
        initData();
        // The mode decides the initial data. All three modes load the parent types, but only a new
        // report requests location and fetches the grid from the server.
        if (flag.equals("detail")) {
            // 重新上报
            mEventBean = (EventInfoBean) getIntent().getSerializableExtra("eventInfo");
            getEventType("1");
            setEventInfo();
        } else if (flag.equals("turn")) {
            getEventType("1");
            setTurnEventInfo();
        } else {
            // 新增上报
            //权限申请
            PermissionGen.needPermission(this, 100, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION});
            getEventType("1");
            getGrid();
        }
    }

    //获取本人所在网格
    public void getGrid() {
        // A null obj leaves grid_id unset, so submission stays blocked until a grid is chosen
        // through the event_info_name picker.
        RequestGet("/gridInfo/selectGrid", null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                bean = JSON.parseObject(o.toString(), GridGetBean.class);
                if (bean.getObj() != null) {
                    grid_id = bean.getObj().getGridId2();
                    name.setText(bean.getObj().getGridName2());
                } else {
                    LogUtil.i("info",bean.getMsg());
                }
            }
            @Override
            public void onFailure(Object o) {
                LogUtil.i("info","faf");
            }
        });
    }

    /**
     * Copies the stored event into the form, including the approver, so an update does not need a
     * new pick. Its attachments carry aids, so setPicListView loads them from the server URL and
     * CheckInfo does not upload them again.
     */
    private void setEventInfo() {
        grid_id = String.valueOf(mEventBean.getGridId());
        name.setText(mEventBean.getGridName());
        time.setText(mEventBean.getDateTime());
        address.setText(mEventBean.getLocation());
        desribe.setText(mEventBean.getEventInfo());
        event_apply.setText(mEventBean.getAllUserName());
        apply_id=mEventBean.getAllUserId();
        applyName=mEventBean.getAllUserName();
        // An eventWyhwg of "2" checks rt2 and "1" checks rt1. Any other value leaves rt1, which
        // initView checked by default.
        if (!TextUtils.isEmpty(mEventBean.getEventWyhwg())&&(mEventBean.getEventWyhwg().equals("2"))) {
            rt2.setChecked(true);
        }else if (!TextUtils.isEmpty(mEventBean.getEventWyhwg())&&(mEventBean.getEventWyhwg().equals("1"))) {
            rt1.setChecked(true);
        }
        setPicListView(JSON.parseArray(mEventBean.getAttachments2(), Attachment.class));
    }

    private void setTurnEventInfo() {
        // The "turn" mode takes every field from intent extras. "piclist" must hold a serialized
        // List of Attachment, because it is cast without a check.
        grid_id = getIntent().getStringExtra("gridId");
        name.setText(getIntent().getStringExtra("gridName"));
        address.setText(getIntent().getStringExtra("address"));
        desribe.setText(getIntent().getStringExtra("desribe"));
        time.setText(getIntent().getStringExtra("time"));
        setPicListView((List<Attachment>) getIntent().getSerializableExtra("piclist"));
    }

    /**
     * Must run after initView, because it fills views that initView looks up. The time defaults to
     * now in yyyy-MM-dd HH:mm:ss form; setEventInfo and setTurnEventInfo overwrite it later.
     */
    private void initData() {
        flag = getIntent().getStringExtra("flag");
        personnl.setText(Cfg.loadStr(EventInfoActivity.this, "userName", ""));
        time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));

        adapter = new ArrayAdapter<String>(EventInfoActivity.this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        event_type.setAdapter(adapter);
        
        
        adapter_parent = new ArrayAdapter<String>(EventInfoActivity.this, android.R.layout.simple_spinner_item, mItems_parent);
        adapter_parent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventParent_type.setAdapter(adapter_parent);
        
        // Photo results with request code 4 are forwarded to this helper in onActivityResult, and
        // it then calls photoResultListener.
        photoUtils = new PhotoUtils(photoResultListener);

    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("事件上报单");

        save = (TextView) findViewById(R.id.event_info_save);
        save.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.event_info_submit);
        submit.setOnClickListener(this);

        name = (TextView) findViewById(R.id.event_info_name);
        name.setOnClickListener(this);

        address = (TextView) findViewById(R.id.event_info_add);
        location = (ImageView) findViewById(R.id.event_info_location);
        address.setOnClickListener(this);
        location.setOnClickListener(this);

        event_type = (Spinner) findViewById(R.id.event_info_type1);
        event_type.setOnItemSelectedListener(selectedListener);
        
        eventParent_type = (Spinner) findViewById(R.id.event_info_type);
        eventParent_type.setOnItemSelectedListener(selectedListener_parent);
        
        event_apply = (TextView) findViewById(R.id.event_info_apply);
       
        // Opens the person picker in single-select mode. The chosen user comes back under request
        // code 1010.
        event_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EventInfoActivity.this,ChoosePeoActivity.class);
                intent.putExtra("select","true");
                startActivityForResult(intent,1010);
            }
        });

        desribe = (EditText) findViewById(R.id.event_info_desribe);

        pic1 = (TextView) findViewById(R.id.event_info_pic1);
        pic2 = (ImageView) findViewById(R.id.event_info_pic2);
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);

        event_info_attachment = (LinearLayout) findViewById(R.id.event_info_attachment);
        
        rg1=(RadioGroup)findViewById(R.id.rg1);
        rt1=(RadioButton)findViewById(R.id.rt1);
        // rt1 starts checked, so sendCheckData always finds a checked button unless the form was
        // prefilled with rt2.
        rt1.setChecked(true);
        rt2=(RadioButton)findViewById(R.id.rt2);
        

        personnl = (TextView) findViewById(R.id.event_info_per);
        time = (TextView) findViewById(R.id.event_info_time);

        webView = (WebView) findViewById(R.id.web);
        // The page can call this activity's @JavascriptInterface methods (EventCallback) through
        // the object named "Android". sendCheckData later calls the page's alldata function.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");  // WebView中支持JavaScript脚本的方法和Android程序中的方法联系起来
        webView.setWebChromeClient(new MyWebChomeClient());
        String relUrl = Cfg.loadStr(mContext, "regUrl", "") + "/street/streetH5";
        // Cookies are synced before loadUrl, so the first page request already carries the stored
        // JSESSIONID.
        synCookies(mContext, relUrl);  //同步Cookie
        webView.loadUrl(relUrl);

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
    }

    @Override
    public void onClick(View v) {
        // Save sends flowStatus "0" (draft) and submit sends "1". The request codes are 105 for
        // the grid picker, 0 for the GPS screen and 4 for the picture selector.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.event_info_save:
                CheckInfo("0");
                break;
            case R.id.event_info_submit:
                CheckInfo("1");
                break;
            case R.id.event_info_name:
                intent = new Intent(mContext, CheckGridActivity.class);
                intent.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent, 105);
                break;
            case R.id.event_info_location:
            case R.id.event_info_add:
                intent = new Intent(mContext, GpsActivity.class);
                intent.putExtra("state", 4);
                startActivityForResult(intent, 0);
                break;
            case R.id.event_info_pic1:
            case R.id.event_info_pic2:
                intent = new Intent(mContext, PictureSelectorActivity.class);
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the form keeps its previous values.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 105:
                grid_id = data.getStringExtra("gridId");
                name.setText(data.getStringExtra("gridName"));
                break;
            case 0:
                String add = data.getStringExtra("data");
                // The GPS screen returns a comma-separated string; with three or more parts only
                // the third is shown. For example, "x,y,Main St" shows "Main St", while "x,y" is
                // shown whole.
                if (add.split(",").length >= 3) {
                    address.setText(add.split(",")[2]);
                } else {
                    address.setText(add);
                }
                break;
            case 4:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 1010:
                // The "userBean" extra is turned into text and parsed as JSON. If parsing yields
                // null, the previous approver is kept and applyName is shown again.
                UserBean bean= JSONArray.parseObject(data.getSerializableExtra("userBean").toString(),UserBean.class);
                if(bean!=null){
                    apply_id=bean.getUserId();
                    applyName=bean.getUserName();
                }
                event_apply.setText(applyName);
                break;

        }
    }

    //获取事件类型
    private void getEventType(final String type) {
        String url = null;
        //类型(1:一级表单类型,
        if (type.equals("1")) {
            url = "/code/selectBT?typr=1";
        } else if(type.equals("2")){
            //2:二级表单类型(parentNo字段:一级表单类型的codeNo)
            url = "/code/selectBT?typr=2&parentNo=" + typeParent_id;
        }
        RequestGet(url, null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                if (type.equals("1")) {
                    // Appends to mItems_parent without clearing it; onCreate makes the only type
                    // "1" call.
                    array_parent = JSON.parseObject(o.toString()).getJSONArray("obj");
                    for (Object info : array_parent) {
                        mItems_parent.add(JSON.parseObject(info.toString()).getString("codeName"));
                    }
                    adapter_parent.notifyDataSetChanged();
                    //事件类型
                    if (mEventBean != null) {
                        // In detail mode, selects the parent whose codeNo matches the stored one
                        // (the last match wins). The selection fires selectedListener_parent,
                        // which loads that parent's sub-types.
                        for (int i = 0; i < mItems_parent.size(); i++) {
                            if (mEventBean.getEventTypeParent().equals(array_parent.getJSONObject(i).getString("codeNo"))) {
                                eventParent_type.setSelection(i);
                                BigEvent=array_parent.getJSONObject(i).getString("codeName");
                            }
                        }
                    }
                } else if (type.equals("2")) {
                    // The sub-type list is replaced on every parent change. type_id is reset and
                    // then defaults to the first child, so a parent with no children leaves
                    // type_id null and CheckInfo rejects the form.
                    array = JSON.parseObject(o.toString()).getJSONArray("obj");
                    if (mItems.size()>0){
                        mItems.clear();
                    }
                    for (Object info : array) {
                        mItems.add(JSON.parseObject(info.toString()).getString("codeName"));
                    }
                    adapter.notifyDataSetChanged();
                    type_id = null;
                    smallEvent = "";
                    if (mItems.size() > 0) {
                        event_type.setSelection(0);
                        type_id = array.getJSONObject(0).getString("codeNo");
                        smallEvent = array.getJSONObject(0).getString("codeName");
                    }
                    // In detail mode, the stored sub-type overrides the first-child default
                    // whenever it appears in the new list.
                    if (mEventBean != null) {
                        //事件子类型
                        for (int j = 0; j < mItems.size(); j++) {
                            if (mEventBean.getEventType().equals(array.getJSONObject(j).getString("codeNo"))) {
                                event_type.setSelection(j);
                                type_id = array.getJSONObject(j).getString("codeNo");
                                smallEvent=array.getJSONObject(j).getString("codeName");
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Object o) {
                ShowToast(getString(R.string.net_error));
            }
        });
    }

    
    /**
     * The progress dialog is shown first, and every failed check dismisses it before returning.
     * The checks run in order: grid, then type, then approver, so only the first missing field is
     * reported.
     */
    private void CheckInfo(String isSave) {
        DialogUtil.getInstance().showProgressDialog(this);
        if (TextUtils.isEmpty(grid_id)) {
            ShowToast("网格名称不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(type_id)) {
            ShowToast("事件类型不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(apply_id)){
            ShowToast("审批人不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
            return;
        }
        // Collects only the local photos (entries with an empty aid). If there are any, they are
        // uploaded first and sendCheckData runs from the upload callback; otherwise sendCheckData
        // runs directly.
        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            if (TextUtils.isEmpty(picList.get(i).getAid())) {
                fileList.add(new File(picList.get(i).getAttUrl()));
            }
        }
        if (fileList.size() > 0) {
            upLoadData(fileList.toArray(new File[fileList.size()]), isSave);
        } else {
            sendCheckData(isSave);
        }
    }

    /**
     * Sends all new files in one multipart request. company is "xoa" followed by the stored
     * companyId, so companyId "12" gives "xoa12". On success, list1 is replaced by the server's
     * attachment records and the event is posted.
     */
    private void upLoadData(File[] files, final String isSave) {
        RequestParams rp = new RequestParams();
        rp.put("module", "grid");
        rp.put("file", files);
        rp.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, rp, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray info_array = JSON.parseObject(o.toString()).getJSONArray("obj");
                list1 = JSON.parseArray(info_array.toString(), Attachment.class);
                sendCheckData(isSave);
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }
    
    /**
     * Set from the radio buttons in sendCheckData: "1" for rt1, "2" for rt2. If neither is
     * checked, the value from the previous call is kept.
     */
    String eventWyhwg="";


    //发送审批
    public void sendCheckData(final String isSave) {
        RequestParams rp = new RequestParams();
        //操作类型（0 保存为草稿，1 提交）
        rp.put("flowStatus", isSave);
        rp.put("gridId", grid_id);
        rp.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));//上报人ID
        rp.put("dateTime", time.getText().toString().trim());
        rp.put("location", address.getText().toString().trim());
        //事件父类型
        rp.put("eventTypeParent", typeParent_id);
        //事件子类型
        rp.put("eventType", type_id);
        //审批人ID
        rp.put("allUserId", apply_id);
        if (rt1.isChecked()==true){
            eventWyhwg="1";
        }else if (rt2.isChecked()==true){
            eventWyhwg="2";
        }
        rp.put("eventWyhwg", eventWyhwg);
        //事件概述
        rp.put("eventInfo", desribe.getText().toString().trim());
        //图片名字
        if (list1 != null && list1.size() != 0 && picList.size() > 0) {
            StringBuilder attId = new StringBuilder();
            StringBuilder attName = new StringBuilder();
            //添加已上传过的附件
            for(int j=0;j<picList.size();j++){
                if (!TextUtils.isEmpty(picList.get(j).getAid())){
                    list1.add(picList.get(j));
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (!TextUtils.isEmpty(list1.get(i).getAid())) {
                    // Each attachment adds "aid@ym_attachId," to the id string and "attachName*"
                    // to the name string. For example, aid "7", ym "ab", attachId "9" and name
                    // "p.jpg" give "7@ab_9," and "p.jpg*".
                    attId.append(list1.get(i).getAid() + "@" + list1.get(i).getYm() + "_" + list1.get(i).getAttachId()).append(",");
                    attName.append(list1.get(i).getAttachName()).append("*");
                }
            }
            rp.put("attachmentName", attName);
            rp.put("attachmentId", attId);
        } else if (list1 == null && picList.size() > 0) {
            StringBuilder attId = new StringBuilder();
            StringBuilder attName = new StringBuilder();
            for (int i = 0; i < picList.size(); i++) {
                if (!TextUtils.isEmpty(picList.get(i).getAid())) {
                    attId.append(picList.get(i).getAid() + "@" + picList.get(i).getYm() + "_" + picList.get(i).getAttachId()).append(",");
                    attName.append(picList.get(i).getAttachName()).append("*");
                }
            }
            rp.put("attachmentName", attName);
            rp.put("attachmentId", attId);
        } else {
            rp.put("attachmentName", "");
            rp.put("attachmentId", "");
        }
        String url = "";
        if (flag.equals("detail")) {
            // Integer.valueOf throws NumberFormatException if the stored event id is not numeric.
            rp.put("eventId", Integer.valueOf(mEventBean.getEventId()));
            url = "/gridEvent/updateByPrimaryKeySelective";
            
        } else {
            url = "/gridEvent/addGridEvent";
        }
        RequestPost_Host(url, rp, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject dd = JSON.parseObject(o.toString());
                // Both branches need a true "flag" in the response. A draft finishes at once with
                // item "0". A submission keeps the progress dialog open until the page answers
                // through EventCallback.
                if (dd.getBoolean("flag")) {
                    if (isSave.equals("0") && dd.getBoolean("flag")) {
                        setResult(RESULT_OK, getIntent().putExtra("item", "0"));
                        AppManager.getAppManager().finishActivity();
                        DialogUtil.getInstance().dismissProgressDialog();
                    } else {
                        
                        String x=dd.getJSONObject("data").getString("eventWyhwg");
                        String t1="";
                        // The returned eventWyhwg chooses the code passed to the page: "1" gives
                        // "204", "2" gives "205", and anything else gives an empty string.
                        if (!TextUtils.isEmpty(x)&&(x.equals("1"))) {
                            t1="204";
                        }else if (!TextUtils.isEmpty(x)&&(x.equals("2"))) {
                            t1="205";
                        }
                        
                        // Calls the page's alldata with eleven single-quoted arguments. Each value
                        // from the server or the form goes through escapeJs so it cannot end its
                        // quoted string early; the last argument is always empty.
                        webView.loadUrl("javascript:alldata('" + escapeJs(dd.getJSONObject("data").getString("eventId"))
                                + "','" + escapeJs(apply_id) + "','" + escapeJs(dd.getJSONObject("data").getString("eventInfo"))
                                + "','" + escapeJs(dd.getJSONObject("data").getString("infoName")) + "','" + escapeJs(dd.getJSONObject("data").getString("userId"))
                                + "','" + escapeJs(dd.getJSONObject("data").getString("dateTime")) +
                                "','" + t1 +"','"+escapeJs(smallEvent)+"','"+escapeJs(BigEvent)+"','"+escapeJs(applyName)+"','')");
                    }
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getResources().getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        }));
    }

    // 转义JS单引号字符串中的特殊字符
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Writes one line of the given values to crash_files.txt under Info.PATH + "CaChe". The
     * directory is created first, each call overwrites the file, and any exception is swallowed.
     */
    private void inputFile(String eventId, String applicationId, String eventInfo, String infoName, String useid, String dateTime, String x, String t1, String t2) {
        StringBuilder sb = new StringBuilder();
        sb.append("eventId:").append(eventId).append(",applyId：").append(applicationId).append(",eventInfo=:").append(eventInfo)
                .append(",infoName:").append(infoName).append(",userid=:").append(useid).append(",dateTime=").append(dateTime)
                .append("  x= " + x + " t1= " + t1 + " t2=" + t2);
        try {
            File dir = new File(Info.PATH + "CaChe");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(Info.PATH + "CaChe" + File.separator + "crash_files" + ".txt");
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Called by the page's JavaScript after alldata. "ok" finishes with item "1", "errey" shows
     * the generic upload error, and any other text is shown as is.
     */
    @JavascriptInterface
    public void EventCallback(String details) {
        DialogUtil.getInstance().dismissProgressDialog();
        if (details.equals("ok")) {
            setResult(RESULT_OK, getIntent().putExtra("item", "1"));
            AppManager.getAppManager().finishActivity();
        } else if (details.equals("errey")) {
            ShowToast(getString(R.string.err_msg_upload));
        } else {
            ShowToast(details);
        }
    }

    /**
     * Adds one row per attachment and appends each to picList in the same order, which keeps row
     * index j and picList index j pointing at the same attachment. Local files are loaded from
     * their path; server files get regUrl + "/xs?" in front.
     */
    private void setPicListView(List<Attachment> ls) {
        for (int i = 0; i < ls.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_attachment_item, null);
            ImageView pic_item = (ImageView) view.findViewById(R.id.gapp_item_iv);
            ImageView pic_del = (ImageView) view.findViewById(R.id.gapp_item_del);
            String mUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
            if (TextUtils.isEmpty(ls.get(i).getAid())) {
                UtilsTool.imageload(mContext, pic_item, ls.get(i).getAttUrl());
            } else {
                UtilsTool.imageload(mContext, pic_item, mUrl + ls.get(i).getAttUrl());
            }
            picList.add(ls.get(i));
            pic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the row whose second child is the tapped delete icon. It removes only
                    // when picList and the rows have the same count, so removing index j from both
                    // keeps them aligned.
                    for (int j = 0; j < event_info_attachment.getChildCount(); j++) {
                        RelativeLayout vg = (RelativeLayout) event_info_attachment.getChildAt(j);
                        if (v == vg.getChildAt(1)) {
                            if (picList.size() == event_info_attachment.getChildCount()) {
                                picList.remove(j);
                                event_info_attachment.removeViewAt(j);
                            }
                        }
                    }
                }
            });
            pic_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < event_info_attachment.getChildCount(); j++) {
                        RelativeLayout vg = (RelativeLayout) event_info_attachment.getChildAt(j);
                        if (v == vg.getChildAt(0)) {

                        }
                    }
                }
            });
            event_info_attachment.addView(view);
        }
    }

    class MyWebChomeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the page's alert as a native dialog that cannot be dismissed by back or
            // outside touch. Only the button calls result.confirm(), which lets the page script
            // continue.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage(message).setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            webView.removeView(window);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView progress runs from 0 to 100, but the window progress bar runs from 0 to
            // 10000, so 50 becomes 5000.
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returns true without building a WebView or sending resultMsg.
            return true; //这里要记得返回 ture
        }
    }

    /**
     * 设置Cookie
     */
    public void synCookies(Context context, String url) {
        // createInstance must come before CookieSyncManager.getInstance(), which needs the
        // instance to exist. The session id is read from Cfg under the "JSESSIONID" key.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
        CookieSyncManager.getInstance().sync();
    }


    //定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Runs after location permission is granted. It asks for one high-accuracy fix with address, a
     * 5000 ms timeout and caching off, and the result goes to mLocationListener.
     */
    @PermissionSuccess(requestCode = 100)
    private void setUpMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //获取一次定位结果
                mLocationOption.setOnceLocationLatest(true);
                //返回地址信息
                mLocationOption.setNeedAddress(true);
                //允许模拟位置
                mLocationOption.setMockEnable(true);
                //超时时间（毫秒）
                mLocationOption.setHttpTimeOut(5000);
                //关闭缓存机制
                mLocationOption.setLocationCacheEnable(false);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        }).start();
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
    }


    /**
     * Only a toast is shown; the address can still be set through the GPS screen.
     */
    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        ShowToast("定位权限获取失败");
    }


    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                address.setText(amapLocation.getAddress());
            } else {
                ShowToast("定位信息获取失败,请稍后再试");
            }
        }
    };


    /**
     * Spinners also fire when the adapter is first filled, so the first parent's sub-types load
     * without any user action. position indexes array_parent, which matches mItems_parent.
     */
    AdapterView.OnItemSelectedListener selectedListener_parent = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            typeParent_id = array_parent.getJSONObject(position).getString("codeNo");
            BigEvent=array_parent.getJSONObject(position).getString("codeName");
            //获取二级类型列表
            getEventType("2");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Keeps type_id and smallEvent in step with the chosen sub-type; position indexes array, which
     * matches mItems.
     */
    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            type_id = array.getJSONObject(position).getString("codeNo");
            smallEvent=array.getJSONObject(position).getString("codeName");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Picks the approver source by radio state: ApplyUserBean when rt1 is checked, ApplyUserBean2
     * when rt2 is checked, and array_apply otherwise, each read at the selected position.
     */
    AdapterView.OnItemSelectedListener applyListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (rt1.isChecked()==true&&ApplyUserBean!=null&&ApplyUserBean.getObj()!=null
                    &&ApplyUserBean.getObj().get(position)!=null){
                apply_id = ApplyUserBean.getObj().get(position).getUSER_ID();
                applyName = ApplyUserBean.getObj().get(position).getUSER_NAME();
            }else if (rt2.isChecked()==true&&ApplyUserBean2!=null&&ApplyUserBean2.getObj()!=null
                    &&ApplyUserBean2.getObj().get(position)!=null){
                apply_id = ApplyUserBean2.getObj().get(position).getUserId();
                applyName = ApplyUserBean2.getObj().get(position).getName();
            }else {
                if (array_apply != null && array_apply.getJSONObject(position) != null) {
                    apply_id = array_apply.getJSONObject(position).getString("userId");
                }
                applyName = array_apply.getJSONObject(position).getString("viceDirectorIdName");
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Names of the selected sub-type and parent type. They are passed to the page's alldata next
     * to the ids.
     */
    String smallEvent="";
    String BigEvent="";





    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }
}
