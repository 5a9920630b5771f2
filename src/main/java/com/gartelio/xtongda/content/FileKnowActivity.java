/*
 * Shows a file cabinet listing of folders and files for a private (sortType "4") or public
 * (sortType "5") category in a pull-to-refresh list, with keyword search and an add menu. onCreate
 * reads the type, initView wires views, listeners and create privileges, then getKnowData picks an
 * endpoint from the type, sortParent and folder id. Each response handler fills the shared
 * knowBeen list and switches between the list and the no-data view. Tapping a folder opens another
 * instance of this activity for that folder, and tapping a file opens the detail screen. pageSize
 * drives paging of the public listing, and isFirst, set in onPause, makes onResume reload once
 * after the user returns.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.FileKnowAdapter;
import com.gartelio.xtongda.http.RequestException;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.FileKnowBean;
import com.gartelio.xtongda.model.FileKnowFloder;
import com.gartelio.xtongda.model.FileKnowsBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 文件柜
 *
 */
public class FileKnowActivity extends BaseActivity
{
    private PullToRefreshListView listview;
    /**
     * Rows shown by the adapter. Search and load callbacks clear and refill it in place, while the
     * FileKnow branch of getKnowData and the first public page can replace it and build a new
     * adapter.
     */
    private List<FileKnowBean> knowBeen;
    private List<FileKnowBean> SearchKnowBeen = new ArrayList<>();;
    private FileKnowAdapter adapter;
    private TextView nodata;
    /**
     * Category from the "sortType" extra: "4" is private and "5" is public, per the branch
     * comments in getKnowData.
     */
    private String getType = "";
    /**
     * Folder id from the "id" extra. It stays "" on the top-level screen, and that emptiness picks
     * the global search over the in-folder search.
     */
    private String getId = "";
    /**
     * Delete, create and manage privileges. For a public folder they come from the server in
     * isDelete; for any other type initView grants all three.
     */
    private Boolean delPrive = false;
    private Boolean newPrive = false;
    private Boolean updatePrive = false;
    private String keyword = "";
    private ClearEditText et_search;
    private TextView title;
    private TextView titleRight;

    private PopupWindow mPopupWindow;
    private View popupWindow_view;
    /**
     * Set only when the "id" extra is present, so it is null on the top-level screen. getKnowData
     * uses its emptiness to tell the private root from a private subfolder.
     */
    private String sortParent;
    /**
     * Page number for the public listing. Page 1 resets the list and builds a new adapter, pull-up
     * increments it, and onResume and the pull-down handler reset it to 1.
     */
    private int pageSize = 1;

