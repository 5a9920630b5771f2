/*
 * Shows a paged, searchable list of timeline items fetched from the url passed in the Intent.
 * Pull-down reloads page 1 and pull-up appends the next page of ten. The "type" extra decides
 * whether a create button appears, whether the parent uuid is sent, and which delete path the
 * adapter receives. The refresh listener, the search TextWatcher and the request callback all
 * share page, keyword, bigEventsBeen and isRefresh, and each load path sets page before it
 * requests the first page. Returning from the create or detail screen reloads page 1 with the
 * current keyword.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.BigEventsAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.BigEventsBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BigEventsActivity extends BaseActivity {

    private PullToRefreshListView pListView;
    private BigEventsAdapter adapter;
    private TextView title, titleRight, tv_nodata;
    private List<BigEventsBean> bigEventsBeen;
    /**
     * pageSize is sent with every request as the string "10".
     */
    private String type, url = "", pageSize = "10";
    private int page = 1;
    private EditText et_search;
    /**
     * getFirst and getMore are passed as the flag to getBigEvent; the callback compares them to
     * choose between replacing and appending the list.
     */
    private String getFirst = "load_first";//加载第一页
    private String getMore = "load_more";//加载更多
    private RelativeLayout linearLayout;
    private String keyword = "";
    private String isEdit = "";
    private String titleName = "";
    private Boolean isRefresh = false;//搜索内容变化后为true，下次下拉刷新时清空搜索框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        // type must be present: initView and getBigEvent call equals on it directly.
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("title");
        initView();
        getBigEvent(getFirst, page + "", keyword);

    }

    /**
     * 初始化组件
     */
    void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(textWatcher);
        linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText(R.string.no_event_data);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        title.setText(titleName);
        // Only these two types get a create button; "event" passes a literal title, the others
        // pass a string resource.
        if(type.equals("bigeventmanager") || type.equals("event")) {
            titleRight.setText(getString(R.string.email_create));
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BigEventsActivity.this, BigEventsNewActivity.class);
                    intent.putExtra("flag", "new");
                    if (type.equals("event")) {
                        intent.putExtra("title", "新建事件");
                    } else {
                        intent.putExtra("title", getString(R.string.new_event));
                    }
                    startActivityForResult(intent, 1);
                }
            });
        }

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BigEventsActivity.this, BigEventsNewActivity.class);
                intent.putExtra("flag", "detail");
                intent.putExtra("type", type);
                intent.putExtra("title", getString(R.string.detail));
                // The clicked position is one higher than the index in bigEventsBeen, so position
                // 1 is the first item.
                intent.putExtra("prove",  bigEventsBeen.get(position - 1).getRight());
                intent.putExtra("uuid",  bigEventsBeen.get(position - 1).getUuid());
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 分页查询列表
     */
    public void getBigEvent(final String flag, String page, String keyword) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The title filter is sent only when the search text is non-empty.
        if (!keyword.isEmpty()) {
            params.put("title", keyword);
        }
        // For the "event" type, the parent uuid from the Intent limits the query.
        if(type.equals("event")) {
            params.put("uuid", getIntent().getStringExtra("uuid"));
        }
        RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                //创建fast json对象，map集合，来封装json 数据
                JSONArray json = JSON.parseObject(tag.toString()).getJSONArray("obj");
                // A first-page load replaces the list and builds a new adapter, whose delete path
                // depends on type. A load-more appends to the existing list and only notifies the
                // adapter.
                if (flag.equals(getFirst)) {
                    if (json.size() != 0) {
                        bigEventsBeen = JSON.parseArray(json.toString(), BigEventsBean.class);
                        linearLayout.setVisibility(View.GONE);
                        pListView.setVisibility(View.VISIBLE);
                        if(type.equals("event")) {
                            adapter = new BigEventsAdapter(BigEventsActivity.this, bigEventsBeen,"/timeLineEvent/deleteEventByUuid");
                        } else {
                            adapter = new BigEventsAdapter(BigEventsActivity.this, bigEventsBeen,"/timeLine/deleteByUuid");
                        }
                        pListView.setAdapter(adapter);
                    }
                } else if (flag.equals(getMore)) {
                    if (json.size() != 0) {
                        bigEventsBeen.addAll(JSON.parseArray(json.toString(), BigEventsBean.class));
                        linearLayout.setVisibility(View.GONE);
                        pListView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } if (flag.equals(getFirst) && json.size() ==0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                } else if (flag.equals(getMore) && json.size() ==0) {
                    ShowToast(getString(R.string.err_msg_over));
                }
                if (!flag.equals(getMore)) {
                    pListView.setAdapter(adapter);
                }
                // Stops the pull indicator; this runs on success and on failure.
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (flag.equals(getMore)) {
                    // Undoes the increment from pull-up so the same page is asked for again; for
                    // example, if page 3 fails, page goes back to 2 and the next pull-up retries
                    // 3.
                    BigEventsActivity.this.page--;
                }
                pListView.onRefreshComplete();
            }
        });
    }

    //刷新列表
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // After a search edit, the first pull-down only clears the search box. Clearing fires
            // afterTextChanged, which itself loads page 1 with an empty keyword, so no request is
            // made here.
            if (isRefresh) {
                isRefresh = false;
                et_search.setText("");
            } else {
                keyword = "";
                page = 1;
                getBigEvent(getFirst, page + "", keyword);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // If no first page has loaded yet, pull-up loads page 1 instead of appending.
            if (bigEventsBeen == null) {
                page = 1;
                getBigEvent(getFirst, page + "", keyword);
                return;
            }
            // page is increased before the request; onFailure decreases it again.
            page = page + 1;
            getBigEvent(getMore, page + "", keyword);
        }

    };


    /**
     * 监听EditText实时变化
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
            // Every edit, including clearing, reloads page 1 filtered by the new text straight
            // away.
            isRefresh = true;
            keyword = s.toString();
            page = 1;
            // The current items are emptied before the filtered reload.
            if (bigEventsBeen != null) {
                bigEventsBeen.clear();
            }
            getBigEvent(getFirst, page + "", keyword);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so any return from the create or detail
        // screen reloads page 1.
        page = 1;
        getBigEvent(getFirst, page + "", keyword);
    }
}
