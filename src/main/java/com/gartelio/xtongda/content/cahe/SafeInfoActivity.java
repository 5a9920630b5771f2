/*
 * Shows a form for a daily safety inspection record and either creates a new record or shows an
 * existing one read-only, depending on the "flag" intent extra. When the flag is "detail", the
 * record is loaded by the "safeId" extra and its fields and pictures fill the form. Otherwise the
 * activity fetches the user's grid, wires the click listeners and stamps the current time. On
 * save, CheckInfo validates the form and uploads any local "before" pictures, then any local
 * "after" pictures, then sendCheckData posts the record, each step starting the next from its
 * success callback. picType chooses which picture list and layout a new picture joins, and
 * picList1/picList2 must stay index-aligned with the children of the two attachment layouts.
 */
package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.GridGetBean;
import com.gartelio.xtongda.model.cahe.SafeListBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.activity.ImageActivity;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the form in initView and, depending on flag, either loads a record or gets ready for
 * input, then saves through the chained upload and post requests.
 */
public class SafeInfoActivity extends BaseActivity implements View.OnClickListener {

    TextView title;
    String grid;
    TextView grid_tv;
    Spinner lv, qk;
    EditText per,bm,cs,sx,zr,des;
    TextView time;
    TextView check_info_pic1, check_info_pic3;
    ImageView check_info_pic2, check_info_pic4;
    LinearLayout check_info_attachment1, check_info_attachment2,check_linear;
    GridGetBean bean;
    private List<String> mItems = new ArrayList<String>();
    private List<String> mItems1 = new ArrayList<String>();

    /**
     * Codes "1" to "3" taken from the two spinners' positions; each stays empty until its listener
     * reports a selection.
     */
    String mLvItem = "", mqkItem = "";
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapter1;
    SafeListBean.DataBean SafeBean;

    private PhotoUtils photoUtils;

    private String picType;
    /**
     * list1/list2 stay null until an upload succeeds and then hold the server's descriptions of
     * the new files. picList1/picList2 hold every attachment currently shown, both local and
     * already uploaded.
     */
    private List<Attachment> list1, list2, picList1 = new ArrayList<>(), picList2 = new ArrayList<>();
    /**
     * Rebuilt by each save attempt, so they hold only the local files of the current attempt.
     */
    private List<File> files = new ArrayList<>(), files2 = new ArrayList<>();

    /**
     * Grid id later sent as "areaname"; while it is empty, CheckInfo refuses to save.
     */
    private String subCommunity_id;
     TextView save;
     TextView submit;



    /**
     * Overwritten in initView with the intent extra, and compared against "detail", "search" and
     * "add" throughout.
     */
    String flag = "";

