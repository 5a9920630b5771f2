/*
 * Shows a paged list of notices that can be searched by keyword and filtered by notice type, with
 * pull-down refresh and pull-up loading. onCreate fetches the type options for the dropdown and
 * the first page of notices. Three fields hold the query state: page, keyword and codeId. Each
 * load request reads them in getNoticeData, where "load_first" replaces the list and adapter and
 * "load_more" appends to them. Tapping a notice saves its index under "position" in Cfg and opens
 * the detail screen; when that screen returns, onActivityResult reads the index back and marks the
 * notice read.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NoticeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.model.NoticelxBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.gartelio.xtongda.widget.view.SpinerPopWindows;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView pListView;
    private TextView toptext,titleRight,tv_nodata;
    private NoticeAdapter noticeAdapter;
    private RelativeLayout linearLayout;
    /**
     * Cells of the filter bar; only work_name has a case in onClick.
     */
    RelativeLayout work_name,work_state,work_more;
    private List<NoticeBean> noticeBeans;
    /**
     * The page number starts at 1. A pull-up raises it before the request, and the callbacks lower
     * it again when a "load_more" comes back empty or fails.
     */
    private int page=1;
    private int pageSize=10;
    private String getListUrl = "";
    private ClearEditText et_search;
    private String keyword = "";
    /**
     * Set when the search text changes, so the next pull-down clears the search box before
     * reloading.
     */
    private Boolean isRefresh = false;
    /**
     * Code number of the chosen notice type. "0" is the initial value and "-1" is the placeholder
     * entry; both are sent as typeId "0".
     */
    private String codeId = "0";

    ImageView pop_open1, pop_open2, pop_open3;
    TextView pop_text1, pop_text2, pop_text3;

    SpinerPopWindows<NoticelxBean.NOTIFYBean> mSpinerPopWindow;
    /**
     * The same list instance is passed to mSpinerPopWindow in initView and later refilled in place
     * by getAllType, so the popup shows the fetched types.
     */
    private List<NoticelxBean.NOTIFYBean> mList;
    NoticelxBean mWorkName;
    View frm;

    LinearLayout work_sx;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticel);
        initView();
        initData();
        getAllType();
        // The progress dialog is shown only for this first load; each list callback dismisses it
        // if it is still showing.
        DialogUtil.getInstance().showProgressDialog(this);
        getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first");
    }

    private void getAllType() {
        RequestParams params = new RequestParams();
        params.put("CodeNos", "NOTIFY");
        RequestGet("/code/GetDropDownBox", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                mWorkName = JSON.parseObject(obj.toString(), NoticelxBean.class);
                if (mWorkName != null) {
                    // Existing entries are cleared first, so a repeat fetch does not duplicate the
                    // options.
                    if (mList != null && mList.size()>0) {
                        mList.clear();
                    }
                    mList.addAll(mWorkName.getNOTIFY());
                    // A placeholder entry is put at index 0 with code "-1"; picking it clears the
                    // type filter, because "-1" maps to typeId "0".
                    NoticelxBean.NOTIFYBean bean = new NoticelxBean.NOTIFYBean();
                    bean.setCodeName("选择公告类型");
                    bean.setCodeNo("-1");
                    mList.add(0, bean);
                } else {
                    ShowToast(getString(R.string.process_error));
                }
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    public void initData() {
        // getNoticeData sends all list requests to this endpoint.
        getListUrl = Info.Notice;
        titleRight.setVisibility(View.GONE);
        toptext.setText(R.string.notice);
    }

    void initView(){
        mList=new ArrayList<>();
        toptext=(TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        et_search=(ClearEditText) findViewById(R.id.et_search);
        titleRight.setBackgroundResource(R.mipmap.ic_title_add);
        pListView=(PullToRefreshListView) findViewById(R.id.daily_listview);
        linearLayout=(RelativeLayout) findViewById(R.id.daily_empty_list);
        tv_nodata=(TextView) findViewById(R.id.tv_nodata);

        work_name=(RelativeLayout) findViewById(R.id.work_name);
        work_state=(RelativeLayout) findViewById(R.id.work_state);
        work_more=(RelativeLayout) findViewById(R.id.work_more);
        work_sx=(LinearLayout) findViewById(R.id.work_sx);

        pop_open1 = (ImageView) findViewById(R.id.pop_open1);
        pop_open2 = (ImageView) findViewById(R.id.pop_open2);
        pop_open3 = (ImageView) findViewById(R.id.pop_open3);
        pop_text1 = (TextView) findViewById(R.id.pop_text1);
        pop_text2 = (TextView) findViewById(R.id.pop_text2);
        pop_text3 = (TextView) findViewById(R.id.pop_text3);
        frm = findViewById(R.id.frm);

        work_name.setOnClickListener(this);
        work_state.setOnClickListener(this);
        work_more.setOnClickListener(this);

        tv_nodata.setText(R.string.no_notice_data);
        
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) in
        // listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        // Every edit of the search box starts a new search from page 1.
        et_search.addTextChangedListener(textWatcher);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                intent.putExtra("notifyId", noticeBeans.get(position-1).getNotifyId());
                // The index is stored in Cfg rather than a field, and onActivityResult reads it
                // back for request code 1.
                Cfg.saveInt(getApplicationContext(), "position", position-1);
                startActivityForResult(intent,1);
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, NoticeWriteActivity.class);
                // Opens the write screen with flag "1" and does not wait for a result.
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });
        // The popup is built on mList while that list is still empty; getAllType fills it later.
        mSpinerPopWindow = new SpinerPopWindows<>(this, mList, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        mSpinerPopWindow.setAnimationStyle(R.style.popmenu_animation);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pop_open1.setImageResource(R.mipmap.icon_click);
            mSpinerPopWindow.dismiss();
            // position indexes mList directly, so position 0 is the placeholder entry added in
            // getAllType.
            codeId = mList.get(position).getCodeNo();
            pop_text1.setText(mList.get(position).getCodeName());
            // Changing the filter restarts at page 1 and replaces the current list.
            page = 1;
            getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first");
        }

    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Hides the dim overlay shown in onClick and restores the closed-arrow icon, whichever
            // way the popup was closed.
            frm.setVisibility(View.GONE);
            pop_open1.setImageResource(R.mipmap.icon_noclick);
        }
    };
    
    /**
     * Builds the query from the page and pageSize arguments plus the shared codeId and keyword.
     * flag ("load_first" or "load_more") decides how the results are merged into the list.
     */
    public void getNoticeData(String page,String pageSize,final String flag){
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("useFlag","true");
        params.put("read", "");
        // For example, codeId "-1" or "0" sends typeId "0", and codeId "5" sends "5".
        if (codeId.equals("-1")||codeId.equals("0"))
            params.put("typeId", "0");
        else
            params.put("typeId", codeId);
        // The locale comes from the "lang" value saved in Cfg, converted by getCurrentLang, with
        // "" as the default.
        params.put("locales", getCurrentLang(Cfg.loadStr(getApplicationContext(),"lang","")));
        // With an empty keyword, queryField is left out entirely.
        if(!keyword.isEmpty()){
        	params.put("queryField", keyword);
        }
        RequestGet(getListUrl, params, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                // Four cases. A non-empty first page replaces the list; a non-empty next page
                // appends to it; an empty first page shows the empty view; an empty next page
                // undoes the page increment and shows a toast. For example, if page 3 comes back
                // empty, page returns to 2.
                if (flag.equals("load_first") && jsonArray.size() != 0) {
                    noticeBeans = JSON.parseArray(jsonObject.getJSONArray("obj").toString(),NoticeBean.class);
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    // Each first load makes a new adapter over the new list, so the adapter and
                    // noticeBeans always refer to the same list.
                    noticeAdapter = new NoticeAdapter(NoticeActivity.this, noticeBeans,"");
                    pListView.setAdapter(noticeAdapter);
                } else if (flag.equals("load_more") && jsonArray.size() != 0) {
                    noticeBeans.addAll(JSON.parseArray(jsonObject.getJSONArray("obj").toString(),NoticeBean.class));
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    noticeAdapter.notifyDataSetChanged();
                } else if (flag.equals("load_first") && jsonArray.size() == 0) {

                    linearLayout.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                } else if (flag.equals("load_more") && jsonArray.size() == 0) {
                    NoticeActivity.this.page--;
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Runs in every success case, so the pull indicator always stops.
                pListView.onRefreshComplete();
                if (DialogUtil.getInstance().isDialogShow()) {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Object obj) {
                // Only "load_more" raised page before the request, so only it is rolled back.
                if (flag.equals("load_more")) {
                    NoticeActivity.this.page--;
                }
                pListView.onRefreshComplete();
                if (DialogUtil.getInstance().isDialogShow()) {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each text change sets keyword and reloads from page 1; emptying the box removes the
			// queryField filter.
			isRefresh = true;
			keyword = s.toString();
			page = 1;
            getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first");
		}

	};
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // If a search was made, pull-down empties the search box before the reload.
            if(isRefresh){
            	isRefresh = false;
            	et_search.setText("");
            }
            page = 1;
            getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_first");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is raised before the request; the callbacks undo this if nothing new
            // arrives.
            page=page+1;
            getNoticeData(String.valueOf(page), String.valueOf(pageSize), "load_more");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads back the index saved on item click, defaulting to 0, and marks that notice read
        // whatever resultCode is.
        int position=Cfg.loadInt(getApplication(),"position",0);
        noticeBeans.get(position).setRead("1");
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_name:
                // The dropdown is as wide as the filter bar. The overlay frm shows while it is
                // open, and dismissListener hides it again.
                mSpinerPopWindow.setWidth(work_sx.getWidth());
                mSpinerPopWindow.showAsDropDown(work_sx);
                pop_open1.setImageResource(R.mipmap.icon_click);
                frm.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