    /**
     * Running count of folders plus files across loaded public pages. When it is below 10,
     * doPublicFile turns pull-up off.
     */
    private int size = 0;
    /**
     * Last parsed private listing or in-folder search response.
     */
    FileKnowFloder mFileKnowFloder;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_know);
        // getType must be read before initView, because initView chooses the list mode and the
        // privilege path from it.
        getType = getIntent().getStringExtra("sortType");
        initView();
        // getId is assigned inside initView, so the first load has to follow it.
        getKnowData(getId);
    }

    /**
     * Asks the server for the privilege attributes of public folder sortId. It maps DEL_USER,
     * NEW_USER and MANAGE_USER from 0/1 to the three flags; any other value leaves a flag
     * unchanged. The add button is wired only when the response flag is true and NEW_USER is 1.
     */
    private void isDelete(String sortId)
    {
        RequestParams params = new RequestParams();
        params.put("sortId", sortId);
        params.put("sortType", "5");
        ((BaseActivity)mContext).RequestGet("/newFileContent/getContentById",params, new RequestListener()
        {
            @Override public void onSuccess(Object response) {
                LogUtil.i("info", response.toString());
                FileKnowsBean bean = JSON.parseObject(response.toString(), FileKnowsBean.class);
                Boolean b = bean.isFlag();
                int del_USER = bean.getObject().getAttributes().getDEL_USER();
                if(del_USER == 0)
                    delPrive = false;
                else if(del_USER == 1)
                    delPrive = true;
                int new_USER = bean.getObject().getAttributes().getNEW_USER();
                if(new_USER == 0)
                    newPrive = false;
                else if(new_USER == 1)
                    newPrive = true;
                int manage_USER = bean.getObject().getAttributes().getMANAGE_USER();
                if(manage_USER == 0)
                    updatePrive = false;
                else if(manage_USER == 1)
                    updatePrive = true;
                // The check in initView runs before this asynchronous reply arrives, while
                // newPrive is still false for public folders, so the add button for that case is
                // set up here.
                if(b)
                {
                    //有权限新建文件夹
                    if(newPrive)
                    {
                        titleRight.setBackgroundResource(R.mipmap.ic_title_add);
                        titleRight.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                showWindow(v);
                            }
                        });
                    }
                }

            }

            @Override public void onFailure(Object error)
            {

            }
        });
    }

    /**
     * 初始化View
     */

    private void initView()
    {
        knowBeen = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setPullToRefreshOverScrollEnabled(false);
        // Public lists can pull both ways to refresh and page. Private lists cannot be pulled. Any
        // other type keeps the layout's default mode.
        if(TextUtils.equals("5", getType)){
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        } else if(TextUtils.equals("4", getType)){
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        nodata = (TextView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        // The "id" extra is only supplied when a folder row opens a nested screen, so the root
        // screen keeps getId "" and sortParent null.
        if(getIntent().hasExtra("id"))
        {
            getId = getIntent().getStringExtra("id");
            sortParent = getIntent().getStringExtra("sortParent");
        }
        // The editor action runs the global search at the top level and the folder search inside a
        // folder. Returning false lets the default action handling continue.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v , int actionId , KeyEvent event)
            {
                if("".equals(getId))
                {
                    getKnowSearch(v.getText().toString().trim());
                } else
                {
                    getKnowSearch2(v.getText().toString().trim());
                }
                return false;
            }
        });
        // Clearing the search box reloads page 1; see textWatcher.
        et_search.addTextChangedListener(textWatcher);
        title.setText(getIntent().getStringExtra("title"));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id)
            {
                FileKnowBean item = (FileKnowBean) parent.getAdapter().getItem(position);
                // A folder row passes its sortId as both "id" and "sortParent". That makes the
                // nested screen's getKnowData take the subfolder branch and lets its create menu
                // use this folder as the parent.
                if(item.getFileType().equals("folder"))
                {
                    // Reset to 0 here; onResume sets it back to 1 when this screen returns to the
                    // front.
                    pageSize = 0;
                    Intent intent2 = new Intent(FileKnowActivity.this , FileKnowActivity.class);
                    intent2.putExtra("id" , item.getSortId());
                    intent2.putExtra("sortType", item.getSortType());
                    intent2.putExtra("sortParent" , item.getSortId());
                    intent2.putExtra("title", item.getSortName());
                    startActivity(intent2);
                } else
                {
                    Intent intent = new Intent(FileKnowActivity.this , FileKnowDetailActivity.class);
                    // The display time prefers seTime and falls back to sendTime when seTime is
                    // null or empty.
                    if(!TextUtils.isEmpty(item.getSeTime())){
                        intent.putExtra("time" , item.getSeTime());
                    }else{
                        intent.putExtra("time" , item.getSendTime());
                    }
                    intent.putExtra("content" , item.getContent());
                    intent.putExtra("title" , item.getSubject());
                    intent.putExtra("name" , item.getCreater());
                    intent.putExtra("name2" , item.getCreaterName());
                    intent.putExtra("sortId" , item.getSortId());
                    intent.putExtra("contentId" , item.getContentId());
                    intent.putExtra("contentNo", item.getContentNo());
                    intent.putExtra("sortType" , getType);
                    intent.putExtra("updatePriv" , item.getUpdatePriv());
                    intent.putExtra("fileBeans" , (Serializable)item.getAttachmentList());
                    // Request code 1; onActivityResult reloads the list when the detail screen
                    // returns a "result" extra.
                    startActivityForResult(intent , 1);
                }
            }
        });

        // Any type other than "5", including a missing one, grants all privileges locally. A
        // public folder asks the server. The public root keeps all three false, so it shows no add
        // button.
        if(TextUtils.isEmpty(getType) || !getType.equals("5")){
            updatePrive = true;
            newPrive = true;
            delPrive = true;
        }else{
            if(!TextUtils.isEmpty(getId)) {
                isDelete(getId);
            }
        }
        // For type "5" this is still false at this point, because isDelete replies later.
        if(newPrive)
        {
            titleRight.setBackgroundResource(R.mipmap.ic_title_add);
            titleRight.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showWindow(v);
                }
            });
        }

        // Pull-down restarts at page 1 and rebuilds the list. Pull-up requests the next page,
        // which doPublicFile appends to knowBeen.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageSize = 1;
                getKnowData(getId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++pageSize;
                getKnowData(getId);
            }
        });
    }

    /***
     * 附件个人搜索接口
     * @param keyword
     */
    private void getKnowSearch2(final String keyword)
    {
        String url = Info.FileSearchTwo;
        DialogUtil.getInstance().showProgressDialog(
                FileKnowActivity.this , getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("sortType" , getIntent().getStringExtra("sortType"));
        params.put("sortId" , getId);
        params.put("subjectName" , keyword.trim());
        RequestGet(url , params , new RequestListener()
        {
            @Override
            public void onSuccess(Object response)
            {
                DialogUtil.getInstance().dismissProgressDialog();
                mFileKnowFloder = JSON.parseObject(response.toString(), FileKnowFloder.class);

                if(mFileKnowFloder != null) {
                    if(mFileKnowFloder.isStatus() && adapter != null && mFileKnowFloder.getDatas() != null){
                        if(knowBeen != null && knowBeen.size() > 0){
                            knowBeen.clear();
                        }
                        knowBeen.addAll(mFileKnowFloder.getDatas());
                        if(knowBeen.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }else {
                            nodata.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Object error)
            {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }


    /***
     * 的到查询的条件
     */
    private void getKnowSearch(final String keyword)
    {
        String url = Info.FileSearchAll;
        DialogUtil.getInstance().showProgressDialog(this , getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();

        if(!TextUtils.isEmpty(getIntent().getStringExtra("sortType"))){
            if(getIntent().getStringExtra("sortType").equals("4")){
                params.put("serachType" , "1");
            }else {
                params.put("serachType" , "2");
            }
        }
        params.put("subject" , keyword.trim());
        RequestGet(url , params , new RequestListener()
        {
            @Override
            public void onSuccess(Object response)
            {
                DialogUtil.getInstance().dismissProgressDialog();
                // Results are dropped when no adapter has been built yet. On failure only the
                // dialog is closed, so the previous rows stay visible.
                if(adapter != null) {
                    if(knowBeen != null && knowBeen.size() > 0){
                        knowBeen.clear();
                    }
                    knowBeen.addAll(JSON.parseArray(response.toString() , FileKnowBean.class));
                    if(knowBeen.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object error)
            {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 搜索框输入文字监控
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s , int start , int count , int after)
        {
        }

        @SuppressLint("DefaultLocale") @Override
        public void onTextChanged(CharSequence s , int start , int before , int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.toString().length() == 0)
            {
                pageSize = 1;
                getKnowData(getId);
            }
        }
    };

    /**
     * Set in onPause and consumed once in onResume to reload after the user comes back. It starts
     * false, so the first onResume does not repeat the load from onCreate.
     */
    boolean isFirst = false;
    /**
     * 获取网络数据
     */
    public void getKnowData(String  id)
    {
        String url;
        RequestParams params = new RequestParams();
        //个人
        if(getIntent().getStringExtra("sortType").equals("4"))
        {
            params.put("sortType", getIntent().getStringExtra("sortType"));
            if(!TextUtils.isEmpty(sortParent)){
                params.put("sortId",id);
                params.put("sortType" , getType);
                if(id.equals("0")){
                    params.put("userId" , Cfg.loadStr(FileKnowActivity.this, "userId", ""));
                    url = Info.FileKnowGetFile;
                }else {
                    url = Info.FileKnow;
                }
            }else {
                params.put("sortParent" , "0");
                url = Info.FileBoxperGet;
            }
        } else
        {
            //公共
            params.put("page" , pageSize);
            params.put("useFlag" , false);
            if(!TextUtils.isEmpty(id))
            {
                params.put("sortId", getId);
                params.put("sortType" , getIntent().getStringExtra("sortType"));
            } else
            {
                params.put("sortId" , "0");
            }
            url = Info.FileKnowNew;
        }

        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();

                // Replies are routed by URL first and then by type. FileKnow returns a plain array
                // and gets a fresh adapter. Other private replies go to doPrivateFile. Public
                // replies are parsed as a JSON object for doPublicFile.
                if(Info.FileKnow.equals(url)) {
                    knowBeen = JSON.parseArray(response.toString(), FileKnowBean.class);
                    // An empty FileKnow reply only shows the no-data view; the current adapter is
                    // kept.
                    if(knowBeen.size() == 0)
                    {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else
                    {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter = new FileKnowAdapter(FileKnowActivity.this, knowBeen, getType, new FileKnowAdapter.ShowNoData()
                        {
                            @Override public void showNo()
                            {
                                nodata.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }
                        });
                        listview.setAdapter(adapter);
                    }
                }else if(TextUtils.equals("4", getType)){//私有文件
                    mFileKnowFloder = JSON.parseObject(response.toString(), FileKnowFloder.class);
                    doPrivateFile();
                }else if(TextUtils.equals("5", getType)){//公共文件
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        doPublicFile(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                RequestException e = (RequestException) error;
                LogUtil.e("TAG_GSB", "msg=" + e.getMessage() + " code==" + e.getEcode());
                DialogUtil.getInstance()
                        .dismissProgressDialog();
                // On failure the refresh spinner is stopped here; on success it is stopped only
                // inside doPublicFile.
                stopRefreshData();

            }
        });
    }

    /**
     * Expects a "flag" of "true" and an "object" holding "folder" and "file" arrays. If both
     * arrays are empty on a later page, the current rows are kept and nothing else changes.
     */
    private void doPublicFile(JSONObject object){
        if(TextUtils.equals("true", object.optString("flag"))){
            JSONObject json = object.optJSONObject("object");
            JSONArray folders = json.optJSONArray("folder");
            JSONArray files = json.optJSONArray("file");
            if((folders == null || folders.length() <= 0) && (files == null || files.length() <= 0)){
                if(pageSize == 1){
                    nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }else {
                // size restarts on page 1 and then accumulates. Example: page 1 returns 3 folders
                // and 4 files, so size is 7 (below 10) and pull-up is turned off. If page 1
                // returns 10 items and page 2 returns 5, size reaches 15 and both directions stay
                // on.
                if (pageSize == 1) {
                    size = 0;
                }
                if (folders != null) {
                    size += folders.length();
                }

                if (files != null) {
                    size += files.length();
                }

                mFileKnowFloder = new FileKnowFloder();


                // Page 1 empties the list, or creates it if it is empty or null, before the new
                // rows go in. Later pages append.
                if (pageSize == 1) {
                    if (knowBeen != null && knowBeen.size() > 0) {
                        knowBeen.clear();
                    } else {
                        knowBeen = new ArrayList<>();
                    }
                }
                doPublicFile(folders, files);

                nodata.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // Page 1 binds a new adapter to the rebuilt list; later pages only notify the
                // existing one.
                if (1 == pageSize) {
                    adapter = new FileKnowAdapter(FileKnowActivity.this, knowBeen, getType, new FileKnowAdapter.ShowNoData() {
                        @Override
                        public void showNo() {
                            nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    });
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (size < 10) {
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }else {
            nodata.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
        // Runs on every path so the pull animation always ends.
        stopRefreshData();
    }

    /**
     * Folders are turned into beans only while pageSize is below 2, so later pages append files
     * only. A "newPriv" of "1" sets the make privilege, "managerPriv" sets the update privilege,
     * and "deletePriv" sets DEL_USER to 1, otherwise 0. File entries are mapped straight to beans
     * by fastjson.
     */
    private void doPublicFile(JSONArray folders ,JSONArray files){
        if(folders != null && folders.length() > 0 && pageSize < 2){
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.optJSONObject(i);
                FileKnowBean bean = new FileKnowBean();
                bean.setDownloadPriv(folder.optString("downloadPriv"));
                if(TextUtils.equals("1", folder.optString("newPriv"))){
                    bean.setMakePriv(true);
                }else {
                    bean.setMakePriv(false);
                }

                if(TextUtils.equals("1", folder.optString("managerPriv"))){
                    bean.setUpdatePriv(true);
                }else {
                    bean.setUpdatePriv(false);
                }

                bean.setSortId(folder.optString("sortId"));
                bean.setSortParent(folder.optString("sortParent"));
                bean.setSortName(folder.optString("sortName"));
                FileKnowBean.AttributesBean attributesBean = new FileKnowBean.AttributesBean();
                if(TextUtils.equals("1", folder.optString("deletePriv"))){
                    attributesBean.setDEL_USER(1);
                }else {
                    attributesBean.setDEL_USER(0);
                }
                bean.setAttributes(attributesBean);
                // A folder entry without a "fileType" key is marked "folder", which is what the
                // row click checks to open a nested listing.
                if(!folder.has("fileType")){
                    bean.setFileType("folder");
                }else {
                    bean.setFileType("file");
                }
                // Carries this screen's type so a nested screen opened from the row keeps the same
                // category.
                bean.setSortType(getIntent().getStringExtra("sortType"));
                knowBeen.add(bean);
            }
        }

        if(files != null && files.length() > 0){
            List<FileKnowBean> bean = JSON.parseArray(files.toString(), FileKnowBean.class);
            knowBeen.addAll(bean);
        }
    }

    /**
     * When status is true, the list is refilled in place and a new adapter is bound if rows exist;
     * an empty result shows the no-data view. A false status also shows the no-data view. A null
     * response object leaves the screen unchanged.
     */
    private void doPrivateFile(){
        if(mFileKnowFloder != null) {
            if(mFileKnowFloder.isStatus()){
                if(knowBeen != null && knowBeen.size() > 0){
                    knowBeen.clear();
                }
                knowBeen.addAll(mFileKnowFloder.getDatas());
                if(knowBeen.size() == 0){
                    nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }else {
                    nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter = new FileKnowAdapter(FileKnowActivity.this, knowBeen, getType, new FileKnowAdapter.ShowNoData() {
                        @Override
                        public void showNo() {
                            nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    });
                    listview.setAdapter(adapter);
                }
            }else {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Ends the pull-to-refresh state after a 1000 ms delay posted on the list view.
     */
    private void stopRefreshData(){
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the front restarts paging. It also restores pull in both directions for
        // public lists, since a short last page may have switched the mode to PULL_FROM_START.
        pageSize = 1;
        if(TextUtils.equals("5", getType)){
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if(isFirst){
            isFirst = false;
            getKnowData(getId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = true;
    }

    /**
     * Shows a two-option menu just below the add button, offset 5 px in both directions. A
     * background drawable is set, transparent here, so that outside touches can dismiss a
     * PopupWindow on older Android versions.
     */
    @SuppressLint("InflateParams")
    private void showWindow(View parent)
    {
        popupWindow_view = View.inflate(this , R.layout.pop_dropbox_create , null);
        LinearLayout folderLayout = (LinearLayout) popupWindow_view.findViewById(R.id.ll_konw_cfolder);
        LinearLayout fileLayout = (LinearLayout) popupWindow_view.findViewById(R.id.ll_know_cfile);
        mPopupWindow = new PopupWindow(popupWindow_view , ViewGroup.LayoutParams.WRAP_CONTENT ,
                                       ViewGroup.LayoutParams.WRAP_CONTENT , true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAsDropDown(parent , 5 , 5);
        folderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FileKnowActivity.this , DropBoxCreateDocuActivity.class);
                intent.putExtra("title" , getString(R.string.dropbox_new));
                intent.putExtra("fileType", "file");
                intent.putExtra("sortType" , getType);
                // At the private root there is no "id" extra, so "0" is sent as the parent;
                // elsewhere this screen's sortParent is sent.
                if(getType.equals("4") && !getIntent().hasExtra("id")){
                    intent.putExtra("sortParent" , "0");
                }else{
                    intent.putExtra("sortParent" , sortParent);
                }

                startActivityForResult(intent , 1);
                mPopupWindow.dismiss();
            }
        });

        fileLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FileKnowActivity.this , FileNewActivity.class);
                // The same root rule applies: "0" at the private root, otherwise the current
                // folder id.
                if(getType.equals("4") && !getIntent().hasExtra("id")){
                    intent.putExtra("sortId" , "0");
                }else{
                    intent.putExtra("sortId" , getId);
                }
                intent.putExtra("type" , "new");
                intent.putExtra("sortType" , getType);
                startActivityForResult(intent , 1);
                mPopupWindow.dismiss();
            }
        });
    }



    /**
     * Reloads the current listing only when a child screen finishes with RESULT_OK and its data
     * carries a "result" extra.
     */
    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data)
    {
        super.onActivityResult(requestCode , resultCode , data);
        if(resultCode == RESULT_OK)
        {
            if(data.hasExtra("result"))
            {
                getKnowData(getId);
            }
        }
    }


}