    /**
     * Stays 0 when the intent carries no "safeId"; getGson treats 0 as "no record to load".
     */
    int SafeId=0;
    private boolean EventType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_info);
        initView();
        // initView must run first, because it reads flag and SafeId from the intent. In detail
        // mode setListener is never called, so the time, grid and picture controls do nothing
        // there.
        if (flag.equals("detail")) {
            getCheckDetail();

        } else {
            getGrid();
            setListener();
            // The default check time is the moment the form opens; the user can change it through
            // the picker launched from onClick.
            time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        }
    }

    public void getGrid() {
        // Called with no parameters. The response's obj carries the grid id and name for this
        // user.
        RequestGet("/gridInfo/selectGrid", null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

                bean = JSON.parseObject(response.toString(), GridGetBean.class);


                // If obj is missing, only the message is logged, so subCommunity_id stays unset
                // and save is rejected until a grid is picked through CheckGridActivity.
                if (bean.getObj() != null) {
                    subCommunity_id = bean.getObj().getGridId2();
                    grid_tv.setText(bean.getObj().getGridName2());
                } else {
                    LogUtil.i("info",bean.getMsg());
                }

            }

            // A failed request is ignored, with the same effect as a missing obj.
            @Override
            public void onFailure(Object error) {
            }
        });
    }

    private void getCheckDetail() {
        // The grid name passed by the caller is kept as a fallback, used by initData when the
        // loaded record has no grid name.
        grid = getIntent().getStringExtra("grid");
        // Each field is disabled and its hint cleared, so that empty values show as blank instead
        // of as input prompts.
        per.setEnabled(false);
        per.setHint("");
        bm.setEnabled(false);
        bm.setHint("");

        cs.setEnabled(false);
        cs.setHint("");
        sx.setEnabled(false);
        sx.setHint("");
        zr.setEnabled(false);
        zr.setHint("");
        des.setEnabled(false);
        des.setHint("");
        lv.setEnabled(false);
        qk.setEnabled(false);
        // Hiding save is the only way the form is kept from resubmitting in detail mode.
        save.setVisibility(View.GONE);
        getGson();
    }

    private void getGson() {
        RequestParams params = new RequestParams();
        // With no record id, a network error toast is shown and no request is sent.
        if(SafeId!=0){
            params.put("id",SafeId);
            RequestGet("/inspectionrecord/getRecordsById", params, new RequestListener() {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.i("info",response.toString());
                    JSONObject jsobj = JSON.parseObject(response.toString());
                    // Only a response whose "flag" is true fills the form. Otherwise the disabled
                    // fields stay empty.
                    if(jsobj.getBoolean("flag")){
                        SafeBean = jsobj.getObject("data",SafeListBean.DataBean.class);
                        initData();
                    }
                }

                @Override
                public void onFailure(Object error) {
                    LogUtil.i("info",error.toString());

                }
            });
        }else {
            ShowToast(getResources().getString(R.string.net_error));
        }

    }

    private void initData() {

            if (SafeBean !=null) {
                if (!TextUtils.isEmpty(SafeBean.getGridName())) {
                    grid_tv.setText(SafeBean.getGridName());
                } else {
                    grid_tv.setText(grid);
                }
                // checktime arrives as epoch milliseconds in text form; for example "0" formats as
                // the epoch instant in the device's default time zone.
                String ee = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(SafeBean.getChecktime()));
                time.setText(ee);
                per.setText(SafeBean.getCheckusername());
                bm.setText(SafeBean.getCheckunitname());
                cs.setText(SafeBean.getReformtype());
                sx.setText(SafeBean.getReformtime());
                zr.setText(SafeBean.getReformuser());
                des.setText(SafeBean.getProblemdes());
                // The inverse of selectedListener: "1", "2" and "3" select positions 0 to 2. Any
                // other value leaves the spinner where it was.
                if(!TextUtils.isEmpty(SafeBean.getProblemlev())){
                    String lvs = SafeBean.getProblemlev();
                    if(lvs.equals("1")){
                        lv.setSelection(0);
                    }else if (lvs.equals("2")){
                        lv.setSelection(1);
                    }else if (lvs.equals("3")){
                        lv.setSelection(2);
                    }

                }

                // Same mapping for the reform status spinner, mirroring selectedListener1.
                if(!TextUtils.isEmpty(SafeBean.getReformsituation())){
                    String qkc = SafeBean.getReformsituation();
                    if(qkc.equals("1")){
                        qk.setSelection(0);
                    }else if(qkc.equals("2")){
                        qk.setSelection(1);
                    }else if(qkc.equals("3")){
                        qk.setSelection(2);
                    }
                }

                List<Attachment> attachmentListBefore = SafeBean.getAttachmentListBefore();
                List<Attachment> attachmentListAfter = SafeBean.getAttachmentListAfter();

                // setPicListView reads picType to choose the target list and delete listener, so
                // picType has to be set before each call.
                picType = "before";
                setPicListView(attachmentListBefore, check_info_attachment1);
                picType = "after";
                setPicListView(attachmentListAfter, check_info_attachment2);

            }
        }




    private void initView() {
        // 0 is the default when the extra is absent.
        SafeId = getIntent().getIntExtra("safeId",0);

        flag = getIntent().getStringExtra("flag");
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("安全日常管理记录表");
        save = (TextView) findViewById(R.id.check_info_save);
        submit = (TextView) findViewById(R.id.check_info_submit);
        grid_tv = (TextView) findViewById(R.id.grid_tv);
        time = (TextView) findViewById(R.id.time_tv);

        per = (EditText) findViewById(R.id.checkper_et);
        // Prefills the inspector from the stored user name and locks the field when a name exists.
        per.setText(Cfg.loadStr(this,"userName",""));


        if (!TextUtils.isEmpty(per.getText().toString())) {
            per.setEnabled(false);
        }
        bm= (EditText) findViewById(R.id.checkbm_et);
        des = (EditText)findViewById(R.id.checkdes_et);
        sx = (EditText)findViewById(R.id.checksx_et);
        zr = (EditText)findViewById(R.id.checkzr_et);
        cs = (EditText)findViewById(R.id.checkcs_et);

        lv = (Spinner) findViewById(R.id.checklv_sp);

        mItems.add("一般隐患");
        mItems.add("突出隐患");
        mItems.add("重大隐患");
        // Item order matters: a chosen position plus one is the level code sent to the server and
        // matched in initData.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lv.setAdapter(adapter);

        lv.setOnItemSelectedListener(selectedListener);

        qk = (Spinner) findViewById(R.id.checkqk_sp);
        mItems1.add("当场整改");
        mItems1.add("整改中");
        mItems1.add("已整改");

        // Same position-to-code rule for the reform status items.
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qk.setAdapter(adapter1);
        qk.setOnItemSelectedListener(selectedListener1);

        check_info_pic1 = (TextView) findViewById(R.id.check_info_pic1);
        check_info_pic3 = (TextView) findViewById(R.id.check_info_pic3);
        check_info_pic2 = (ImageView) findViewById(R.id.check_info_pic2);
        check_info_pic4 = (ImageView) findViewById(R.id.check_info_pic4);
        check_info_attachment1 = (LinearLayout) findViewById(R.id.check_info_attachment1);
        check_info_attachment2 = (LinearLayout) findViewById(R.id.check_info_attachment2);

                check_linear = (LinearLayout) findViewById(R.id.linear_check);

        // Picked pictures reach photoResultListener through PhotoUtils once onActivityResult
        // forwards request code 4.
        photoUtils = new PhotoUtils(photoResultListener);
    }


    private void setListener() {

        // Only called outside detail mode; registers this activity as the handler for saving, the
        // time picker, grid selection and the four picture pickers.
        save.setOnClickListener(this);
        time.setOnClickListener(this);
        grid_tv.setOnClickListener(this);
        check_info_pic1.setOnClickListener(this);
        check_info_pic3.setOnClickListener(this);
        check_info_pic2.setOnClickListener(this);
        check_info_pic4.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save and submit run the same validation and upload path.
            case R.id.check_info_save:
                CheckInfo();
                break;
            case R.id.check_info_submit:
                CheckInfo();
                break;
            case R.id.time_tv:
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, time);
                break;
            case R.id.grid_tv:
                // The picked grid comes back under request code 104 as "gridId" and "gridName".
                Intent intent = new Intent(mContext, CheckGridActivity.class);
                intent.putExtra("url","/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent,104);
                break;
            case R.id.check_info_pic1:
            case R.id.check_info_pic2:
                // picType is stored before the picker launches because the result arrives later,
                // and photoResultListener routes it by this value. Both picture groups share
                // request code 4.
                picType = "before";
                startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
                break;
            case R.id.check_info_pic3:
            case R.id.check_info_pic4:
                picType = "after";
                startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
                AppManager.getAppManager().finishActivity();
                break;
            case 104:
                // Replaces the grid chosen by getGrid with the user's pick.
                subCommunity_id = data.getStringExtra("gridId");
                grid_tv.setText(data.getStringExtra("gridName"));
                break;
            case 4:
                // PhotoUtils turns the picker result into a map of paths and calls
                // photoResultListener.
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    private void CheckInfo() {

        // The progress dialog opens before validation, so each failed check closes it again. On
        // the success path the upload or post callbacks close it.
        DialogUtil.getInstance().showProgressDialog(this);
        // Checks run in order: grid, inspector, then unit. Only the first failure is reported.
        if (TextUtils.isEmpty(subCommunity_id)) {
            ShowToast("网格名称不能为空");
            DialogUtil.getInstance().dismissProgressDialog();

        } else if (TextUtils.isEmpty(per.getText().toString())) {
            ShowToast("检查人员不能为空");
            DialogUtil.getInstance().dismissProgressDialog();

        } else if (TextUtils.isEmpty(bm.getText().toString().trim())) {
            ShowToast("检查单位不能为空");
            DialogUtil.getInstance().dismissProgressDialog();

        }else {
            // Collect only local pictures that have not been uploaded yet
            files.clear();
            files2.clear();
            // An attachment with an empty aid has a local file path in attUrl. Ones with an aid
            // were uploaded earlier and are only referenced by id in sendCheckData.
            for (int i = 0; i < picList1.size(); i++) {
                if (TextUtils.isEmpty(picList1.get(i).getAid())) {
                    files.add(new File(picList1.get(i).getAttUrl()));
                }
            }
            for (int i = 0; i < picList2.size(); i++) {
                if (TextUtils.isEmpty(picList2.get(i).getAid())) {
                    files2.add(new File(picList2.get(i).getAttUrl()));
                }
            }
            // Picks the first step of the chain: for example two new "before" pictures and none
            // "after" gives upLoadData followed by sendCheckData, while no new pictures at all
            // goes straight to sendCheckData.
            if (files.size() > 0) {
                upLoadData(files.toArray(new File[files.size()]));
            } else {
                if (files2.size() > 0) {
                    upLoadData2(files2.toArray(new File[files2.size()]));
                } else {
                    sendCheckData();
                }
            }
        }
    }

    private void setPicListView(List<Attachment> fileList, LinearLayout layLayout) {
        // Appends rows without clearing the layout. Each attachment is added to picList1 or
        // picList2 in the same order as its row, which keeps list index and child index aligned
        // for the delete listeners.
        for (int i = 0; i < fileList.size(); i++) {
            View view = View.inflate(this, R.layout.item_check_attachment_item, null);
            ImageView item_iv = (ImageView) view.findViewById(R.id.gapp_item_iv);
            ImageView item_delete = (ImageView) view.findViewById(R.id.gapp_item_del);
            String regUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
            // Local pictures load from their path. Uploaded ones load from the stored "regUrl"
            // plus "/xs?" followed by attUrl.
            if (TextUtils.isEmpty(fileList.get(i).getAid())) {
                UtilsTool.imageload(mContext, item_iv, fileList.get(i).getAttUrl());

            } else {
                UtilsTool.imageload(mContext, item_iv, regUrl + fileList.get(i).getAttUrl());
            }
            if (picType.equals("before")) {
                picList1.add(fileList.get(i));
                item_delete.setOnClickListener(pic1Listener);
            } else {
                picList2.add(fileList.get(i));
                item_delete.setOnClickListener(pic2Listener);
            }
            // Delete icons are hidden for "search" and "detail", and shown in every other mode.
            if (flag.equals("search") || flag.equals("detail")) {
                item_delete.setVisibility(View.GONE);
            } else {
                item_delete.setVisibility(View.VISIBLE);
            }
            // In "add" mode the thumbnail cannot open the full-size viewer.
            if (flag.equals("add")) {
                item_iv.setEnabled(false);
            } else {
                item_iv.setEnabled(true);
            }

            // The tag is the index within this call's fileList, not within picList, so the click
            // handler reads the same fileList by that index.
            item_iv.setTag(i);
            item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Intent intent = new Intent(SafeInfoActivity.this, ImageActivity.class);
                    if (TextUtils.isEmpty(fileList.get(position).getAid())) {
                        intent.putExtra("picurl", fileList.get(position).getAttUrl());

                    } else {
                        String regUrl = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
                        intent.putExtra("picurl", regUrl + fileList.get(position).getAttUrl());
                    }
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            layLayout.addView(view);
        }
    }


    private void upLoadData(final File[] files) {
        RequestParams params = new RequestParams();
        // Sends the files as one multipart request. The company value is "xoa" followed by the
        // stored company id.
        params.put("module", "parameter");
        params.put("file", files);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpLoad, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = JSON.parseObject(response.toString());
                // The "datas" array of the response becomes list1, one Attachment per uploaded
                // file.
                JSONArray array = object.getJSONArray("datas");
                list1 = JSON.parseArray(array.toString(), Attachment.class);
                // Continues the chain: upload the "after" pictures if any, otherwise post the
                // record.
                if (files2.size() > 0) {
                    upLoadData2(files2.toArray(new File[files2.size()]));
                } else {
                    sendCheckData();

                }
            }

            @Override
            public void onFailure(Object error) {
                // A failed upload stops the chain, and the record is not posted.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    private void upLoadData2(final File[] files) {
        RequestParams params = new RequestParams();
        params.put("module", "parameter");
        params.put("file", files);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpLoad, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = JSON.parseObject(response.toString());
                JSONArray array = object.getJSONArray("datas");
                // Fills list2 the same way and always ends the chain by posting the record.
                list2 = JSON.parseArray(array.toString(), Attachment.class);
                sendCheckData();
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    public void sendCheckData() {
        RequestParams params = new RequestParams();
        // "areaname" carries the grid id, not the displayed grid name.
        params.put("areaname",subCommunity_id);
        // The time is sent exactly as displayed, in the yyyy-MM-dd HH:mm:ss form set in onCreate
        // or by the picker.
        params.put("checktime",time.getText().toString().trim());
        params.put("checkunitname",bm.getText().toString().trim());
        params.put("userId",Cfg.loadStr(getApplicationContext(),"userId",""));
        params.put("checkusername",per.getText().toString().trim());
        params.put("problemdes",des.getText().toString().trim());
        // Either value is sent empty if its spinner never reported a selection.
        params.put("problemlev",mLvItem);
        params.put("reformsituation",mqkItem);
        params.put("reformtime",sx.getText().toString().trim());
        params.put("reformtype",cs.getText().toString().trim());
        params.put("reformuser",zr.getText().toString());


        // After a fresh upload, pictures shown earlier that already have an aid are appended to
        // list1, and every entry with an aid is encoded. Ids are joined as aid + "@" + ym + "_" +
        // attachId + ","; for aid "a", ym "b" and attachId "c" that is "a@b_c,". Names are joined
        // with "*".
        if (list1 != null && list1.size() != 0 && picList1.size() > 0) {
            StringBuilder builder = new StringBuilder();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < picList1.size(); i++) {
                if (!TextUtils.isEmpty(picList1.get(i).getAid())) {
                    list1.add(picList1.get(i));
                }
            }

            for (int i = 0; i < list1.size(); i++) {
                if (!TextUtils.isEmpty(list1.get(i).getAid())) {
                    builder.append(list1.get(i).getAid() + "@" + list1.get(i).getYm() + "_" + list1.get(i).getAttachId() + ",");
                    s.append(list1.get(i).getAttachName() + "*");
                }
            }
            params.put("attachmentNameBefore", s);
            params.put("attachmentIdBefore", builder);
        } else if (list1 == null && picList1.size() > 0) {
            StringBuilder builder = new StringBuilder();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < picList1.size(); i++) {
                if (!TextUtils.isEmpty(picList1.get(i).getAid())) {
                    builder.append(picList1.get(i).getAid() + "@" + picList1.get(i).getYm() + "_" + picList1.get(i).getAttachId() + ",");
                    s.append(picList1.get(i).getAttachName() + "*");
                }
            }
            params.put("attachmentNameBefore", s);
            params.put("attachmentIdBefore", builder);
        } else {
            params.put("attachmentNameBefore", "");
            params.put("attachmentIdBefore", "");
        }



        // Same three cases and encoding for the "after" pictures, using list2 and picList2.
        if (list2 != null && list2.size() != 0 && picList2.size() > 0) {
            StringBuilder builder2 = new StringBuilder();
            StringBuilder s2 = new StringBuilder();
            for (int j = 0; j < picList2.size(); j++) {
                if (!TextUtils.isEmpty(picList2.get(j).getAid())) {
                    list2.add(picList2.get(j));
                }
            }
            for (int j = 0; j < list2.size(); j++) {
                if (!TextUtils.isEmpty(list2.get(j).getAid())) {
                    builder2.append(list2.get(j).getAid() + "@" + list2.get(j).getYm() + "_" + list2.get(j).getAttachId() + ",");
                    s2.append(list2.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentNameAfter", s2);
            params.put("attachmentIdAfter", builder2);
        } else if (list2 == null && picList2.size() > 0) {
            StringBuilder builder2 = new StringBuilder();
            StringBuilder s2 = new StringBuilder();
            for (int j = 0; j < picList2.size(); j++) {
                if (!TextUtils.isEmpty(picList2.get(j).getAid())) {
                    builder2.append(picList2.get(j).getAid() + "@" + picList2.get(j).getYm() + "_" + picList2.get(j).getAttachId() + ",");
                    s2.append(picList2.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentNameAfter", s2);
            params.put("attachmentIdAfter", builder2);
        } else {
            params.put("attachmentNameAfter", "");
            params.put("attachmentIdAfter", "");
        }


        String checkUrl;
        // Detail mode posts to the update endpoint. Every other mode adds a new record.
        if (flag.equals("detail")) {
            checkUrl="/gridCheck/updateByPrimaryKeySelective";
        } else {
            checkUrl="/inspectionrecord/addRecord";
        }

        RequestPost_Host(checkUrl, params, new RequestDate(new RequestListener() {
                @Override
                public void onSuccess(Object response) {
                    JSONObject template = JSON.parseObject(response.toString());
                    // Success returns RESULT_OK to the caller and closes this activity. A false
                    // flag keeps the form open with an upload error toast.
                    if (template.getBoolean("flag")) {
                        setResult(RESULT_OK);
                        AppManager.getAppManager().finishActivity();
                        DialogUtil.getInstance().dismissProgressDialog();

                    } else {
                        DialogUtil.getInstance().dismissProgressDialog();
                        ShowToast(getResources().getString(R.string.err_msg_upload));
                    }
                }

                @Override
                public void onFailure(Object error) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getResources().getString(R.string.err_msg_upload));
                }
            }));
    }

    /**
     * Turns spinner positions 0 to 2 into the level codes "1" to "3".
     */
    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mLvItem = (position + 1) + "";
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same position-to-code rule for reform status.
     */
    AdapterView.OnItemSelectedListener selectedListener1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mqkItem = (position + 1) + "";
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {
        @Override
        public void onPhotoResult(Map<String, String> map) {
            // An empty or null result from the picker adds nothing.
            if (map == null || map.size() == 0) {
                return;
            }
            List<Attachment> fileList = new ArrayList<>();
            // Each path becomes an Attachment with only attUrl set. Its empty aid marks it as
            // local, so CheckInfo uploads it on save.
            for (String key : map.values()) {
                Attachment attachment = new Attachment();
                attachment.setAttUrl(key);
                fileList.add(attachment);
            }
            Log.i("info","fileList"+fileList.size());
            // Routes the pictures by the picType stored when the picker was launched.
            if (picType.equals("before")) {
                setPicListView(fileList, check_info_attachment1);
            } else {
                setPicListView(fileList, check_info_attachment2);
            }
        }

        @Override
        public void onPhotoCancel() {

        }
    };

    // Removes the picture whose delete button was clicked, while the list and the views are in step
    View.OnClickListener pic1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finds the row whose second child is the clicked delete icon. The row is removed only
            // when picList1 has as many entries as the layout has rows, and the inner loop matches
            // j to i, so the list entry and the row at the same index go together. If the counts
            // differ, nothing is removed.
            for (int i = 0; i < check_info_attachment1.getChildCount(); i++) {
                View view1 = check_info_attachment1.getChildAt(i);
                RelativeLayout item_view = (RelativeLayout) view1;
                View item = item_view.getChildAt(1);
                if (item == view) {
                    if (picList1.size() == check_info_attachment1.getChildCount()) {
                        for (int j = 0; j < picList1.size(); j++) {
                            if (i == j) {
                                picList1.remove(j);
                                check_info_attachment1.removeViewAt(j);
                            }
                        }
                    }
                }
            }
        }
    };

    View.OnClickListener pic2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mirrors pic1Listener for the "after" layout and picList2, with the same count check
            // keeping list and rows aligned.
            for (int i = 0; i < check_info_attachment2.getChildCount(); i++) {
                View view1 = check_info_attachment2.getChildAt(i);
                RelativeLayout item_view = (RelativeLayout) view1;
                View item = item_view.getChildAt(1);
                if (item == view) {
                    if (picList2.size() == check_info_attachment2.getChildCount()) {
                        for (int j = 0; j < picList2.size(); j++) {
                            if (i == j) {
                                picList2.remove(j);
                                check_info_attachment2.removeViewAt(j);
                            }
                        }
                    }
                }
            }
        }
    };

}
