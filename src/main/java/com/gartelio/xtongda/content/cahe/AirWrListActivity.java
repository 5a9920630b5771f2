/*
 * Shows a paged, pull-to-refresh list of patrol records fetched from
 * /communitypatrol/getPatrolInfo, and opens AirWrNewActivity to create a record or view one. A
 * delayed setRefreshing call starts the first pull-down load. Pull-down resets page to 1 and
 * replaces the list contents through pullDown, while pull-up advances page and appends through
 * pullUp. Both listeners share the page counter and the single mList the adapter was built on, so
 * mList is changed in place and the adapter is then notified. Returning RESULT_OK from either
 * launched screen reloads page 1.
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
import com.gartelio.xtongda.adapter.cahe.AirListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.AirWrBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AirWrListActivity extends BaseActivity {

    private LinearLayout ll_nodata;
    private Button add;
    private PullToRefreshListView pListView;

    //数据
    private AirListAdapter mAdapter;
    /**
     * Created once in initView and handed to AirListAdapter, so every later change is made on this
     * same list rather than by reassigning it.
     */
    List<AirWrBean.DataBean> mList;

    private TextView title;
    /**
     * Starts at 0 and is set to 1 only by a pull-down or a returned result; each pull-up adds one,
     * so after the first load (page 1) the next pull-up requests page 2.
     */
    private int page;
    private String type = "";

    //下拉刷新与上拉加载的监听
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from the first page, because its reply replaces the whole
            // list.
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // If the request fails, pullUp.onFailure subtracts this step again, so the same page
            // is retried next time.
            page = page + 1;
            getCheckJson(pullUp);
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AirWrListActivity.this, AirWrNewActivity.class);
            intent.putExtra("type", "add");
            intent.putExtra("title", "新建巡检");
            // Request code 10 is handled in onActivityResult by reloading page 1.
            startActivityForResult(intent, 10);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the bean from the adapter passed in as parent, so the clicked row maps to its
            // AirWrBean.DataBean and its patrol id.
            AirWrBean.DataBean model = (AirWrBean.DataBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(AirWrListActivity.this, AirWrNewActivity.class);
            intent.putExtra("id", model.getPatrolId());
            intent.putExtra("type", "detail");
            intent.putExtra("title", "巡检记录");
            startActivityForResult(intent, 0);
        }
    };

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object t) {
            // Clears before parsing, so a reply with a false flag still leaves the list empty; the
            // adapter is notified below in either case.
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            JSONObject obj = JSON.parseObject(t.toString());
            boolean flag = obj.getBoolean("flag");
            if (flag) {
                String array = obj.getString("data");
                mList.addAll(JSON.parseArray(array, AirWrBean.DataBean.class));
                // mList is never null here, so this only decides by size whether to show the
                // empty-state layout or the list.
                if (mList != null && mList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            }
            // Runs whether or not the flag was true, so the cleared list is always redrawn.
            mAdapter.notifyDataSetChanged();
            // Ends the pull animation; without it the header would stay in its refreshing state.
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object errorMsg) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object t) {
            JSONObject obj = JSON.parseObject(t.toString());
            // Reads data without checking a flag; an empty array means no more pages, and only
            // non-empty pages are appended at the end of mList.
            JSONArray array = obj.getJSONArray("data");
            if (array.size() == 0) {
                ShowToast(getString(R.string.err_msg_over));
            } else {
                mList.addAll(JSON.parseArray(array.toString(), AirWrBean.DataBean.class));
                mAdapter.notifyDataSetChanged();
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object errorMsg) {
            // Undoes the increment from onPullUpToRefresh, so the failed page is asked for again
            // on the next pull-up.
            page = page - 1;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_send_list);
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));

        add = (Button) findViewById(R.id.check_list_add);
        type = getIntent().getStringExtra("type");

        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(mOnClickListener);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);

        mAdapter = new AirListAdapter(this, mList);
        pListView.setAdapter(mAdapter);
        // BOTH enables pulling from the top to refresh and from the bottom for the next page,
        // dispatched to the two callbacks in listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);

        // Sets the pull label only on the end (bottom) loading layout.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));

        pListView.setOnItemClickListener(onItemClickListener);
        // 设置第一次加载数据,而不是手动下拉才加载
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay, setRefreshing(true) puts the list into its refreshing
                // state, which ends in onPullDownToRefresh and the first page-1 load.
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    //巡检记录列表 type:get
    private void getCheckJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        // Pages are 20 rows each; page is sent as a string and userFlag as a boolean.
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("userFlag", true);
        RequestGet("/communitypatrol/getPatrolInfo", params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Case 0 has no break and falls into case 10, so results from the detail screen and
            // the create screen both reload page 1 the same way.
            case 0:
                //删除之后，或修改之后刷新列表。
            case 10:
                page = 1;
                getCheckJson(pullDown);
                break;
        }
    }

}
