/*
 * Shows a folder-and-file list for one sort type, with a private view (type "0") and a shared view
 * (type "1") chosen by a radio group. getKnowData and getShareKnowData fetch a list over HTTP,
 * fill the shared knowBeen list, and show it in listview through FilePrivateAdapter, swapping in
 * the nodata text when the result is empty or the status is false. Tapping a folder starts another
 * instance of this activity for that folder, with secend set so the radio group is hidden. Tapping
 * a file opens the detail screen, and the title-right button offers create screens. Results from
 * those screens, and coming back to this screen after onPause, trigger a reload.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.FilePrivateAdapter;
import com.gartelio.xtongda.http.RequestException;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.FileKnowBean;
import com.gartelio.xtongda.model.FileKnowFloder;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilePrivateActivity extends BaseActivity {
    private List<FileKnowBean> SearchKnowBeen = new ArrayList<>();
    /**
     * Set from the "sortType" extra in onCreate before initView runs. It is passed on to the
     * adapter and the create and detail screens, and it is sent as sortType by getKnowData inside
     * a folder.
     */
    private String getType = "";
    /**
     * Stays empty unless the intent carries "id". An empty value makes the search box run the
     * global search instead of the in-folder search, and it is sent as sortId on every reload.
     */
    private String getId = "";
    /**
     * All three flags are forced to true in initView, and only newPrive is read, where it gates
     * the add button.
     */
    private Boolean delPrive = false;
    private Boolean newPrive = false;
    private Boolean updatePrive = false;
    private PullToRefreshListView listview;
    private FilePrivateAdapter adapter;
    private List<FileKnowBean> knowBeen;
    private TextView nodata;
    /**
     * Page number sent only when getKnowData loads sortId "0" inside a folder. Pull-down and
     * onResume set it to 1, pull-up increments it, and opening a folder sets it to 0.
     */
    private int pageSize = 1;
    private TextView title;
    private TextView titleRight;
    private int size = 0;

    private PopupWindow mPopupWindow;
    private View popupWindow_view;
    private ClearEditText et_search;
    private String sortParent;
    /**
     * type holds "0" for the private view or "1" for the shared view. It starts from the intent,
     * falls back to "0", changes with the radio group and is forwarded to child screens.
     */
    RadioGroup mRadioGroup;
    RadioButton mPrivateRb,mOtherRb;
    String type = "0";


    private List<FileKnowBean> knowShareBeen;

    private FilePrivateAdapter mShareAdapter;
    /**
     * Last parsed responses. doShareFile and doPrivateFile read these fields instead of taking a
     * parameter, so each must be assigned before its handler runs.
     */
    private FileKnowFloder mFileShareFloder;

    private FileKnowFloder mFileKnowFloder;

    private PullToRefreshListView mShareListView;

    /**
     * True only for screens opened by tapping a folder, where the private/shared switch is hidden.
     */
    boolean secend = false;

    /**
     * Comes from the launching intent. In shared mode, opening a folder passes that folder's
     * MANAGE_USER value to the child, and file opens here pass this value on.
     */
    private int editPriv = 0;

    /**
     * Only afterTextChanged acts. When the box becomes empty, for example through the clear
     * button, the current folder is reloaded so search results are replaced by the normal list.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 0) {
                getKnowData(getId);
            }
        }
    };


    /**
     * Order matters: getType is read first, then initView sets getId, sortParent and type, and
     * only then can getKnowData choose its endpoint from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_private);
        getType = getIntent().getStringExtra("sortType");
        initView();
        getKnowData(getId);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        knowBeen = new ArrayList<>();
        knowShareBeen = new ArrayList<>();

        // Falling back to "0" keeps later type.equals calls from seeing null when the extra is
        // absent.
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)){
            type = "0";
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_prioth);
        mOtherRb = (RadioButton) findViewById(R.id.rb_share);
        mPrivateRb = (RadioButton) findViewById(R.id.rb_private);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);

        initShareList();

        nodata = (TextView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        editPriv = getIntent().getIntExtra("editPriv",0);

        // sortParent is only set when an "id" is passed. On the top-level screen it stays null,
        // which sends getKnowData down its FileBoxperGet branch.
        if (getIntent().hasExtra("id")) {
            getId = getIntent().getStringExtra("id");
            sortParent = getIntent().getStringExtra("sortParent");
        }
        // The search key searches everywhere on the top-level screen and within sortId getId
        // inside a folder. Returning false leaves the editor's default action handling in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if ("".equals(getId)) {
                    getKnowSearch(v.getText().toString().trim());
                } else {
                    getKnowSearch2(v.getText().toString().trim());
                }
                return false;
            }
        });
        et_search.addTextChangedListener(textWatcher);
        title.setText(getIntent().getStringExtra("title"));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The bean is read from the adapter the list view reports, using the position the
                // click supplies.
                FileKnowBean bean = (FileKnowBean) parent.getAdapter().getItem(position);
                // Only entries typed "folder" open a nested list. Every other type is treated as a
                // file and opens the detail screen.
                if (bean.getFileType().equals("folder")) {
                    pageSize = 0;

                    Intent intent = new Intent(FilePrivateActivity.this, FilePrivateActivity.class);
                    // id and sortParent both get the folder's sortId, so the child screen has a
                    // non-empty sortParent and loads through the folder branch of getKnowData.
                    intent.putExtra("id", bean.getSortId());
                    intent.putExtra("sortType", bean.getSortType());
                    intent.putExtra("sortParent", bean.getSortId());
                    intent.putExtra("title", bean.getSortName());
                    intent.putExtra("type", type);
                    // Only the shared view passes the folder's MANAGE_USER. A child opened from
                    // the private view keeps the default editPriv of 0.
                    if (type.equals("1")){
                        intent.putExtra("editPriv", bean.getAttributes().getMANAGE_USER());
                    }
                    intent.putExtra("secend", true);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(FilePrivateActivity.this, FileKnowDetailActivity.class);
                    // seTime takes precedence, and sendTime is used only when seTime is null or
                    // empty.
                    if (!TextUtils.isEmpty(bean.getSeTime())) {
                        intent.putExtra("time", bean.getSeTime());
                    } else {
                        intent.putExtra("time", bean.getSendTime());
                    }
                    intent.putExtra("content", bean.getContent());
                    intent.putExtra("title", bean.getSubject());
                    intent.putExtra("name", bean.getCreater());
                    intent.putExtra("name2", bean.getCreaterName());
                    intent.putExtra("sortId", bean.getSortId());
                    intent.putExtra("contentId", bean.getContentId());
                    intent.putExtra("contentNo", bean.getContentNo());
                    intent.putExtra("sortType", getType);
                    intent.putExtra("type", type);
                    intent.putExtra("editPriv", editPriv);
                    intent.putExtra("updatePriv", bean.getUpdatePriv());
                    intent.putExtra("fileBeans", (Serializable) bean.getAttachmentList());

                    // All screens started here use request code 1. onActivityResult does not check
                    // the code and reloads whenever RESULT_OK comes back with a "result" extra.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Because newPrive is always true here, the add button and its popup are always set up.
        updatePrive = true;
        newPrive = true;
        delPrive = true;


        if (newPrive) {
            titleRight.setBackgroundResource(R.mipmap.ic_title_add);
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(v);
                }
            });
        }

        // Both directions reload the same folder, and doPrivateFile replaces knowBeen rather than
        // appending. After two pull-ups pageSize is 3, which reaches the server as page=3 only on
        // the sortId "0" branch. The list mode was set to DISABLED above.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageSize = 1;
                getKnowData(getId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageSize ++;
                getKnowData(getId);
            }
        });

        secend = getIntent().getBooleanExtra("secend",false);
        if (secend){
            mRadioGroup.setVisibility(View.GONE);
        }else {
            mRadioGroup.setVisibility(View.VISIBLE);
        }

        // The buttons are checked before the change listener is attached below. This initial
        // setChecked therefore does not start a load, and the first load comes from onCreate.
        if (!TextUtils.isEmpty(type)){
            if (type.equals("0")){
                mPrivateRb.setChecked(true);
                et_search.setVisibility(View.VISIBLE);
            }else if (type.equals("1")){
                mOtherRb.setChecked(true);
                et_search.setVisibility(View.GONE);
            }
        }else {
            mPrivateRb.setChecked(true);
        }

        // Switching views reloads immediately: private through getKnowData(getId) and shared
        // through getShareKnowData. The search box is hidden in the shared view.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_private){
                    type = "0";
                    getKnowData(getId);
                    et_search.setVisibility(View.VISIBLE);
                }else if (checkedId == R.id.rb_share){
                    type = "1";
                    getShareKnowData();
                    et_search.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Builds a fresh adapter over the same knowBeen list each time it is called. The ShowNoData
     * callback lets the adapter itself swap the list for the nodata text.
     */
    private void setNewAdapter() {
        adapter = new FilePrivateAdapter(FilePrivateActivity.this, knowBeen, getType, new FilePrivateAdapter.ShowNoData() {
            @Override
            public void showNo() {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        });
        listview.setAdapter(adapter);
    }

    /**
     * Loads the shared entries into knowBeen and refreshes the current adapter in place. A new
     * adapter is created here only when none exists yet.
     */
    private void getShareKnowData() {
        RequestParams params = new RequestParams();
        params.put("sortType",getIntent().getStringExtra("sortType"));
        DialogUtil.getInstance().showProgressDialog(FilePrivateActivity.this);
        RequestGet(Info.FileKnowShareFile, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                mFileShareFloder = JSON.parseObject(response.toString(), FileKnowFloder.class);
                doShareFile();
            }

            @Override
            public void onFailure(Object error) {
                RequestException e = (RequestException) error;
                LogUtil.e("TAG_GSB", "msg=" + e.getMessage() + " code==" + e.getEcode());
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * A null parse result changes nothing on screen, and a false status shows only the empty view.
     * On success the list is replaced with getSetData, unlike the private path, which uses
     * getDatas.
     */
    private void doShareFile() {

        if (mFileShareFloder != null){
            if (mFileShareFloder.isStatus()){

                if (knowBeen != null && knowBeen.size() > 0) {
                    knowBeen.clear();
                }
                knowBeen.addAll(mFileShareFloder.getSetData());
                if (knowBeen.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                if (adapter == null) {
                    setNewAdapter();
                }
                adapter.notifyDataSetChanged();

            }else {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        }


    }

    private void initShareList() {

        mShareListView = (PullToRefreshListView) findViewById(R.id.listview2);

        mShareListView.setPullToRefreshOverScrollEnabled(false);
        mShareListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    /**
     * Searches by subject inside the current folder. The list is replaced only when the status is
     * true, an adapter already exists and datas is non-null. Any other outcome, including a
     * request failure, shows the empty view.
     */
    private void getKnowSearch2(String val) {
        String url = Info.FileSearchTwo;
        DialogUtil.getInstance().showProgressDialog(FilePrivateActivity.this, getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("sortType", getIntent().getStringExtra("sortType"));
        params.put("sortId", getId);
        params.put("subjectName", val.trim());
        RequestGet(url, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                mFileKnowFloder = JSON.parseObject(response.toString(),FileKnowFloder.class);
                if (mFileKnowFloder != null){
                    if (mFileKnowFloder.isStatus() && adapter != null && mFileKnowFloder.getDatas() != null) {
                        if (knowBeen != null && knowBeen.size() > 0) {
                            knowBeen.clear();
                        }
                        knowBeen.addAll(mFileKnowFloder.getDatas());
                        if (knowBeen.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            nodata.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Global search with serachType "1", where the response is a bare JSON array. Results are
     * applied only if an adapter already exists, and a failure just closes the dialog and leaves
     * the list as it was.
     */
    private void getKnowSearch(String val) {

        String url = Info.FileSearchAll;
        DialogUtil.getInstance().showProgressDialog(FilePrivateActivity.this, getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("serachType", "1");
        params.put("subject", val.trim());
        RequestGet(url, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (adapter != null) {
                    if (knowBeen != null && knowBeen.size() > 0) {
                        knowBeen.clear();
                    }
                    knowBeen.addAll(JSON.parseArray(response.toString(), FileKnowBean.class));
                    if (knowBeen.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Picks the endpoint from sortParent, sortId and type. At top level it calls FileBoxperGet
     * with sortParent "0". Inside a folder, sortId "0" calls FileKnowGetFile with userId, useFlag
     * and page. Any other folder calls FileKnow in the private view and FileKnowGetFile with
     * useFlag "false" in the shared view. For example, a private child screen for folder "12"
     * requests FileKnow with sortId=12.
     */
    public void getKnowData(String sortId) {
        RequestParams params = new RequestParams();
        String url = "";
        params.put("sortType",getIntent().getStringExtra("sortType"));
        if (!TextUtils.isEmpty(sortParent)) {
            params.put("sortId", sortId);
            params.put("sortType", getType);
            if (sortId.equals("0")){
                url = Info.FileKnowGetFile;
                params.put("userId", Cfg.loadStr(FilePrivateActivity.this,"userId",""));
                params.put("useFlag","false");
                params.put("page", pageSize);
            }else {
                if (type.equals("0")){
                    url = Info.FileKnow;
                }else {
                    url = Info.FileKnowGetFile;
                    params.put("useFlag","false");
                }
            }
        } else {
            url = Info.FileBoxperGet;
            params.put("sortParent", "0");
        }
        DialogUtil.getInstance().showProgressDialog(FilePrivateActivity.this);
        // The chosen URL is copied into a final local so the anonymous listener can tell which
        // endpoint answered.
        final String requestUrl = url;
        RequestGet(requestUrl, params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();

                // FileKnow answers with a bare array of beans. Every other endpoint answers with a
                // wrapper object, which doPrivateFile unpacks.
                if (Info.FileKnow.equals(requestUrl)){
                    // knowBeen is refilled with the parsed list, so later clear/addAll calls act on
                    // this list.
                    knowBeen.clear();
                    knowBeen.addAll(JSON.parseArray(response.toString(), FileKnowBean.class));
                    // A new adapter is attached only when the list is non-empty. An empty result
                    // just shows the nodata text.
                    if (knowBeen.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        setNewAdapter();
                    }
                }else {

                    mFileKnowFloder = JSON.parseObject(response.toString(),FileKnowFloder.class);
                    doPrivateFile();
                }
            }

            @Override
            public void onFailure(Object error) {
                RequestException e = (RequestException) error;
                LogUtil.e("TAG_GSB", "msg=" + e.getMessage() + " code==" + e.getEcode());
                DialogUtil.getInstance().dismissProgressDialog();
                // Only the failure path ends the refresh indicator.
                stopRefreshData();
            }
        });
    }

    /**
     * A null parse result leaves the screen unchanged, and a false status shows the empty view.
     * Otherwise knowBeen is refilled from getDatas, and a new adapter is created only when that
     * list is non-empty.
     */
    private void doPrivateFile() {

        if (mFileKnowFloder != null){
            if (mFileKnowFloder.isStatus()){
                if (knowBeen != null && knowBeen.size() > 0) {
                    knowBeen.clear();
                }
                knowBeen.addAll(mFileKnowFloder.getDatas());
                if (knowBeen.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    setNewAdapter();
                }
            }else {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Ends the pull-to-refresh indicator after a 1000 ms delay posted on the list view, not
     * immediately.
     */
    private void stopRefreshData(){

        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, 1000);

    }

    /**
     * isFirst is false on the first resume, so the load already started in onCreate is not
     * repeated. onPause sets it to true, so returning from any other screen reloads once.
     */
    boolean isFirst = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The page resets to 1 on every resume, whether or not a reload follows.
        pageSize = 1;
        if (isFirst) {
            isFirst = false;
            if (secend){
                mRadioGroup.setVisibility(View.GONE);
            }else {
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(type)){
                if (type.equals("0")){
                    mPrivateRb.setChecked(true);
                    getKnowData(getId);
                }else if (type.equals("1")){
                    // The shared view reloads the shared list only on the top-level screen. Inside
                    // a folder, the folder is reloaded through getKnowData.
                    if (TextUtils.isEmpty(sortParent)) {
                        getShareKnowData();
                    } else {
                        getKnowData(getId);
                    }
                    mOtherRb.setChecked(true);
                }
            }else {
                mPrivateRb.setChecked(true);
                getKnowData(getId);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = true;
    }

    @SuppressLint("InflateParams")
    private void showWindow(View parent) {

        popupWindow_view = View.inflate(this, R.layout.pop_dropbox_create,
                null);
        LinearLayout ll_konw_cfolder = (LinearLayout) popupWindow_view.findViewById(R.id.ll_konw_cfolder);
        LinearLayout ll_know_cfile = (LinearLayout) popupWindow_view.findViewById(R.id.ll_know_cfile);
        mPopupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent background drawable is set because, on older platform versions,
        // PopupWindow needs a background to be dismissed by outside touches or the back key.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.showAsDropDown(parent, 5, 5);

        /*
         * 设置监听方法
         */
        ll_konw_cfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FilePrivateActivity.this, DropBoxCreateDocuActivity.class);
                intent.putExtra("title", getString(R.string.dropbox_new));
                intent.putExtra("fileType", "file");
                intent.putExtra("sortType", getType);
                // For sort type "4" on the top-level screen (no "id" extra), the new entry goes
                // under parent "0". Otherwise the screen's sortParent is sent, which is null on a
                // top-level screen of another sort type.
                if (getType.equals("4") && !getIntent().hasExtra("id")) {
                    intent.putExtra("sortParent", "0");
                } else {
                    intent.putExtra("sortParent", sortParent);
                }
                startActivityForResult(intent, 1);
                mPopupWindow.dismiss();

            }
        });
        ll_know_cfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilePrivateActivity.this, FileNewActivity.class);
                // Same rule as above: sort type "4" at top level targets sortId "0", and any other
                // case targets the current folder id.
                if (getType.equals("4") && !getIntent().hasExtra("id")) {
                    intent.putExtra("sortId", "0");
                } else {
                    intent.putExtra("sortId", getId);
                }
                intent.putExtra("type", "new");                 // 类型：new 新建
                intent.putExtra("sortType", getType);
                startActivityForResult(intent, 1);
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * A reload happens only when a child returns RESULT_OK with a "result" extra. The shared view
     * at top level refreshes through getShareKnowData, and every other case refreshes through
     * getKnowData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data.hasExtra("result")) {
                if ("1".equals(type) && TextUtils.isEmpty(sortParent)) {
                    getShareKnowData();
                } else {
                    getKnowData(getId);
                }
            }
        }

    }

}
