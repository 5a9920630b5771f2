/*
 * Shows a paged list of inspection records from /gridCheck/selectList, in either a browse mode or
 * a search mode chosen by the "search" intent extra. onCreate reads the extras before wiring the
 * views, and a delayed programmatic refresh starts the first load through the pull-down listener,
 * which resets page to 1 and replaces the list via the pullDown callback. Pull-up raises page and
 * appends via pullUp. Both callbacks and the delete path share submitList and adapter, so
 * appending and deleting only work on a list after a successful page-1 load. Returning RESULT_OK
 * from the detail screen reloads from page 1.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.gartelio.xtongda.adapter.CheckListAdapterZqy;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CheckInfoBeanZqy;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CheckListActivityZqy extends BaseActivity {
    private TextView title;
    private Button add;
    private LinearLayout ll_nodata;
    private PullToRefreshListView pListView;
    private CheckListAdapterZqy adapter;
    /**
     * Backing list shared with the adapter: replaced on each successful page-1 load, appended to
     * by pull-up, and shrunk in place by a delete.
     */
    private List<CheckInfoBeanZqy> submitList;
    /**
     * Page number sent to the server. Pull-down and result reloads set it to 1, pull-up increments
     * it, and a failed pull-up rolls it back.
     */
    private int page;
    /**
     * True turns this screen into search mode: filters are sent, and adding and long-press
     * deletion are not offered.
     */
    private boolean search;
    private String userId;
    private String gridName;
    private String typeId;
    /**
     * These filter strings are read from the extras, but getCheckJson sends them only in search
     * mode.
     */
    private String startime;
    private String endtime;
    private String checkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        // Must run before initView, which reads search to decide whether to show the add button
        // and attach the long-click listener.
        initData();
        initView();
    }

    private void initData() {
        search = getIntent().getBooleanExtra("search", false);
        userId = getIntent().getStringExtra("userId");
        gridName = getIntent().getStringExtra("subCommunity");
        typeId = getIntent().getStringExtra("checkType");
        startime = getIntent().getStringExtra("newsTime");
        endtime = getIntent().getStringExtra("lastEditTime");
        checkInfo = getIntent().getStringExtra("checkInfo");
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        add = (Button) findViewById(R.id.check_list_add);
        // Only browse mode makes the add button visible; in search mode it keeps the visibility
        // given by the layout.
        if (!search)add.setVisibility(View.VISIBLE);
        add.setOnClickListener(mOnClickListener);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);
        // BOTH enables pulling in both directions, routing to onPullDownToRefresh and
        // onPullUpToRefresh in listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        // The (false, true) proxy affects only the end loading layout, so only the pull-up label
        // is replaced.
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // The long-press delete is attached to the inner ListView, and only in browse mode.
        if (!search) pListView.getRefreshableView().setOnItemLongClickListener(longClickListener);
        // setRefreshing(true) shows the refresh header and fires the pull-down listener, so the
        // first page loads about 500 ms after creation.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Request code 10 marks the add flow; onActivityResult treats it like a return from
            // the detail screen.
            Intent intent = new Intent(CheckListActivityZqy.this, CheckInfoActivityZqy.class);
            intent.putExtra("flag", "add");
            startActivityForResult(intent, 10);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckInfoBeanZqy infoBeanZqy = (CheckInfoBeanZqy) parent.getAdapter().getItem(position);
            Intent intent = new Intent(CheckListActivityZqy.this, CheckInfoActivityZqy.class);
            intent.putExtra("checkId", infoBeanZqy.getCheckId());
            // The same detail screen is opened with a different flag depending on the mode. Both
            // cases use request code 0.
            if (search) {
                intent.putExtra("flag", "search");
            } else {
                intent.putExtra("flag", "detail");
            }
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result keeps the current list and page.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                    case 10:
                        // The reload restarts at page 1, so rows appended by earlier pull-ups are
                        // replaced by the first 20 rows again.
                        page = 1;
                        getCheckJson(pullDown);
                        break;
                }
                break;
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request, so after page 1 the next pull-up asks for
            // page 2.
            page += 1;
            getCheckJson(pullUp);
        }
    };
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            MyDialogTool.showCustomDialog(CheckListActivityZqy.this, "是否要删除选中的条目？", new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    // The inner ListView counts one header row before the data, so position - 1 is
                    // the index into submitList. For example, the first record arrives as position
                    // 1 and maps to index 0.
                    DeleteCheckItem(position - 1);
                }

                @Override
                public void setOnCancelListener() {
                }
            });
            // Returning true consumes the long press, so the item click does not also open the
            // detail screen.
            return true;
        }
    };

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject json = JSON.parseObject(response.toString());
            if (json.getBoolean("flag")) {
                // A fresh adapter is built around the parsed list. pullUp and DeleteCheckItem
                // later change this same list object and notify this adapter.
                submitList = JSON.parseArray(json.getString("datas"), CheckInfoBeanZqy.class);
                adapter = new CheckListAdapterZqy(CheckListActivityZqy.this, submitList);
                pListView.setAdapter(adapter);
                // A null or empty result hides the list and shows the no-data panel instead.
                if (submitList != null && submitList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            }
            // The refresh ends whether or not flag is true, so the spinner always stops after a
            // response.
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object failureMessage) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object response) {
            JSONObject json = JSON.parseObject(response.toString());
            if (json.getBoolean("flag")) {
                JSONArray jsonArray = json.getJSONArray("datas");
                // An empty page means there are no more rows: a toast is shown and the list is
                // left as it is.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    // New rows are added to the list object the adapter already holds, so
                    // notifyDataSetChanged is enough to show them.
                    submitList.addAll(JSON.parseArray(jsonArray.toString(), CheckInfoBeanZqy.class));
                    adapter.notifyDataSetChanged();
                }
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object failureMessage) {
            // Undoes the increment from onPullUpToRefresh. For example, if page 3 fails, page
            // returns to 2 and the next pull-up asks for 3 again.
            page -= 1;
            pListView.onRefreshComplete();
        }
    };

    private void DeleteCheckItem(final int position) {
        RequestParams params = new RequestParams();
        // The checkId is taken by list index at the moment the dialog is confirmed.
        params.put("checkId", submitList.get(position).getCheckId());
        RequestGet("/gridCheck/deleteByPrimaryKey", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = JSON.parseObject(response.toString());
                if (json.getBoolean("flag")) {
                    // The row is removed locally only after the server reports success, and later
                    // rows shift down by one index.
                    submitList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object failureMessage) {

            }
        });

    }

    private void getCheckJson(RequestListener callback) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        // A fixed page size of 20 pairs with the page counter above.
        params.put("pageSize", "20");
        params.put("exportId", "1");
        // Browse mode sends only the paging fields and exportId; the filters are added only in
        // search mode.
        if (search) {
            params.put("subCommunity", gridName);
            params.put("checkType", typeId);
            params.put("newsTime", startime);
            params.put("lastEditTime", endtime);
            params.put("userId", userId);
            params.put("checkInfo", checkInfo);
        }
        // The callback passed in decides the outcome: pullDown replaces the list and pullUp
        // appends to it.
        RequestGet("/gridCheck/selectList", params, callback);
    }

}
