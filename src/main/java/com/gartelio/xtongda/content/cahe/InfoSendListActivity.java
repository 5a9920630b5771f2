/*
 * Shows a paged list of information-delivery records from the server, either unfiltered or, when
 * the "type" extra is "search", filtered by criteria passed in the intent. mList and mAdapter are
 * created once in initView and only changed in place: pullDown clears and refills the list for
 * page 1, and pullUp appends the next page. The first load starts from a refresh set 500 ms after
 * setup, and coming back with RESULT_OK from the create screen (request 10) or the detail screen
 * (request 0) reloads page 1.
 */
package com.gartelio.xtongda.content.cahe;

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
import com.gartelio.xtongda.adapter.cahe.InfoListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.InfoSendBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息下发 列表页
 */

public class InfoSendListActivity extends BaseActivity {
    private PullToRefreshListView pListView;
    private LinearLayout ll_nodata;
    private int page;
    private TextView title;
    private Button add;
    /**
     * Replaced by the intent extra, which may be null; each check calls "search".equals(type), so
     * null counts as not searching.
     */
    private String type = "";
    /**
     * Never reassigned after initView, so the adapter always holds this same instance and shows
     * changes after notifyDataSetChanged.
     */
    List<InfoSendBean.ObjBean> mList;
    InfoListAdapter mAdapter;

    /**
     * Search filters; they are set only in search mode and stay null otherwise.
     */
    String meettingcontent, oldtime, newtime, gid, gname, infoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_send_list);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        add = (Button) findViewById(R.id.check_list_add);

        type = getIntent().getStringExtra("type");
        // Search results hide the add button; the list mode shows it.
        if ("search".equals(type)) {
            add.setVisibility(View.GONE);
            meettingcontent = getIntent().getStringExtra("content");
            oldtime = getIntent().getStringExtra("oldtime");
            newtime = getIntent().getStringExtra("newtime");
            gid = getIntent().getStringExtra("gridId");
            gname = getIntent().getStringExtra("gridName");
            infoType = getIntent().getStringExtra("infoType");
        } else {
            add.setVisibility(View.VISIBLE);
        }

        add.setOnClickListener(mOnClickListener);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);

        // The adapter is attached before the first request so the list exists while empty and
        // later loads only change its contents.
        mList = new ArrayList<>();
        mAdapter = new InfoListAdapter(this, mList);
        pListView.setAdapter(mAdapter);

        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // Starts the first load through the pull-down path once the list has had 500 ms to lay
        // out.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);

            }
        }, 500);
    }

    /**
     * Opens the editor in "add" mode with request code 10, which onActivityResult treats as a
     * reload.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InfoSendListActivity.this, InfoSendNewActivity.class);
            intent.putExtra("flag", "add");
            startActivityForResult(intent, 10);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 0 comes from the detail screen and 10 from the add screen; both reload from page 1.
            case 0:
            case 10:
                page = 1;
                getCheckJson(pullDown);
                break;
            default:
                break;
        }
    }


    /**
     * Page size is 20 and userFlag is always true; search mode switches the endpoint and adds the
     * filter values from the intent.
     */
    private void getCheckJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", "20");
        params.put("userFlag", true);

        String url;
        if ("search".equals(type)) {
            url = "/InformationDelivery/selectInfoto";
            params.put("informationClassification", infoType);
            params.put("startTime", oldtime);
            params.put("endTime", newtime);
            params.put("sendCommunityCommunity", gid);
            params.put("meetingContent", meettingcontent);
        } else {
            url = "/InformationDelivery/selectInFo";
        }

        RequestGet(url, params, listener);
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detail screen gets only the record's id and the "detail" flag, and is started
            // with request code 0 so a RESULT_OK return reloads the list.
            InfoSendBean.ObjBean data = (InfoSendBean.ObjBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(InfoSendListActivity.this, InfoSendNewActivity.class);
            intent.putExtra("id", data.getInfoid());
            intent.putExtra("flag", "detail");
            startActivityForResult(intent, 0);
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restart paging at 1; pullDown clears the list before adding the new rows.
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page goes up before the request; pullUp lowers it again if the load is rejected or
            // fails.
            page += 1;
            getCheckJson(pullUp);
        }
    };

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object data) {
            // The list is cleared before the response is checked, so a response with "flag" false
            // leaves the list empty without changing the empty-state visibility.
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            JSONObject result = JSON.parseObject(data.toString());
            if (result.getBoolean("flag")) {
                // Rows come from the "obj" key of the response.
                mList.addAll(JSON.parseArray(result.getString("obj"), InfoSendBean.ObjBean.class));

                if (mList != null && mList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }

            }
            mAdapter.notifyDataSetChanged();
            pListView.onRefreshComplete();
            // The progress dialog held by DialogUtil is dismissed on both success and failure.
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object data) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object data) {
            JSONObject result = JSON.parseObject(data.toString());
            if (result.getBoolean("flag")) {
                JSONArray jsonArray = result.getJSONArray("obj");
                // An empty page means the end was reached; page stays at the requested number.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    mList.addAll(JSON.parseArray(jsonArray.toString(), InfoSendBean.ObjBean.class));
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A response with "flag" false undoes the increment, so the next pull-up asks for
                // the same page.
                page -= 1;
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object data) {
            // Network failure also undoes the increment; for example a failed page 2 sets page
            // back to 1, and the retry requests 2 again.
            page -= 1;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };


}
