/*
 * Shows document workflow entries in a pull-to-refresh list under four tabs, with paging and
 * keyword search, and opens a tapped entry in WorkFlowWebActivity. The fields type, documentType,
 * page and keyword hold the current query; tab clicks, pulls, the search box and the adapter
 * callback all change them and then call getData. getData picks the endpoint from type and sends
 * one request. On success a first load replaces documentBeanList and builds a new adapter, while a
 * load-more appends to the list and notifies the adapter. Item clicks read documentBeanList to
 * build the detail URL and extras.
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
import com.gartelio.xtongda.model.WorkAllName;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.qianzhang.utils.ClfUtil;
import com.gartelio.xtongda.qianzhang.utils.Constant;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the four tab views and as the DocumentPublishAdapter callback
 * target, so the adapter can call tiaomu back on this activity.
 */
public class DocunebtMineActivity extends BaseActivity implements View.OnClickListener, DocumentPublishAdapter.WorkFlowMineAdapers {

    /*--------------搜索界面控件定义-----------------*/
    private DocumentPublishAdapter adapter;
    private PullToRefreshListView listview;
    private EditText et_search;
    private RelativeLayout nodata_layout;
    RelativeLayout work_state, work_more;
    private TextView tv_nodata;
    View frm;
    /**
     * Filled with an empty list in initView.
     */
    List<WorkAllName.ObjBean> mList;
    SpinerPopWindow<WorkAllName.ObjBean> mSpinerPopWindow;
    WorkAllName mWorkName;
    // 定义数据接收集合
    private List<WorkFlowBean> workFlowBeen;
    // 定义搜索后的数据集合
    private List<WorkFlowBean> SearchWorkFlowBeen = new ArrayList<>();
    /**
     * Mode tags passed as the second argument of getData; the success handler compares against
     * them to choose between replacing and appending.
     */
    private String strFirst = "load_first";
    private String strmore = "load_more";
    /**
     * Page number starting at 1, reset to 1 on every first load and raised by one on each pull-up.
     */
    private int page = 1;
    private String url = Info.WorkFlowNotDone;
    /**
     * Tab key set by onClick; getData and the item click branch on it, so it also decides the
     * endpoint and detail URL.
     */
    private String type;
    /**
     * Last text seen by the search watcher; an empty value also makes the watcher ignore a
     * programmatic clear.
     */
    private String keyword = "";
    /**
     * Sent as documentType: "0" for the first two tabs and "1" for the last two.
     */
    private String documentType;
    /*-----------------------结束------------------------*/
    private TextView textView1, textView2, textView3, textView4;
    /**
     * Current rows; replaced on each non-empty first load and appended on each non-empty
     * load-more, and read by index on item click.
     */
    private List<DocumentBean> documentBeanList = new ArrayList<>();
    String select = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_mine);
        initView();
        // Initial load uses the defaults set in initView, so it matches the first tab: page 1, no
        // title.
        getData(page + "", strFirst, "");
    }

    private void initView() {
        mList = new ArrayList<>();
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        frm = findViewById(R.id.frm);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // These defaults match the textView1 case in onClick.
        this.type = "outdaiban";
        documentType = "0";
        work_state = (RelativeLayout) findViewById(R.id.work_state);
        work_more = (RelativeLayout) findViewById(R.id.work_more);
        tv_nodata.setText(R.string.no_flow_msg);
        et_search = (EditText) findViewById(R.id.et_search);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
        // BOTH enables pull-down (refresh) and pull-up (next page), both handled by listener2.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(listener2);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        et_search.addTextChangedListener(textWatcher);

        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Asset files are copied to storage before every detail screen opens.
                setMyData();
                Intent intent = new Intent(DocunebtMineActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("title", "");
                // The offset of one maps list positions to list indices: position 1 reads element
                // 0.
                DocumentBean item = documentBeanList.get(position - 1);
                String url;

                // outdaiban and receive open WorkFlowDetail with opFlag added and status "0";
                // every other tab opens WorkFlowDetail2 with no opFlag and status "1".
                if(type.equals("outdaiban")||type.equals("receive")){
                    // The server base comes from the stored "regUrl" preference, with an empty
                    // default, followed by the detail path and the item's query parameters.
                    url = Cfg.loadStr(DocunebtMineActivity.this, "regUrl", "") + Info.WorkFlowDetail + "&flowId=" + item.getFlowId() + "&prcsId="
                            + item.getRealPrcsId() + "&flowStep=" + item.getStep() + "&runId="
                            + item.getRunId() + "&tabId=" + item.getId()
                            + "&tableName=" + item.getTableName()
                            + "&isNomalType=false"
                            +"&opFlag="+item.getOpFlag();
                    intent.putExtra("status", "0");
                }else{
                    url = Cfg.loadStr(DocunebtMineActivity.this, "regUrl", "") + Info.WorkFlowDetail2 + "&flowId=" + item.getFlowId() + "&prcsId="
                            + item.getRealPrcsId() + "&flowStep=" + item.getStep() + "&runId="
                            + item.getRunId() + "&tabId=" + item.getId()
                            + "&tableName=" + item.getTableName()
                            + "&isNomalType=false";
                    intent.putExtra("status", "1");
                }

                intent.putExtra("title", "");
                intent.putExtra("runId", item.getRunId());
                intent.putExtra("url", url);
                intent.putExtra("type", "form");
                intent.putExtra("id", item.getId());
                intent.putExtra("flowStep", item.getFlowPrcs());
                intent.putExtra("flowId", item.getFlowId());
                intent.putExtra("prcsId", item.getStep());
                intent.putExtra("flowPrcs", item.getFlowPrcs());

                // When present, flowProcess is a JSON string whose "feedback" and "signlook"
                // values are passed on as allowBack and signlock.
                if (item.getFlowProcess() != null) {

                    JSONObject jsonObject = JSON.parseObject(item.getFlowProcess());
                    intent.putExtra("allowBack", jsonObject.getString("feedback"));
                    intent.putExtra("signlock", jsonObject.getString("signlook"));

                }
                startActivity(intent);

            }

        });
    }

    /**
     * Creates PHOTO_DIR if needed and then copies the "dianju" assets; an IOException is only
     * printed, so the caller still opens the detail screen.
     */
    public void setMyData() {
        try {
            File localPath = new File(Info.PHOTO_DIR);
            if (!localPath.exists()) {
                localPath.mkdirs();
            }
            copyFiles(mContext.getAssets().list("dianju"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies each named asset into PROJECT_PATH only when ImageTools does not already find a file
     * of that name there, so existing files are kept. If "a.png" is already present, only the
     * other names are written.
     */
    void copyFiles(String[] filelist) throws IOException {
        for (String arrayFileName : filelist) {
            if(!ImageTools.findPhotoFromSDCard(Constant.PROJECT_PATH,arrayFileName))
                ClfUtil.saveTo(mContext.getAssets().open("dianju" + File.separator + arrayFileName),
                    Constant.PROJECT_PATH + arrayFileName);
        }
    }


    /**
     * 获取数据
     *
     * @param page
     * @param type 用于判断是第一次加载还是加载更多
     */
    public void getData(String page, final String type, final String title) {
        
        RequestParams params = new RequestParams();
        String url="";
        // documentType and page are sent on every request; the page number arrives as a string
        // such as "1".
        params.put("documentType",documentType);
        params.put("page", page);
        // The tab is read from this.type because the parameter named type holds the load mode. If
        // no branch matches, url stays empty.
        if(this.type.equals("outdaiban")||this.type.equals("receive")){
            url = Info.DocumentPublish;
        }else if(this.type.equals("yishou")||this.type.equals("yifa")){
            url = Info.DocumentYiFa;
        }else if(this.type.equals("mine")||this.type.equals("mineReceive")){
            url = Info.DocumentMine;
        }
        // Page size is fixed at 10 rows.
        params.put("pageSize", "10");
        // Title is sent only when non-empty, so an empty keyword gives the unfiltered list.
        if(!TextUtils.isEmpty(title))
            params.put("title", title);
        // Shows the progress dialog; both callbacks dismiss it.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(result.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                // Four outcomes: a first load with rows replaces the list and builds a fresh
                // adapter; a load-more with rows appends; a first load with no rows shows the
                // no-data layout; a load-more with no rows shows an end-of-list toast.
                if (type.equals(strFirst) && jsonArray.size() != 0) {
                    documentBeanList = JSON.parseArray(jsonArray.toString(), DocumentBean.class);
                    nodata_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter = new DocumentPublishAdapter(DocunebtMineActivity.this, documentBeanList,DocunebtMineActivity.this.type);
                    adapter.setFlowMineAdaper(DocunebtMineActivity.this);
                    listview.setAdapter(adapter);

                } else if (type.equals(strmore) && jsonArray.size() != 0) {
                    // Appends to documentBeanList, the list given to the current adapter, so
                    // notifyDataSetChanged is enough to show the new rows.
                    documentBeanList.addAll(JSON.parseArray(jsonArray.toString(), DocumentBean.class));
                    nodata_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else if (type.equals(strFirst) && jsonArray.size() == 0) {
                    // 当作为空时设置图标的显示
                    nodata_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else if (type.equals(strmore) && jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));

                }
                // Ends the pull indicator in every success branch.
                listview.onRefreshComplete();


            }

            @Override
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Rolls back the page raised by the pull-up, so the next pull-up asks for the same
                // page again: page 2 fails, page becomes 1, and the next pull asks for 2.
                if (type.equals(strmore))
                    DocunebtMineActivity.this.page--;
                listview.onRefreshComplete();
            }
        });

    }

    /**
     * Pull-down restarts from page 1 with no filter; pull-up asks for the next page with the
     * current keyword.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // 下拉，刷新再次请求数据
            page = 1;
            keyword = "";
            // Emptying the field fires the text watcher. It skips loading because keyword is
            // already empty, so only the getData below runs.
            et_search.setText("");
            getData(page + "", strFirst, keyword);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // 上拉，加载下一页数据
            page++;
            // page was already raised, so the request asks for the new page and getData appends
            // its rows.
            getData(page + "", strmore, keyword);
        }

    };


    /**
     * Resets every tab style and the search state, then sets the tab key, documentType and page 1,
     * highlights the tapped tab and starts a first load.
     */
    @Override
    public void onClick(View v) {
//        做标记改变样式
        changeTextViewColor();
        // keyword is emptied before the field so the text watcher treats the clear as programmatic
        // and does not send a second request.
        keyword = "";
        et_search.setText("");
        switch (v.getId()) {
            case R.id.textView1:
                // Tab mapping: textView1 is outdaiban/"0", textView2 yifa/"0", textView3
                // receive/"1", textView4 yishou/"1".
                type = "outdaiban";
                page = 1;
                documentType = "0";
                textView1.setTextColor(getResources().getColor(R.color.textcolor1));
                textView1.setBackgroundResource(R.drawable.apphub_top_left_focused);
                getData(page + "", strFirst, "");
                break;
            case R.id.textView2:
                type = "yifa";
                documentType = "0";
                page = 1;
                textView2.setTextColor(getResources().getColor(R.color.textcolor1));
                textView2.setBackgroundResource(R.drawable.apphub_top_middle_focused);
                getData(page + "", strFirst,"");
                break;
            case R.id.textView3:
                type = "receive";
                documentType = "1";
                page = 1;
                textView3.setTextColor(getResources().getColor(R.color.textcolor1));
                textView3.setBackgroundResource(R.drawable.apphub_top_middle_focuseds);
                getData(page + "", strFirst,"");
                break;
            case R.id.textView4:
                type = "yishou";
                documentType = "1";
                page = 1;
                textView4.setTextColor(getResources().getColor(R.color.textcolor1));
                textView4.setBackgroundResource(R.drawable.apphub_top_right_focused);
                getData(page + "", strFirst,"");
                break;

            default:
                break;
        }
    }

    /**
     * Puts all four tabs in their unselected colour and background; the onClick case then
     * highlights one.
     */
    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        textView1.setTextColor(getResources().getColor(R.color.title_button_white));
        textView1.setBackgroundResource(R.drawable.apphub_top_left);
        textView2.setTextColor(getResources().getColor(R.color.title_button_white));
        textView2.setBackgroundResource(R.drawable.apphub_top_middle);
        textView3.setTextColor(getResources().getColor(R.color.title_button_white));
        textView3.setBackgroundResource(R.drawable.apphub_top_middles);
        textView4.setTextColor(getResources().getColor(R.color.title_button_white));
        textView4.setBackgroundResource(R.drawable.apphub_top_right);
    }

    /**
     * Every edit to the search box may start a new first load from page 1.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // cleared is true only when the field is now empty and the previous keyword was not.
            // Deleting the last character of "a" gives cleared true and an unfiltered reload; a
            // programmatic clear after keyword was set to "" gives false.
            boolean cleared = s.length() == 0 && !keyword.isEmpty();
            keyword = s.toString();
            page = 1;
            // Empty text loads only when a keyword was set, so clearing the field in code after
            // resetting keyword does not start a second request.
            if(!et_search.getText().toString().isEmpty() || cleared)
                getData(page + "", strFirst, keyword);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter callback for the item at position. Here prcsId takes the step and flowPrcs takes the
     * real process id, the reverse of the detail URL. On success the list reloads as a first load
     * from page 1 with the current keyword.
     */
    @Override
    public void tiaomu(int position, List<DocumentBean> workAllName) {
            RequestParams params = new RequestParams();
        // prcsId gets the step and flowPrcs gets the real process id; all values come from the
        // item at position in the adapter's list.
        params.put("prcsId",workAllName.get(position).getStep());
        params.put("runId",workAllName.get(position).getRunId());
        params.put("flowPrcs",workAllName.get(position).getRealPrcsId());
        // userId comes from the stored preference, empty if unset.
        params.put("userId",Cfg.loadStr(getApplicationContext(),"userId",""));
        params.put("tabId",workAllName.get(position).getId());
        params.put("tableName",workAllName.get(position).getTableName());
            DialogUtil.getInstance().showProgressDialog(DocunebtMineActivity.this);
            RequestGet(Info.ShouHui, params, new RequestListener() {
                @Override
                public void onSuccess(Object result) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    JSONObject jsonObject = JSON.parseObject(result.toString());
                    // Reloads page 1 as a first load with the current keyword, so the list is
                    // rebuilt after the request.
                    page = 1;
                    getData(page + "", strFirst, keyword);
                }

                @Override
                public void onFailure(Object result) {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            });
    }


}
