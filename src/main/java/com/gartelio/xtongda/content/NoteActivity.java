/*
 * Shows the current user's notes as a paged list with pull-to-refresh in both directions. Nothing
 * loads in onCreate itself; a delayed setRefreshing(true) starts the first pull-down. Pull-down
 * resets page to 1 and uses the pullDown listener, which replaces mList and the adapter. Pull-up
 * increments page and uses pullUp, which appends to the list. requestData sends the saved userId
 * together with the shared page, and returning from NoteNewActivity with request code 10 reloads
 * page 1.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NoteAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoteBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**************************************************
 * 便签首页的显示
 */
public class NoteActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView mTitleTV; // 标题
    private TextView mAddTV;  // 添加按钮

    private PullToRefreshListView pListView;
    /**
     * Null until the first reply. pullDown replaces it and pullUp appends to it.
     */
    private ArrayList<NoteBean> mList;
    private NoteAdapter adapter;
    /**
     * Starts at 0, so a pull-up before any pull-down asks for page 1.
     */
    private int page;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initView();
        setListener();
    }

    /*************************************************
     * 初始化控件
     */
    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mAddTV = (TextView) findViewById(R.id.textTitleRight2);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        pListView.setScrollbarFadingEnabled(true);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        mTitleTV.setText(getIntent().getStringExtra("title"));
        tv_nodata.setText(R.string.msg_note_data);
        mAddTV.setBackgroundResource(R.mipmap.ic_title_add);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        // After 500 ms this shows the top refresh indicator, which in this library calls
        // onPullDownToRefresh to fetch the first page.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
        // The list library shows ll_nodata whenever the adapter has no rows.
        pListView.setEmptyView(findViewById(R.id.ll_nodata));
    }

    /*************************************************
     * 为控件设置监听事件
     */
    private void setListener() {
        mTitleTV.setOnClickListener(this);
        mAddTV.setOnClickListener(this);
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(onItemClickListener);

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NoteActivity.this, NoteNewActivity.class);
            intent.putExtra("flag", "3");
            // Click positions run one ahead of mList indices, so position 1 opens mList.get(0).
            // Flag "3" passes the existing note, while the add button sends "2" with no data.
            intent.putExtra("data", (Serializable) mList.get(position - 1));
            startActivityForResult(intent, 10);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                Intent intent = new Intent(this, NoteNewActivity.class);
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object object) {
            JSONObject jsonObject = JSON.parseObject(object.toString());
            // Each pull-down reply replaces the list and builds a new adapter over it.
            mList = (ArrayList<NoteBean>) JSON.parseArray(jsonObject.getString("obj"), NoteBean.class);
            adapter = new NoteAdapter(mList, NoteActivity.this);
            // An empty first page hides the list and shows tv_nodata, and the adapter is left
            // unset on the view.
            if (mList.size() != 0) {
                tv_nodata.setVisibility(View.GONE);
                pListView.setVisibility(View.VISIBLE);
                pListView.setAdapter(adapter);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
            }
            pListView.onRefreshComplete();
            // Also dismisses any progress dialog that is showing, in both callbacks.
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object error) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    /**
     * Pull-up appends to mList and notifies the existing adapter. If no earlier pull-down created
     * them, the reply creates them.
     */
    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object object) {
            JSONObject jsonObject = JSON.parseObject(object.toString());
            JSONArray array = jsonObject.getJSONArray("obj");
            // An empty page only shows the end-of-list toast and changes no rows.
            if (array.size() == 0) {
                ShowToast(getString(R.string.err_msg_over));
            } else {
                if (mList == null) {
                    mList = new ArrayList<NoteBean>();
                    adapter = new NoteAdapter(mList, NoteActivity.this);
                    pListView.setAdapter(adapter);
                }
                // Appends the new page after the existing notes, in reply order.
                mList.addAll(JSON.parseArray(array.toString(), NoteBean.class));
                adapter.notifyDataSetChanged();
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object error) {
            pListView.onRefreshComplete();
        }
    };

    /**************************************************
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(pullDown);
    }

    /*************************************************
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestData(pullUp);

    }

    /**********************************************
     * 向服务器请求数据
     */
    private void requestData(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("page", page);
        // The page size is fixed at 10 and sent as a string, while page goes as an int.
        params.put("pageSize", "10");
        params.put("useFlag", "true");
        RequestGet("/Notes/selectNotesPagination", params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit use request code 10, so either return reloads page 1 whatever the
        // result code.
        if (requestCode == 10) {
            page = 1;
            requestData(pullDown);
        }
    }
}
