/*
 * Shows a paged list of safety inspection records loaded from the /inspectionrecord/getList
 * endpoint. Pull-down reloads the list from page one, and pull-up appends the next page. Intent
 * extras are read when the activity is created. A refresh is then triggered half a second after
 * the views are wired, which starts the first load. The refresh listener and the two
 * RequestListener callbacks share the page counter, submitList and adapter: pullDown replaces the
 * list and adapter, and pullUp extends them. The add button and item taps open SafeInfoActivity
 * for a result, and an OK result reloads page one.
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
import com.gartelio.xtongda.adapter.cahe.SafeListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.SafeListBean;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/*
 * 安全管理
 * 列表
 */
public class SafeListActivity extends BaseActivity{
    /**
     * These are intent values from initData; of them, only problemlv is sent with the request, as
     * an optional filter.
     */
    private String startime, endtime,checkInfo,problemlv;
    private PullToRefreshListView pListView;
    /**
     * Rows shown by adapter; pullUp appends to this same list, so the adapter must wrap it for
     * notifyDataSetChanged to show new rows.
     */
    private List<SafeListBean.DataBean> submitList;
    private SafeListAdapter adapter;
    /**
     * Page number sent to the server; it starts at 0 and is set to 1 by every pull-down before a
     * request.
     */
    private int page;
    private Button add;
    private LinearLayout ll_nodata;
    private String userId, typeId, gridName;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        initData();
        initView();
    }

    private void initData() {
        userId = getIntent().getStringExtra("userId");
        gridName=getIntent().getStringExtra("gridName");
        typeId = getIntent().getStringExtra("checkType");
        startime = getIntent().getStringExtra("newsTime");
        endtime = getIntent().getStringExtra("lastEditTime");
        checkInfo=getIntent().getStringExtra("checkInfo");
        problemlv=getIntent().getStringExtra("problemlv");
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        add = (Button) findViewById(R.id.check_list_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(mOnClickListener);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.check_list_activity);
        // BOTH enables pulling from the top to reload and from the bottom for the next page, both
        // routed to listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        //底部被显示用来表示拉动的ILoadingLayout对象
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        // The delay lets the list lay out first; setRefreshing(true) then calls the refresh
        // listener, which performs the first page-one load.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the current list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 0 comes back from the detail screen and 10 from the add screen; both reload from
        // page one so changes show up.
        switch (requestCode){
            case 0:
            case 10:
                page = 1;
                getCheckJson(pullDown);
                break;
        }
    }

    /*
     * 获取安全列表
     */
    private void getCheckJson(RequestListener requestListener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        // Pages hold 10 rows; problemlev is added only when a non-empty level came in with the
        // intent.
        params.put("pageSize", "10");
        params.put("exportId", "1");
        if (!TextUtils.isEmpty(problemlv))
            params.put("problemlev", problemlv);
        // The listener passed in decides whether the result replaces the list or is appended to
        // it.
        RequestGet("/inspectionrecord/getList", params, requestListener);
    }

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SafeListActivity.this, SafeInfoActivity.class);
            intent.putExtra("flag", "add");
            startActivityForResult(intent, 10);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the adapter the ListView reports, whose positions account
            // for any header rows the pull-to-refresh list adds, instead of indexing submitList
            // with position.
            SafeListBean.DataBean bean = (SafeListBean.DataBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(SafeListActivity.this, SafeInfoActivity.class);
            intent.putExtra("safeId", bean.getSaid());
            intent.putExtra("grid", bean.getGridName());
            intent.putExtra("flag", "detail");
            // Request code 0 marks a return from viewing an existing record.
            startActivityForResult(intent, 0);
        }
    };

    //长按弹出删除确认对话框
    AdapterView.OnItemLongClickListener longClickListener=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MyDialogTool.showCustomDialog(SafeListActivity.this,
                    "是否要删除选中的条目？",
                    new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {

                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getCheckJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page advances before the request; pullUp's failure handler steps it back.
            page++;
            getCheckJson(pullUp);
        }
    };

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object json) {
            // The response must be a JSON object with a boolean flag and a data array.
            JSONObject object = JSON.parseObject(json.toString());
            if (object.getBoolean("flag")) {
                submitList = JSON.parseArray(object.getString("data"), SafeListBean.DataBean.class);
                // A fresh list and adapter replace the old ones, so rows loaded by earlier
                // pull-ups are dropped.
                adapter = new SafeListAdapter(SafeListActivity.this, submitList);
                pListView.setAdapter(adapter);
                // Both a null result, such as when data is absent, and an empty array show the
                // no-data view instead of the list.
                if (submitList == null || submitList.size() <= 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                }
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
            }
            // Ending the refresh on every path hides the loading header; otherwise the spinner
            // would stay.
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object error) {
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object json) {
            JSONObject object = JSON.parseObject(json.toString());
            if (object.getBoolean("flag")) {
                JSONArray jsonArray = object.getJSONArray("data");
                // An empty page means there are no more records: a toast is shown, and the list
                // and page counter are left as they are.
                if (jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    // Pull-up appends to the same submitList the current adapter holds, or starts
                    // a new list and adapter when no earlier load filled submitList.
                    List<SafeListBean.DataBean> more = JSON.parseArray(jsonArray.toString(), SafeListBean.DataBean.class);
                    if (submitList == null) {
                        submitList = more;
                        adapter = new SafeListAdapter(SafeListActivity.this, submitList);
                        pListView.setAdapter(adapter);
                    } else {
                        submitList.addAll(more);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // This also runs when flag is false, which leaves the list unchanged.
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object error) {
            // For example, on page 2 a pull-up requests page 3; if it fails, page returns to 2, so
            // the next pull-up asks for page 3 again.
            page--;
            ShowToast(getString(R.string.err_msg_upload));
            pListView.onRefreshComplete();
        }
    };

}
