/*
 * Lists information posts in a pull-to-refresh list, 20 per page. A pull-down resets page to 1 and
 * replaces mList through pullDown. A pull-up advances page and appends through pullUp, stepping
 * page back on failure. Both paths share page and mList, which the adapter displays. The add
 * button and item taps open InfoSendNewActivityZqy in "add" or "detail" mode, and returning from
 * either reloads from page 1; a load also starts on its own shortly after creation.
 */
package com.gartelio.xtongda.content;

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
import com.gartelio.xtongda.adapter.InfoListAdapterZqy;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.InfoSendBeanZqy;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  信息发布主界面
 */

public class InfoSendListActivityZqy extends BaseActivity {

    private TextView title;
    private Button add;
    private LinearLayout ll_nodata;
    private PullToRefreshListView pListView;
    /**
     * The adapter holds mList itself, so the callbacks change mList in place and then notify the
     * adapter.
     */
    InfoListAdapterZqy mAdapter;
    List<InfoSendBeanZqy.ObjBean> mList;

    private String type = "";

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
        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);

        type = getIntent().getStringExtra("type");

        add.setVisibility(View.VISIBLE);
        mList = new ArrayList<>();
        mAdapter = new InfoListAdapterZqy(this, mList);
        pListView.setAdapter(mAdapter);
        add.setOnClickListener(mOnClickListener);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);
        // BOTH enables pull-down for reloading and pull-up for the next page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // After 500 ms the refresh indicator is shown and the pull-down handler runs, which
        // performs the first load.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    //添加
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InfoSendListActivityZqy.this, InfoSendNewActivityZqy.class);
            intent.putExtra("flag", "add");
            // Request code 10 is one of the two codes that trigger a reload in onActivityResult.
            startActivityForResult(intent, 10);
        }
    };

    /**
     * 查询信息列表
     */
    private void getCheckJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        // page is sent as a string; pageSize is fixed at 20, matching the step used by pull-up.
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("userFlag", Boolean.valueOf(true));
        RequestGet("/infomation/getInformationList", params, listener);
    }

    /**
     * Page number shared by both refresh directions; it is 1 after any pull-down and grows by one
     * per pull-up.
     */
    private int page;
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: after pages 1 and 2 are shown, pull-up sets page to 3; if that request
            // fails, onFailure sets it back to 2.
            page = page + 1;
            getCheckJson(pullUp);
        }
    };
    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            // Rows are replaced only when flag is true; otherwise the server's msg is shown and
            // the old rows stay.
            if (jsonObject.getBoolean("flag")) {
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                mList.addAll(JSON.parseArray(jsonObject.getString("obj"), InfoSendBeanZqy.ObjBean.class));
                // Swaps between the list and the no-data view so an empty result shows the
                // placeholder.
                if (mList != null && mList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                }
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
            // Runs on both the success and the error branch so the spinner and any progress dialog
            // always close.
            pListView.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object msg) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };
    RequestListener pullUp = new RequestListener() {

        @Override
        public void onSuccess(Object obj) {
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            if (jsonObject.getBoolean("flag")) {
                JSONArray json = jsonObject.getJSONArray("obj");
                // An empty page means no more data; the list is left unchanged and the end message
                // is shown.
                if (json.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    mList.addAll(JSON.parseArray(json.toString(), InfoSendBeanZqy.ObjBean.class));
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Stops the pull-up indicator whatever the server returned.
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object msg) {
            // Undoes the increment so the next pull-up asks for the same page again.
            page = page - 1;
            pListView.onRefreshComplete();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reading the item through the parent's adapter keeps the position aligned with what
            // the list shows, including any header rows.
            InfoSendBeanZqy.ObjBean objBean = (InfoSendBeanZqy.ObjBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(InfoSendListActivityZqy.this, InfoSendNewActivityZqy.class);
            intent.putExtra("infoId", objBean.getId());
            intent.putExtra("flag", "detail");
            // The id is passed so the detail screen can load that post; code 111 triggers a reload
            // on return.
            startActivityForResult(intent, 111);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload ignores resultCode and data, so coming back from either screen always
        // refreshes from page 1.
        if (requestCode == 10 || requestCode == 111) {
            page = 1;
            getCheckJson(pullDown);
        }
    }
}
