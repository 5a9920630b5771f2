/*
 * Paged list of document workflow items for one category, given by the "type" extra, which picks
 * both the list endpoint and the detail URL. getData fetches 10 items per page: a first load
 * replaces the list and adapter, and a more-load appends to it. Pull-down, pull-up, search edits,
 * returning to the screen and a successful ShouHui call from the adapter's row callback all go
 * through getData, sharing the page and keyword fields. Tapping a row first copies bundled assets
 * to storage, then opens WorkFlowWebActivity with that row's workflow ids.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.DocumentPublishAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DocumentBean;
import com.gartelio.xtongda.qianzhang.utils.ClfUtil;
import com.gartelio.xtongda.qianzhang.utils.Constant;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentListActivity  extends BaseActivity implements DocumentPublishAdapter.WorkFlowMineAdapers {

    private PullToRefreshListView listview;
    private EditText et_search;
    private RelativeLayout nodata;
    private TextView title;
    private TextView tv_nodata;
    /**
     * Current page, counting from 1. A pull-up increments it before loading, and a failed
     * more-load decrements it back.
     */
    private int page = 1;
    /**
     * Last search text. getData sends it as the title filter only when it is non-empty.
     */
    private String keyword = "";
    /**
     * strFirst and strmore are the load flags that getData's callback compares to choose between
     * replacing and appending.
     */
    private String strFirst = "load_first";
    private String strmore = "load_more";
    private List<DocumentBean> documentBeanList = new ArrayList<DocumentBean>();
    /**
     * Set by the text watcher. When true, a pull-down only clears the search box, and the
     * resulting afterTextChanged does the reload and sets this flag again.
     */
    private Boolean isRefresh = false;
    private String type = "";
    private DocumentPublishAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        initView();
        // First load: page 1 with no keyword.
        getData(page+"",strFirst,"");
    }
    /**
     * Set by onPause, so coming back to this screen reloads page 1 with the current keyword. It starts
     * false, so onCreate's own load is not repeated by the first onResume.
     */
    Boolean isFirst = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst){
            isFirst = false;
            page = 1;
            getData(page+"",strFirst,keyword);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isFirst = true;
    }

    private void initView(){
        type = getIntent().getStringExtra("type");
        listview = (PullToRefreshListView) findViewById(R.id.daily_listview);
        et_search = (EditText) findViewById(R.id.et_search);
        nodata = (RelativeLayout) findViewById(R.id.daily_empty_list);
        title =  (TextView) findViewById(R.id.textTitleName);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText(R.string.no_document_data);
        title.setText(getIntent().getStringExtra("title"));
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(listener2);
        et_search.addTextChangedListener(textWatcher);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setMyData();
                Intent intent = new Intent(DocumentListActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("title", "");
                // Subtracts one because PullToRefreshListView counts its header as row 0, so the
                // first bean sits at position 1.
                DocumentBean documentBean = documentBeanList.get(position-1);
                String url = "";
                // outdaiban and receive rows open WorkFlowDetail with opFlag and status 0. Every
                // other type uses WorkFlowDetail2 with status 1.
                if(type.equals("outdaiban") || type.equals("receive")){
                    url = Cfg.loadStr(DocumentListActivity.this, "regUrl", "") + Info.WorkFlowDetail
                            + "&flowId=" + documentBean.getFlowId()+"&prcsId="+documentBean.getRealPrcsId()
                            + "&flowStep="+documentBean.getStep()
                            +"&runId="+documentBean.getRunId()+"&tabId="+documentBean.getId()+"&tableName="
                            +documentBean.getTableName()+"&isNomalType=false&opFlag="+documentBean.getOpFlag();
                    intent.putExtra("status", "0");
                }else{
                    url = Cfg.loadStr(DocumentListActivity.this, "regUrl", "") + Info.WorkFlowDetail2
                            + "&flowId=" + documentBean.getFlowId()+"&prcsId="+documentBean.getRealPrcsId()
                            + "&flowStep="+documentBean.getStep()
                            +"&runId="+documentBean.getRunId()+"&tabId="+documentBean.getId()+"&tableName="
                            +documentBean.getTableName()+"&isNomalType=false";
                    intent.putExtra("status", "1");
                }
                intent.putExtra("title", "");
                intent.putExtra("runId",documentBean.getRunId());
                intent.putExtra("url", url);
                intent.putExtra("type", "form");
                intent.putExtra("id",documentBean.getId());
                // The extras cross the bean fields: flowStep carries getFlowPrcs, while prcsId
                // carries getStep.
                intent.putExtra("flowStep",documentBean.getFlowPrcs());
                intent.putExtra("flowId",documentBean.getFlowId());
                intent.putExtra("prcsId",documentBean.getStep());
                intent.putExtra("flowPrcs", documentBean.getFlowPrcs());
                // flowProcess is a JSON string. When it is null, the allowBack and signlock extras
                // are left out.
                if(documentBean.getFlowProcess() != null){
                    JSONObject flowProcess = JSON.parseObject(documentBean.getFlowProcess());
                    intent.putExtra("allowBack",flowProcess.getString("feedback"));
                    intent.putExtra("signlock", flowProcess.getString("signlook"));
                }
                startActivity(intent);
            }
        });

    }



    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When no search is active, a pull-down resets the keyword and reloads page 1 as a
            // first load.
            if(isRefresh){
                isRefresh = false;
                et_search.setText("");
            }else{
                keyword = "";
                page = 1;
                getData(page+"",strFirst,keyword);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request is sent, and onFailure undoes the step.
            page = page + 1;
            getData(page+"",strmore,keyword);
        }
    };


    /***
     * textWatcher监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit starts a new page-1 search, so each typed character sends its own
            // request.
            isRefresh = true;
            keyword = editable.toString();
            page = 1;
            getData(page+"",strFirst,keyword);
        }
    };

    /**
     * 获取列表
     * @param pageNum
     * @param loadFlag
     * @param keyword
     */
    public void getData(String pageNum,final String loadFlag,String keyword){
        RequestParams params = new RequestParams();
        String url = "";
        params.put("documentType",getIntent().getStringExtra("documentType"));
        // Types come in pairs: outdaiban/receive use DocumentPublish, yishou/yifa use
        // DocumentYiFa, and mine/mineReceive use DocumentMine. Any other type leaves url empty.
        if(type.equals("outdaiban") || type.equals("receive")){
            url = Info.DocumentPublish;
        }else if(type.equals("yishou") || type.equals("yifa")){
            url = Info.DocumentYiFa;
        }else if(type.equals("mine") || type.equals("mineReceive")){
            url = Info.DocumentMine;
        }
        params.put("page", pageNum);
        // Page size is fixed at 10, which pairs with the page counter above.
        params.put("pageSize", "10");
        if(!TextUtils.isEmpty(keyword)){
            params.put("title",keyword);
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(url,params,new RequestListener(){

            @Override
            public void onSuccess(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(msg.toString());
                JSONArray array = jsonObject.getJSONArray("datas");
                // Four cases are handled. A first load with data builds a new list and adapter,
                // and a more-load with data appends and notifies the adapter. A first load with no
                // data shows the empty view, and a more-load with no data shows a toast.
                if (loadFlag.equals(strFirst) && array.size() != 0) {
                    documentBeanList = JSON.parseArray(array.toString(),DocumentBean.class);
                    nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter = new DocumentPublishAdapter(DocumentListActivity.this, documentBeanList,type);
                    adapter.setFlowMineAdaper(DocumentListActivity.this);
                    listview.setAdapter(adapter);
                }else if (loadFlag.equals(strmore) && array.size() != 0) {
                    documentBeanList.addAll(JSON.parseArray(array.toString(),DocumentBean.class));
                    nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else if (loadFlag.equals(strFirst) && array.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }else if(loadFlag.equals(strmore) && array.size() == 0){
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Ends the pull indicator.
                listview.onRefreshComplete();
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Only a failed more-load rolls the page back, so the next pull-up asks for the
                // same page again.
                if(loadFlag.equals(strmore)){
                    page = page - 1;
                }
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Makes sure PHOTO_DIR exists, then copies every file in the "dianju" asset folder. IO errors
     * are printed and swallowed, so the row still opens.
     */
    public void setMyData(){
        try {
            File dir = new File(Info.PHOTO_DIR);
            if (!dir.exists()){
                dir.mkdirs();
            }
            String[] fileNames = mContext.getAssets().list("dianju");
            copyFiles(fileNames);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void copyFiles(String[] filenames) throws IOException{
        //循环复制每一个文件至手机sd卡
        for(String filename : filenames){
            // Files already found under PROJECT_PATH are skipped, so each asset is copied only
            // once.
            if (!ImageTools.findPhotoFromSDCard(Constant.PROJECT_PATH, filename)) {
                InputStream in = mContext.getAssets().open("dianju" + File.separator + filename);
                ClfUtil.saveTo(in, Constant.PROJECT_PATH + filename );
            }
        }
    }

    /**
     * Adapter callback for a row. It sends ShouHui with the row's step as prcsId and realPrcsId as
     * flowPrcs. On success it reloads page 1 as a first load, which replaces the
     * whole list.
     */
    @Override
    public void tiaomu(int position, List<DocumentBean> docus) {
        RequestParams params = new RequestParams();
        params.put("prcsId",docus.get(position).getStep());
        params.put("runId",docus.get(position).getRunId());
        params.put("flowPrcs",docus.get(position).getRealPrcsId());
        // The userId comes from stored config and is "" when none is saved.
        params.put("userId",Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("tabId",docus.get(position).getId());
        params.put("tableName",docus.get(position).getTableName());
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.ShouHui,params,new RequestListener(){

            @Override
            public void onSuccess(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(msg.toString());
                page = 1;
                // Reloads with an empty keyword even if the search box still holds text.
                getData(page+"",strFirst,"");
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
