/*
 * Data-entry screen for one grid patrol record, with two modes chosen by the "flag" intent extra.
 * In new-entry mode it fills the user's grids and the patrol types from the server, asks for
 * location permission and takes a location fix for the address. In "detail" or "search" mode it
 * loads an existing record by the "checkId" extra and shows it read-only. Photos sit in two groups
 * ("before" and "after"), each a thumbnail container with a parallel list, and the picType field
 * decides which group a batch goes to. Saving validates, uploads the first group's local photos,
 * then the second group's, then posts the record, and EventType decides what happens on success.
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
import com.gartelio.xtongda.content.GpsActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.GridGetBean;
import com.gartelio.xtongda.model.cahe.CheckInfoBean;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网格巡查信息录入页
 */
public class CheckInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text views are filled from server responses, picker results or the location fix, and
     * sendCheckData reads their text back when saving.
     */
    private TextView title,//标题
            save,//保存
            submit,//提交
            subCommunity,//网格名称
            grid,//网络片区名称
            time,//巡查日期
            personnl,//巡查人员
            address;//地址
    private ImageView location;//获取当前位置
    private EditText desribe,//巡查描述
            beizhu;//备注
    private Spinner grid_type;//网格类型
    private TextView pic1,//图片
            pic3;
    private ImageView pic2,//拍照
            pic4;
    private LinearLayout check_info_attachment1;//图片内容显示区域
    private LinearLayout check_info_attachment2;
    private ArrayAdapter<String> adapter;//spinner数据源
    /**
     * Patrol type labels (codeName), in the same order as the array field, so a spinner position
     * indexes both lists.
     */
    private List<String> mItems = new ArrayList<>();//类型数据源
    /**
     * Attachments behind the first thumbnail row, in the same order as that row's child views; an
     * entry with an empty aid is a local file not yet uploaded, one with an aid is already stored
     * on the server.
     */
    private List<Attachment> picList1 = new ArrayList<>();//拍照图片的集合
    private List<Attachment> picList2 = new ArrayList<>();
    /**
     * Rebuilt on each save attempt from the picList entries that have no aid, and handed to the
     * upload requests.
     */
    private List<File> files = new ArrayList<>();
    private List<File> files2 = new ArrayList<>();
    /**
     * Set only by the location listener, and sent together as gridLocation.
     */
    String lat;//纬度
    String lon;//经度
    /**
     * Raw patrol type JSON from the last getCheckType response; selectedListener reads codeNo from
     * it by spinner position.
     */
    private JSONArray array;
    /**
     * The flag values "detail" and "search" make the page read-only, "add" disables the thumbnail
     * preview, and "detail" also makes saving use the update endpoint.
     */
    private String type_id, subCommunity_id, grid_id, flag;//子网格类型,网络id,网格id,页面状态
    private CheckInfoBean checkInfoBean;//查询到的网格巡查信息
    private PhotoUtils photoUtils;
    /**
     * Attachment records returned by the upload requests; each stays null until its group's upload
     * succeeds, and sendCheckData merges it with the stored entries.
     */
    private List<Attachment> list1, list2;
    LinearLayout check_linear;
    /**
     * Starts as the "checkId" extra and is replaced by the loaded record's id; it is sent as
     * checkId on save.
     */
    private String checkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_info);
        initView();
        initData();
        // Read-only path: editing is switched off, no click listeners are installed, and the types
        // are fetched only after the record arrives so its type can be selected.
        if (flag.equals("detail") || flag.equals("search")) {
            save.setVisibility(View.GONE);
            beizhu.setEnabled(false);
            desribe.setEnabled(false);
            grid_type.setEnabled(false);
            getCheckDetail();
        } else {
            // Editable path: the patrol time starts at the current time in yyyy-MM-dd HH:mm:ss
            // form. Location permission is requested with code 100, which routes to setUpMap on
            // success and to PermissionERROR on failure.
            setListener();
            time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
            getGrid();//获取当前人员的网格信息
            getCheckType();
            //定位权限
            PermissionGen.needPermission(this, 100, "android.permission.ACCESS_COARSE_LOCATION"
            );
        }


    }

    //获取当前人员的网格信息
    public void getGrid() {
        // No parameters are sent; the server resolves the current user. In the obj part, the
        // level-2 name and id go to the sub-grid field and the level-1 name and id go to the grid
        // field. Failures are ignored.
        RequestGet("/gridInfo/selectGrid", null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                bean = JSON.parseObject(o.toString(), GridGetBean.class);
                if (bean.getObj() != null) {
                    subCommunity.setText(bean.getObj().getGridName2());//网格名称
                    subCommunity_id = bean.getObj().getGridId2();
                    grid.setText(bean.getObj().getGridName1());//网格片区名称
                    grid_id = bean.getObj().getGridId1();

                } else {
                    LogUtil.i("info", bean.getMsg());
                }
            }

            @Override
            public void onFailure(Object o) {

            }
        });
    }

    /**
     * Last getGrid response, kept as a field.
     */
    GridGetBean bean;

    private void initView() {
        title = findViewById(R.id.textTitleName);
        title.setText("巡查记录表");
        save = findViewById(R.id.check_info_save);
        submit = findViewById(R.id.check_info_submit);
        subCommunity = findViewById(R.id.check_info_subcommunity);
        grid = findViewById(R.id.check_info_grid);
        time = findViewById(R.id.check_info_time);
        personnl = findViewById(R.id.check_info_per);
        grid_type = findViewById(R.id.check_info_type);
        grid_type.setOnItemSelectedListener(selectedListener);

        address = findViewById(R.id.check_info_add);
        location = findViewById(R.id.check_info_location);

        desribe = findViewById(R.id.check_info_desribe);
        beizhu = findViewById(R.id.check_info_beizhu);
        pic1 = findViewById(R.id.check_info_pic1);
        pic3 = findViewById(R.id.check_info_pic3);

        pic2 = findViewById(R.id.check_info_pic2);
        pic4 = findViewById(R.id.check_info_pic4);
        check_info_attachment1 = findViewById(R.id.check_info_attachment1);
        check_info_attachment2 = findViewById(R.id.check_info_attachment2);

        // The location client and its options are made here, so they already exist when the
        // permission callback configures them.
        check_linear = findViewById(R.id.linear_check);
        //获取定位的对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
    }

    /**
     * mItems is the live backing list of the adapter, so later clearing and filling it plus
     * notifyDataSetChanged refreshes the spinner without a new adapter. The user name falls back
     * to "" when none is stored. Photo picks come back through photoResultListener.
     */
    private void initData() {
        checkid = getIntent().getStringExtra("checkId");
        flag = getIntent().getStringExtra("flag");//获取页面状态
        personnl.setText(Cfg.loadStr(this, "userName", ""));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        grid_type.setAdapter(adapter);
        photoUtils = new PhotoUtils(photoResultListener);
    }

    /**
     * Called only in editable mode, so read-only pages react to none of these taps.
     */
    private void setListener() {
        save.setOnClickListener(this);//保存
        submit.setOnClickListener(this);//提交
        subCommunity.setOnClickListener(this);//子网格名称
        grid.setOnClickListener(this);//网格名称
        personnl.setOnClickListener(this);//巡查人员
        address.setOnClickListener(this);
        location.setOnClickListener(this);
        pic1.setOnClickListener(this);
        pic3.setOnClickListener(this);
        pic2.setOnClickListener(this);
        pic4.setOnClickListener(this);

    }

    /**
     * 获取网格巡查详情
     */
    private void getCheckDetail() {
        // The record sits under "data" in the response. setCheckInfo fills the views, and
        // getCheckType runs afterwards so the record's codeName is known when the spinner is
        // filled. Failures are ignored.
        RequestParams params = new RequestParams();
        params.put("checkId", checkid);
        RequestGet("/gridCheck/selectByPrimaryKey", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                checkInfoBean = JSON.parseObject(o.toString()).getObject("data", CheckInfoBean.class);
                setCheckInfo();
                getCheckType();
            }

            @Override
            public void onFailure(Object o) {

            }
        });
    }

    /**
     * 赋值巡查详情
     */
    private void setCheckInfo() {
        // Ids are copied back from the record so a later save sends the same ids.
        checkid = checkInfoBean.getCheckId();
        grid_id = checkInfoBean.getGridId();
        subCommunity_id = checkInfoBean.getSubCommunity();
        //巡查项目
        subCommunity.setText(checkInfoBean.getInfoName());
        // The sub-grid text first shows infoName, and this asynchronous lookup may replace it with
        // the matching grid name.
        getGridName();
        //网格名称
        grid.setText(checkInfoBean.getGridName());
        //巡查日期
        time.setText(checkInfoBean.getCheckTime());
        //当前位置
        address.setText(checkInfoBean.getLocation());
        //巡查描述
        desribe.setText(checkInfoBean.getCheckInfo());
        //巡查人员
        personnl.setText(checkInfoBean.getUserName());
        //备注
        beizhu.setText(checkInfoBean.getMark());
        // Each attachment field holds a JSON array string; a group is skipped when parsing gives
        // no list.
        List<Attachment> list1 = JSON.parseArray(checkInfoBean.getAttachments1(), Attachment.class);
        List<Attachment> list2 = JSON.parseArray(checkInfoBean.getAttachments2(), Attachment.class);
        // setPicListView reads picType to choose the target list and delete listener, so it must
        // be set before each call; it stays "after" afterwards.
        picType = "before";
        if (list1 != null) {
            setPicListView(list1, check_info_attachment1);
        }
        picType = "after";
        if (list2 != null) {
            setPicListView(list2, check_info_attachment2);
        }

    }

    /**
     * 获取网格名称
     */
    private void getGridName() {
        // Scans the whole typeId=0 tree for the entry whose gridId equals the record's
        // subCommunity. If several match, the last one wins; with no match the infoName text
        // stays. A failure only shows a toast.
        RequestGet("/gridInfo/gridSettingsTree?deptId=0&typeId=0", null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = JSON.parseObject(o.toString()).getJSONArray("obj");
                for (Object arr : array) {
                    if (checkInfoBean.getSubCommunity().equals(JSON.parseObject(arr.toString()).getString("gridId"))) {
                        subCommunity.setText(JSON.parseObject(arr.toString()).getString("gridName"));
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 获取网格巡查类型
     */
    private void getCheckType() {

        // Used in both modes. The labels are rebuilt in response order and the array field is
        // replaced, so positions stay aligned.
        RequestGet("/code/getCode?parentNo=GRID_CHECK", null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                // Clearing first keeps a repeated call from stacking duplicate labels.
                if (mItems != null && mItems.size() > 0) {
                    mItems.clear();
                }
                array = JSON.parseObject(o.toString()).getJSONArray("obj");
                for (Object arr : array) {
                    mItems.add(JSON.parseObject(arr.toString()).getString("codeName"));
                }

                adapter.notifyDataSetChanged();
                // Only for a loaded record: the last label equal to its codeName gets selected.
                // With labels [A, B, C] and codeName B, index 1 is selected and selectedListener
                // then takes codeNo from the second array entry.
                if (checkInfoBean != null) {
                    for (int i = 0; i < mItems.size(); i++) {
                        if (checkInfoBean.getCodeName().equals(mItems.get(i))) {
                            grid_type.setSelection(i);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Object o) {

            }
        });
    }

    /**
     * Finds the row whose second child is the tapped delete icon, then removes both the list entry
     * and the view at that index. Removal happens only while the list and the row count match, so
     * they stay aligned. With three thumbnails, a tap on the second delete icon matches i = 1 and
     * leaves two.
     */
    View.OnClickListener pic1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < check_info_attachment1.getChildCount(); i++) {
                if (v == ((RelativeLayout) check_info_attachment1.getChildAt(i)).getChildAt(1)) {
                    if (picList1.size() == check_info_attachment1.getChildCount()) {
                        picList1.remove(i);
                        check_info_attachment1.removeViewAt(i);
                    }
                }
            }
        }
    };
    /**
     * Same removal as pic1Listener, for the second photo group and its list.
     */
    View.OnClickListener pic2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < check_info_attachment2.getChildCount(); i++) {
                if (v == ((RelativeLayout) check_info_attachment2.getChildAt(i)).getChildAt(1)) {
                    if (picList2.size() == check_info_attachment2.getChildCount()) {
                        picList2.remove(i);
                        check_info_attachment2.removeViewAt(i);
                    }
                }
            }
        }
    };
    /**
     * Either "before" or "after"; it steers photo results and setPicListView into the first or
     * second group.
     */
    private String picType;

    @Override
    public void onClick(View v) {
        // Request codes used here come back to onActivityResult: 0 location, 4 picture, 104
        // sub-grid, 105 grid.
        Intent intent;
        switch (v.getId()) {
            case R.id.check_info_save://保存
                // false means save only and close on success; true means open the event form after
                // saving.
                EventType = false;
                CheckInfo();
                break;
            case R.id.check_info_submit://提交
                EventType = true;
                CheckInfo();
                break;
            case R.id.check_info_subcommunity://子网格名称选择
                intent = new Intent(mContext, CheckGridActivity.class);
                intent.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent, 104);
                break;
            case R.id.check_info_grid://网格名称
                intent = new Intent(mContext, CheckGridActivity.class);
                // TextUtils.isEmpty is also true for null, so the query ends in "typeId=" rather
                // than the text "null".
                if (TextUtils.isEmpty(subCommunity_id)) {
                    subCommunity_id = "";
                }
                // The grid picker lists the children of the chosen sub-grid.
                intent.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=" + subCommunity_id);
                startActivityForResult(intent, 105);
                break;

            // Each group's text and icon open the same picker with code 4; the picType set here is
            // what tells the result listener where the photos go.
            case R.id.check_info_pic1://图片
            case R.id.check_info_pic2://图片
                picType = "before";
                startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
                break;
            case R.id.check_info_pic3://图片
            case R.id.check_info_pic4://图片
                picType = "after";
                startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
                break;
            case R.id.check_info_location://定位
            case R.id.check_info_add:
                // The chosen place returns under request code 0.
                intent = new Intent(mContext, GpsActivity.class);
                intent.putExtra("state", 4);
                startActivityForResult(intent, 0);
                break;
            case R.id.check_info_time://巡查日期
                // SelectTime writes the chosen time straight into the time view.
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, time);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the cases below read their extras from data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0://获取位置成功
                // The result is comma-separated; with three or more parts only the third is shown,
                // so "120.1,30.2,Some Road" shows "Some Road". lat and lon are not changed by this
                // result.
                String add = data.getStringExtra("data");
                if (add.split(",").length >= 3) {
                    address.setText(add.split(",")[2]);//经,纬,地址
                } else {
                    address.setText(add);
                }
                break;
            case 4:
                // PhotoUtils decodes the pick and calls back photoResultListener.
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 10://提交成功的状态
                // Code 10 is the event form opened after a submit; when it returns OK this screen
                // closes too.
                AppManager.getAppManager().finishActivity();
                break;
            case 104:
                // Codes 104 and 105 replace only their own id and label.
                subCommunity_id = data.getStringExtra("gridId");
                subCommunity.setText(data.getStringExtra("gridName"));
                break;
            case 105:
                grid_id = data.getStringExtra("gridId");
                grid.setText(data.getStringExtra("gridName"));
                break;
        }
    }


    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Works only while array and mItems share order; position 2 reads codeNo from the
            // third JSON entry.
            type_id = array.getJSONObject(position).getString("codeNo");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //图片返回的数据
    PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {
        @Override
        public void onPhotoResult(Map<String, String> files) {
            if (files != null && files.size() != 0) {
                List<Attachment> fileList = new ArrayList<>();
                for (Object o : files.values()) {
                    Attachment attachment = new Attachment();
                    attachment.setAttUrl((String) o);
                    fileList.add(attachment);
                }
                Log.i("info", "fileList" + fileList.size());
                //显示图片内容
                if (picType.equals("before")) {
                    setPicListView(fileList, check_info_attachment1);
                } else {
                    setPicListView(fileList, check_info_attachment2);
                }
            }
        }

        @Override
        public void onPhotoCancel() {

        }

    };


    /**
     * Set by the save or submit tap before CheckInfo, and read when the save response arrives.
     */
    private boolean EventType;//保存提交事件的判断

    /**
     * 校验数据的合法性
     */
    private void CheckInfo() {
        // The progress dialog opens first and is dismissed on each validation failure; otherwise
        // the upload or save callbacks dismiss it. Both id checks show the same message.
        DialogUtil.getInstance().showProgressDialog(this);
        if (TextUtils.isEmpty(subCommunity_id)) {
            ShowToast("网格名称不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
        } else if (TextUtils.isEmpty(grid_id)) {
            ShowToast("网格名称不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
        } else if (TextUtils.isEmpty(time.getText().toString().trim())) {
            ShowToast("巡查时间不能为空");
            DialogUtil.getInstance().dismissProgressDialog();
        } else {
            // Cleared so files from an earlier attempt are not sent again.
            files.clear();
            files2.clear();
            for (int j = 0; j < picList1.size(); j++) {
                if (TextUtils.isEmpty(picList1.get(j).getAid())) {
                    files.add(new File(picList1.get(j).getAttUrl()));
                }
            }
            for (int j = 0; j < picList2.size(); j++) {
                if (TextUtils.isEmpty(picList2.get(j).getAid())) {
                    files2.add(new File(picList2.get(j).getAttUrl()));
                }
            }
            // Uploads are chained: first group, then second group from inside the first's
            // callback, then sendCheckData. With two new "before" photos and no "after" photos,
            // upLoadData sends two files and then saves.
            if (files.size() > 0) {
                upLoadData(files.toArray(new File[files.size()]));
            } else if (files2.size() > 0) {
                upLoadData2(files2.toArray(new File[files2.size()]));
            } else {
                sendCheckData();
            }

        }

    }


    /**
     * 显示图片
     */
    private void setPicListView(final List<Attachment> fileList, LinearLayout check_info_attachment) {
        // Appends one thumbnail row per attachment to the given container, and the matching entry
        // to picList1 or picList2 by picType, so list index and child index grow together.
        for (int i = 0; i < fileList.size(); i++) {
            View mView = View.inflate(this, R.layout.item_check_attachment_item, null);
            final ImageView gapp_item_iv = (ImageView) mView.findViewById(R.id.gapp_item_iv);
            ImageView gapp_item_del = (ImageView) mView.findViewById(R.id.gapp_item_del);
            // Server-stored pictures load from the saved regUrl plus "/xs?" plus attUrl; local
            // ones load from their path.
            String downPath = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
            if (TextUtils.isEmpty(fileList.get(i).getAid())) {
                UtilsTool.imageload(mContext, gapp_item_iv, fileList.get(i).getAttUrl());
            } else {
                UtilsTool.imageload(mContext, gapp_item_iv, downPath + fileList.get(i).getAttUrl());
            }

            //将图片的信息进行保存
            if (picType.equals("before")) {
                picList1.add(fileList.get(i));
                gapp_item_del.setOnClickListener(pic1Listener);
            } else {
                picList2.add(fileList.get(i));
                gapp_item_del.setOnClickListener(pic2Listener);
            }
            // Any flag other than "search" or "detail" shows the delete icon.
            if (flag.equals("search") || flag.equals("detail")) {
                gapp_item_del.setVisibility(View.GONE);
            } else {
                gapp_item_del.setVisibility(View.VISIBLE);
            }
            if (flag.equals("add")) {
                //从巡查计划添加图片的页面过来时图片不可放大查看
                gapp_item_iv.setEnabled(false);
            } else {
                gapp_item_iv.setEnabled(true);
            }
            // The tag is the index inside this call's fileList, which is the list the click
            // handler reads, so a preview from a later batch still opens the right picture.
            gapp_item_iv.setTag(i);
            gapp_item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();//获取当前所点的图片位置
                    Intent intent = new Intent(CheckInfoActivity.this, ImageActivity.class);
                    if (TextUtils.isEmpty(fileList.get(pos).getAid())) {
                        intent.putExtra("picurl", fileList.get(pos).getAttUrl());
                    } else {
                        String downPath = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
                        intent.putExtra("picurl", downPath + fileList.get(pos).getAttUrl());
                    }
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            });
            check_info_attachment.addView(mView);
        }

    }

    /**
     * 上传图片
     */
    private void upLoadData(File[] fileList) {
        // 上传附件，返回附件信息
        RequestParams params = new RequestParams();
        // Multipart upload of one group's files with module "grid" and company "xoa" plus the
        // stored companyId. The response's obj array becomes list1.
        params.put("module", "grid");
        params.put("file", fileList);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject object = JSON.parseObject(o.toString());
                JSONArray jsonArray = object.getJSONArray("obj");
                list1 = JSON.parseArray(jsonArray.toString(), Attachment.class);
                // The second group starts only after the first succeeds, so the uploads run one
                // after the other.
                if (files2.size() > 0) {
                    upLoadData2(files2.toArray(new File[files2.size()]));
                } else {
                    sendCheckData();
                }

            }

            @Override
            public void onFailure(Object o) {
                // A failed upload stops the chain: the dialog closes, a toast shows, and nothing
                // is saved.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });

    }

    /**
     * 上传图片
     */
    private void upLoadData2(File[] files2) {
        // 上传附件，返回附件信息
        RequestParams params = new RequestParams();
        // Same upload as upLoadData for the second group, filling list2 and always ending in
        // sendCheckData.
        params.put("module", "grid");
        params.put("file", files2);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject object = JSON.parseObject(o.toString());
                JSONArray jsonArray = object.getJSONArray("obj");
                list2 = JSON.parseArray(jsonArray.toString(), Attachment.class);
                sendCheckData();
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });

    }

    /**
     * 保存数据
     */
    public void sendCheckData() {
        // Every field is read from the views at send time.
        RequestParams params = new RequestParams();
        params.put("checkId", checkid);//查询的那条数据的id
        params.put("gridId", grid_id);
        params.put("subCommunity", subCommunity_id);
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("checkTime", time.getText().toString().trim());
        params.put("location", address.getText().toString().trim());
        // Built from the location fix only, not from the place picker.
        params.put("gridLocation", lat + "," + lon);
        params.put("checkType", type_id);
        params.put("checkInfo", desribe.getText().toString().trim());
        params.put("mark", beizhu.getText().toString());

        // When this round uploaded first-group photos, the already stored entries are appended to
        // list1, and each entry with an aid adds "aid@ym_attachId," to the id string and "name*"
        // to the names. An upload {a1, Y, 7, p.jpg} plus a stored {a0, X, 3, q.jpg} give
        // "a1@Y_7,a0@X_3," and "p.jpg*q.jpg*".
        if (list1 != null && list1.size() != 0 && (picList1.size() > 0)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder attachmentName = new StringBuilder();
            for (int j = 0; j < picList1.size(); j++) {
                if (!TextUtils.isEmpty(picList1.get(j).getAid())) {
                    list1.add(picList1.get(j));
                }

            }
            for (int j = 0; j < list1.size(); j++) {
                if (!TextUtils.isEmpty(list1.get(j).getAid())) {
                    sb.append(list1.get(j).getAid() + "@" + list1.get(j).getYm() + "_" + list1.get(j).getAttachId() + ",");
                    attachmentName.append(list1.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentName", attachmentName);
            params.put("attachmentId", sb);
        } else if (list1 == null && (picList1.size() > 0)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder attachmentName = new StringBuilder();
            for (int j = 0; j < picList1.size(); j++) {
                if (!TextUtils.isEmpty(picList1.get(j).getAid())) {
                    sb.append(picList1.get(j).getAid() + "@" + picList1.get(j).getYm() + "_" + picList1.get(j).getAttachId() + ",");
                    attachmentName.append(picList1.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentName", attachmentName);
            params.put("attachmentId", sb);
        } else {
            params.put("attachmentName", "");
            params.put("attachmentId", "");
        }

        // Same building for the second group, under keys ending in 2.
        if (list2 != null && list2.size() != 0 && (picList2.size() > 0)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder attachmentName = new StringBuilder();
            for (int j = 0; j < picList2.size(); j++) {
                if (!TextUtils.isEmpty(picList2.get(j).getAid())) {
                    list2.add(picList2.get(j));
                }

            }
            for (int j = 0; j < list2.size(); j++) {
                if (!TextUtils.isEmpty(list2.get(j).getAid())) {
                    sb.append(list2.get(j).getAid() + "@" + list2.get(j).getYm() + "_" + list2.get(j).getAttachId() + ",");
                    attachmentName.append(list2.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentName2", attachmentName);
            params.put("attachmentId2", sb);
        } else if (list2 == null && (picList2.size() > 0)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder attachmentName = new StringBuilder();
            for (int j = 0; j < picList2.size(); j++) {
                if (!TextUtils.isEmpty(picList2.get(j).getAid())) {
                    sb.append(picList2.get(j).getAid() + "@" + picList2.get(j).getYm() + "_" + picList2.get(j).getAttachId() + ",");
                    attachmentName.append(picList2.get(j).getAttachName() + "*");
                }
            }
            params.put("attachmentName2", attachmentName);
            params.put("attachmentId2", sb);
        } else {
            params.put("attachmentName2", "");
            params.put("attachmentId2", "");
        }
        // "detail" updates the record by checkId; any other flag inserts. Success requires the
        // response's "flag" to be true, and a missing or false flag only closes the dialog.
        RequestPost_Host(flag.equals("detail") ? "/gridCheck/updateByPrimaryKeySelective" : "/gridCheck/insertSelective", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject object = JSON.parseObject(o.toString());
                Boolean data = object.getBoolean("flag");
                if (Boolean.TRUE.equals(data)) {
                    // Submit opens the event form with flag "turn", the grid id, the sub-grid
                    // label, address, description, time and the first group's attachments; its
                    // return under code 10 closes this screen.
                    if (EventType) {
                        Intent intent = new Intent(mContext, EventInfoActivity.class);
                        intent.putExtra("flag", "turn");
                        intent.putExtra("gridId", grid_id);
                        intent.putExtra("gridName", subCommunity.getText().toString());
                        intent.putExtra("address", address.getText().toString().trim());
                        intent.putExtra("desribe", desribe.getText().toString().trim());
                        intent.putExtra("time", time.getText().toString().toString());
                        intent.putExtra("piclist", (Serializable) picList1);
                        startActivityForResult(intent, 10);
                        DialogUtil.getInstance().dismissProgressDialog();
                    } else {
                        // Save only: RESULT_OK tells the caller the record was stored before this
                        // screen closes.
                        setResult(RESULT_OK);
                        AppManager.getAppManager().finishActivity();
                        DialogUtil.getInstance().dismissProgressDialog();
                    }

                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        }));
    }

    //高德地图定位的代码
    public AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    /**
     * Configured in setUpMap and used by mLocationClient.
     */
    public AMapLocationClientOption mLocationOption = null;//声明AMapLocationClientOption对象

    /**
     * Runs when permission code 100 is granted. It asks for a high-accuracy fix with an address, a
     * 5000 ms network timeout and no cached location, then starts the client; fixes reach
     * mLocationListener.
     */
    @PermissionSuccess(requestCode = 100)
    private void setUpMap() {
        //初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);//设置是否返回最新的定位内容
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setHttpTimeOut(5000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Denial only shows a toast; the address can still be chosen through the place picker.
     */
    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        ShowToast("定位权限获取失败");
    }

    /**
     * Only a fix with a non-empty address updates lat, lon and the address text, overwriting any
     * picked address. Otherwise a toast shows and lat and lon keep their earlier values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                lat = String.valueOf(aMapLocation.getLatitude());//获取纬度
                lon = String.valueOf(aMapLocation.getLongitude());//获取经度
                address.setText(aMapLocation.getAddress());
            } else {
                ShowToast("定位信息获取失败,请稍后再试");
            }
        }
    };

    /**
     * Releases the location client made in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
