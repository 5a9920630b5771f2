/*
 * Shows a paged, pull-to-refresh list of check records and opens CheckInfoActivity to add, view or
 * search one. Intent extras read in initData choose among request shapes in getCheckJson: a
 * filtered search, an "all" listing, a "widget" listing by grid ids and time, or a default
 * selectList call. Pull-down reparses the "datas" array into a new submitList and a new adapter,
 * pull-up appends to that list, and both share the page counter. Outside search mode a long press
 * asks for confirmation and deletes the record on the server, removing it locally only when the
 * reply's flag is true.
 */
package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.cahe.CheckListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.CheckInfoBean;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 巡检列表Activity
 *
 */
public class CheckListActivity extends BaseActivity {

    private LinearLayout ll_nodata;

    private Button add;

    private PullToRefreshListView pListView;

    /**
     * Replaced by each pull-down reply, while pull-up appends to and delete removes from whichever
     * list is current.
     */
    private List<CheckInfoBean> submitList;
    private CheckListAdapter adapter;
    private TextView title;
    /**
     * Holds the "type" extra; "all" and "widget" change the request, and "widget" also hides the
     * add button.
     */
    String allCheck;
    private String userId;
    private String typeId;
    private String startime;
    private String endtime;
    private String gridName;
    private String checkInfo;
    private int page;
    /**
     * True when opened for a search; it picks the search request, opens details with flag
     * "search", and leaves out the add button and long-press delete.
     */
    private boolean search;
    String gridId;
    String time;

