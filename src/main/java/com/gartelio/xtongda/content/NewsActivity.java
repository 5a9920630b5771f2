/*
 * Shows a paged, searchable news list that can be filtered by type, loaded from the server in
 * pages of ten. onCreate builds the views, fetches the type list for the dropdown popup, then
 * requests page 1; pull-down, a search edit or a type choice all restart at page 1, while pull-up
 * asks for the next page and appends it. The shared fields page, keyword and codeId make up the
 * request state that getNewsData reads for every call. Tapping a row opens the detail screen and
 * saves the row index in Cfg, and when a result comes back that saved index is used to mark the
 * row read.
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
import com.gartelio.xtongda.adapter.NewsAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.model.NewslbBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.gartelio.xtongda.widget.view.SpinerPopWindowes;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView pListView;
    private List<NewsBean> newsBeen = new ArrayList<>();
    private NewsAdapter adapter;
    private TextView toptext, titleRight, tv_nodata;
    private RelativeLayout linearLayout;
    /**
     * Page number of the last page requested; pull-up advances it before the request and
     * getNewsData rolls it back when that page is empty or fails.
     */
    private int page = 1;
    private int pageSize = 10;
    private String keyword = "";
    private ClearEditText et_search;
    /**
     * Set whenever the search text changes, so the next pull-down knows to clear the search box.
     */
    private Boolean isRefresh = false;
    /**
     * Type entries shown by the dropdown; the same list instance is handed to the popup and
     * indexed by its click handler, so it is only ever cleared and refilled, never replaced.
     */
    private List<NewslbBean.NEWSBean> mList;

    SpinerPopWindowes<NewslbBean.NEWSBean> mSpinerPopWindow;

    RelativeLayout work_name, work_state, work_more;
    LinearLayout work_sx;
    ImageView pop_open1, pop_open2, pop_open3;
    TextView pop_text1, pop_text2, pop_text3;
    View frm;
    /**
     * Selected news type; both "0" (nothing picked yet) and "-1" (the added all-types entry) mean
     * no filter.
     */
    private String codeId = "0";

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // initView must run first because initData and both requests use the views and mList it
        // creates.
        initView();
        initData();
        getAllType();
        getNewsData(page + "", pageSize + "", "load_first");
    }

    /**
     * Requests the NEWS code list and fills mList in place; on a failed request mList keeps
     * whatever it held before.
     */
    private void getAllType() {
        RequestParams params = new RequestParams();
        params.put("CodeNos", "NEWS");
        RequestGet("/code/GetDropDownBox", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                mWorkName = JSON.parseObject(obj.toString(), NewslbBean.class);
                if (mWorkName != null) {
                    // Emptying the list before refilling keeps repeated calls from stacking
                    // duplicate entries.
                    if(mList != null && mList.size()>0) {
                        mList.clear();
                    }
                    mList.addAll(mWorkName.getNEWS());
                    // A synthetic all-types entry with code "-1" is inserted at the top, so
                    // picking it clears the type filter.
                    NewslbBean.NEWSBean bean = new NewslbBean.NEWSBean();
                    bean.setCodeName("所有类型");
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

    void initView() {

        // Created before the popup below is constructed, because the popup receives this exact
        // list.
        mList = new ArrayList<NewslbBean.NEWSBean>();

        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(R.string.news);
        pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        titleRight.setBackgroundResource(R.mipmap.ic_title_add);
        linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        work_name = (RelativeLayout) findViewById(R.id.work_name);
        work_state = (RelativeLayout) findViewById(R.id.work_state);
        work_more = (RelativeLayout) findViewById(R.id.work_more);
        work_sx = (LinearLayout) findViewById(R.id.work_sx);

        pop_open1 = (ImageView) findViewById(R.id.pop_open1);
        pop_open2 = (ImageView) findViewById(R.id.pop_open2);
        pop_open3 = (ImageView) findViewById(R.id.pop_open3);

        pop_text1 = (TextView) findViewById(R.id.pop_text1);
        pop_text2 = (TextView) findViewById(R.id.pop_text2);
        pop_text3 = (TextView) findViewById(R.id.pop_text3);

        frm = findViewById(R.id.frm);

        // BOTH enables pull-down to reload and pull-up to fetch the next page, dispatched through
        // listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        et_search.addTextChangedListener(textWatcher);

        work_name.setOnClickListener(this);
        work_state.setOnClickListener(this);
        work_more.setOnClickListener(this);



        tv_nodata.setText(R.string.no_news_data);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                // The pull-to-refresh list counts a header row at position 0, so subtracting one
                // maps the row back to its newsBeen index, e.g. the first news row at position 1
                // reads index 0.
                intent.putExtra("newsId", newsBeen.get(position - 1).getNewsId());
                // The index is kept in Cfg so onActivityResult can tell which entry was opened.
                Cfg.saveInt(getApplicationContext(), "position", position - 1);
                startActivityForResult(intent, 1);
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewsWriteActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });

        // The dismiss listener restores the arrow icon and hides the frm overlay however the popup
        // closes.
        mSpinerPopWindow = new SpinerPopWindowes<NewslbBean.NEWSBean>(this, mList, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        mSpinerPopWindow.setAnimationStyle(R.style.popmenu_animation);
    }

    public void initData() {
        // Hides the add button that initView set up, so the write screen cannot be opened from
        // here.
        titleRight.setVisibility(View.GONE);
        toptext.setText(R.string.news);
    }

    /**
     * Both arguments are strings and flag must be "load_first" or "load_more"; the response field
     * "obj" is parsed as the page of items, and any other flag value updates no list state.
     */
    public void getNewsData(final String page, String pageSize, final String flag) {
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("useFlag", "true");
        params.put("read", "");

        // Only a real type code is sent; "-1" and "0" collapse to typeId "0".
        if(!codeId.equals("-1") && !codeId.equals("0")) {
            params.put("typeId", codeId);
        }
        else {
            params.put("typeId", "0");
        }

        // An empty keyword leaves queryField out of the request entirely.
        if (!keyword.isEmpty())
            params.put("queryField", keyword);
        RequestGet(Info.News, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonobject = JSON.parseObject(obj.toString());
                JSONArray jsonArray = jsonobject.getJSONArray("obj");

                // A first load replaces newsBeen with the parsed page and builds a fresh adapter
                // around it, so the list always starts from page 1.
                if (flag.equals("load_first") && !(jsonArray.size() == 0)) {
                    newsBeen = JSON.parseArray(jsonobject.getJSONArray("obj").toString(), NewsBean.class);
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    adapter = new NewsAdapter(NewsActivity.this, newsBeen, "");
                    pListView.setAdapter(adapter);
                } else if (flag.equals("load_more") && !(jsonArray.size() == 0)) {
                    List<NewsBean> bodies = JSON.parseArray(jsonobject.getJSONArray("obj").toString(), NewsBean.class);
                    newsBeen.addAll(bodies);
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                //初始数据就为空
                else if (flag.equals("load_first") && (jsonArray.size() == 0)) {
                    linearLayout.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
                //加载更多时候数据全部加载完毕
                else if (flag.equals("load_more") && (jsonArray.size() == 0)) {
                    // Undoes the increment from pull-up: after page 2 was requested and came back
                    // empty, page returns to 1 so the next pull-up asks for 2 again.
                    NewsActivity.this.page -= 1;
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Called in every branch so the pull indicator stops spinning whatever the
                // response held.
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // A first load leaves page at 1 on failure, while a failed next page is rolled
                // back so it can be retried.
                if (flag.equals("load_more")) {
                    NewsActivity.this.page -= 1;
                }
                pListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Marks the entry at the saved index as read (index 0 if none was saved) and redraws the
        // list.
        int position = Cfg.loadInt(getApplication(), "position", 0);
        newsBeen.get(position).setRead("1");
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新监听
     **/
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clearing the search box runs the text watcher, which resets keyword to empty before
            // this reload.
            if (isRefresh) {
                isRefresh = false;
                et_search.setText("");
            }
            page = 1;
            getNewsData(page + "", pageSize + "", "load_first");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances first so the request asks for the next page; getNewsData steps back if it
            // comes back empty or fails.
            page += 1;
            getNewsData(page + "", pageSize + "", "load_more");
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit, including clearing the box, drops the loaded items and restarts from
            // page 1 with the new keyword.
            isRefresh = true;
            keyword = editable.toString();
            page = 1;
            newsBeen.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getNewsData(page + "", pageSize + "", "load_first");
        }
    };

    NewslbBean mWorkName;

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mList directly because the popup lists that same list; after
            // the new type is stored the list reloads from page 1.
            pop_open1.setImageResource(R.mipmap.icon_click);
            mSpinerPopWindow.dismiss();
            codeId = mList.get(position).getCodeNo();
            pop_text1.setText(mList.get(position).getCodeName());
            page = 1;
            getNewsData(page + "", pageSize + "", "load_first");
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Hides the frm overlay that onClick shows while the popup is open.
            frm.setVisibility(View.GONE);
            pop_open1.setImageResource(R.mipmap.icon_noclick);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.work_name:
                // Sizes the popup to the full filter bar and drops it below that bar, and shows
                // the overlay behind it.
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