    //下拉刷新与上拉加载的监听
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A failed or flag-false pull-up subtracts this again, so the same page is retried.
            page = page + 1;
            getCheckJson(pullUp);
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CheckListActivity.this, CheckInfoActivity.class);
            intent.putExtra("flag", "add");
            // Request code 10, like 0 from the item click, reloads page 1 when RESULT_OK comes
            // back.
            startActivityForResult(intent, 10);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads through the adapter given as parent, so the clicked position maps onto the
            // right CheckInfoBean.
            CheckInfoBean checkBean = (CheckInfoBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(CheckListActivity.this, CheckInfoActivity.class);
            intent.putExtra("checkId", checkBean.getCheckId());
            if (search) {
                intent.putExtra("flag", "search");
            } else {
                intent.putExtra("flag", "detail");
            }
            startActivityForResult(intent, 0);
        }
    };

    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            MyDialogTool.showCustomDialog(CheckListActivity.this, "是否要删除选中的条目？", new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    // The long-press listener is set on the inner list view rather than the
                    // pull-to-refresh wrapper, and its position is reduced by one to index
                    // submitList; a press reported as position 1 deletes submitList entry 0.
                    DeleteCheckItem(position - 1);
                }

                @Override
                public void setOnCancelListener() {
                }
            });
            return true;
        }
    };
    /**
     * 删除巡检项网络请求
     * */
    private void DeleteCheckItem(final int post) {
        RequestParams params = new RequestParams();
        // Captures the bean before the request, so the later removal is done by object rather than
        // by index.
        final CheckInfoBean item = submitList.get(post);
        params.put("checkId", item.getCheckId());
        RequestGet("/gridCheck/deleteByPrimaryKey", params, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                JSONObject obj = JSON.parseObject(t.toString());
                boolean flag = obj.getBoolean("flag");
                if (flag) {
                    // Nothing changes locally when the flag is false or the request fails.
                    submitList.remove(item);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object errorMsg) {

            }
        });
    }


    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object t) {
            JSONObject obj = JSON.parseObject(t.toString());
            boolean flag = obj.getBoolean("flag");
            if (flag) {
                // Each successful pull-down builds a fresh list and adapter instead of clearing
                // the old one, so pull-up appends to this latest submitList.
                submitList = JSON.parseArray(obj.getString("datas"), CheckInfoBean.class);
                adapter = new CheckListAdapter(CheckListActivity.this, submitList);
                pListView.setAdapter(adapter);
                if (submitList != null && submitList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            } else {
                // A false flag is shown as the empty state rather than as an error.
                ll_nodata.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object errorMsg) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object t) {
            JSONObject obj = JSON.parseObject(t.toString());
            boolean flag = obj.getBoolean("flag");
            // A false flag on a pull up leaves the list unchanged and takes the page back, so the
            // next pull up asks for the same page again.
            if (flag) {
                // An empty page means no more records; non-empty pages are appended in order.
                JSONArray array = obj.getJSONArray("datas");
                if (array.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    submitList.addAll(JSON.parseArray(array.toString(), CheckInfoBean.class));
                    adapter.notifyDataSetChanged();
                }
            } else {
                page--;
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object errorMsg) {
            page--;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        initData();
        initView();
    }

    private void initData() {
        // Search filters arrive as separate extras and are sent unchanged as request parameters;
        // absent ones stay null.
        search = getIntent().getBooleanExtra("search", false);
        userId = getIntent().getStringExtra("userId");
        gridName = getIntent().getStringExtra("gridName");
        typeId = getIntent().getStringExtra("checkType");
        startime = getIntent().getStringExtra("newsTime");
        endtime = getIntent().getStringExtra("lastEditTime");
        checkInfo = getIntent().getStringExtra("checkInfo");
        allCheck = getIntent().getStringExtra("type");
        // Only the widget entry reads the time and gridid extras used by the widget request.
        if ("widget".equals(allCheck)) {
            time = getIntent().getStringExtra("time");
            gridId = getIntent().getStringExtra("gridid");
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        add = (Button) findViewById(R.id.check_list_add);
        if (!search) {
            add.setVisibility(View.VISIBLE);
        }
        add.setOnClickListener(mOnClickListener);

        // This check runs after the search check, so a widget launch hides the add button even
        // when search is false.
        if ("widget".equals(allCheck)) {
            add.setVisibility(View.GONE);
        }

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);

        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);

        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));

        pListView.setOnItemClickListener(onItemClickListener);
        // Long-press delete is attached only outside search mode.
        if (!search) pListView.getRefreshableView().setOnItemLongClickListener(longClickListener);
        // 设置第一次加载数据,而不是手动下拉才加载
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay, setRefreshing(true) starts the refreshing state, which
                // calls onPullDownToRefresh and makes the first page-1 load.
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    //巡检记录列表 type:get
    private void getCheckJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        // Twenty rows per page in every mode.
        params.put("pageSize", "20");
        // Search mode wins over the type extra: with search true and type "all", the filter fields
        // are still the ones sent.
        String url;
        //模糊查询相关参数
        if (search) {
            //模糊查询的url
            params.put("exportId", "1");
            params.put("gridName", gridName);
            params.put("checkType", typeId);
            params.put("newsTime", startime);
            params.put("lastEditTime", endtime);
            params.put("userId", userId);
            params.put("checkInfo", checkInfo);
            url = "/gridCheck/selectList";
        } else {
            // "all" sends every filter as an empty string with exportId 1, while the default
            // branch sends only exportId 1, both to the same URL.
            if (!TextUtils.isEmpty(allCheck) && allCheck.equals("all")) {
                //获取所有的url
                params.put("gridName", "");
                params.put("checkType", "");
                params.put("exportId", "1");
                params.put("newsTime", "");
                params.put("lastEditTime", "");
                params.put("userId", "");
                params.put("checkInfo", "");
                url = "/gridCheck/selectList";
            } else if (!TextUtils.isEmpty(allCheck) && allCheck.equals("widget")) {
                // The widget request uses its own endpoint and a timeType parameter instead of the
                // date range, with exportId left empty.
                params.put("useFlag", true);
                params.put("gridIds", gridId);
                params.put("exportId", "");
                params.put("timeType", time);
                //从桌面widget获取的巡检
                url = "/gridCheck/gridByUserName";
            } else {
                //默认获取所有提交的巡检
                params.put("exportId", "1");
                url = "/gridCheck/selectList";
            }
        }
        RequestGet(url, params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Case 0 falls through to case 10, so both detail and add results reload page 1.
            case 0:
                //删除之后，或修改之后刷新列表。
            case 10:
                page = 1;
                getCheckJson(pullDown);
                break;
        }
    }

}
