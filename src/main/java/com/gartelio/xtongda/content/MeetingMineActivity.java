/*
 * Shows a paged, pull-to-refresh list of meetings from one of two endpoints, chosen by the "flag"
 * extra. "meeting" uses Info.MeetingMine and hides the status tabs; "apply" uses
 * Info.MeetingApply, shows five status tabs and adds the stored uid to every request. onCreate
 * must run initView, then setData, then the first getData, because setData needs layout_title and
 * getData needs flag and url. The fields page, status and url are shared by the refresh listener,
 * the tab clicks and onActivityResult, and every reload goes through getData, whose callback
 * either replaces meetingBeans or appends to it. Tapping a row opens MeetingApplyActivity in
 * detail mode.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettingBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议
 */
public class MeetingMineActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, titleRight, tv_nodata;
    private PullToRefreshListView pListView;
    private MeetingAdapter adapter;
    /**
     * Last requested page. A pull-up raises it before the request, and getData's callback lowers
     * it again when that page comes back empty or fails. For example, if page 3 returns no rows,
     * page goes back to 2, so the next pull-up asks for page 3 again.
     */
    private int page = 1;
    /**
     * Passed to getData to choose between replacing the list (first page) and appending to it
     * (later pages). The callback compares with equals, so only these two values lead to any list
     * update.
     */
    private String loadFist = "load_first", loadMore = "load_more";
    private LinearLayout layout_title;
    private TextView tv_all, tv_wait, tv_prove, tv_doing, tv_no;
    private List<MettingBean> meetingBeans = new ArrayList<>();
    /**
     * Set by setData from flag and reused by every later getData call.
     */
    private String url = "";
    private String flag;
    /**
     * Current status filter kept across pulls and returns; the empty string means no status
     * parameter is sent.
     */
    private String status = "";


    /**
     * The pull-to-refresh list puts its own header row above the data, so positions run one ahead
     * of meetingBeans. For example, tapping the first meeting gives i = 1, which reads index 0.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Meeting mode uses startActivity, so coming back does not reload. The
            // "meetingmanager" extra is added only when the meeting's uid equals the uid saved in
            // Cfg.
            if (flag.equals("meeting")) {
                Intent intent = new Intent(MeetingMineActivity.this, MeetingApplyActivity.class);
                intent.putExtra("type", "detail");
                intent.putExtra("sid", meetingBeans.get(i - 1).getSid());
                intent.putExtra("status", "no");
                if (meetingBeans.get(i - 1).getUid().equals(Cfg.loadStr(getApplicationContext(), "uid", ""))) {
                    intent.putExtra("meetingmanager", "meetingmanager");
                }
                startActivity(intent);
            } else if (flag.equals("apply")) {
                Intent intent = new Intent(MeetingMineActivity.this, MeetingApplyActivity.class);
                intent.putExtra("type", "detail");
                intent.putExtra("sid", meetingBeans.get(i - 1).getSid());
                // Apply mode waits for a result so that onActivityResult reloads the list on
                // return.
                startActivityForResult(intent, 1);
            }
        }
    };
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts at page 1 and keeps the current status filter.
            page = 1;
            getData(loadFist, String.valueOf(page), url, status);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances before the request; getData's callback rolls this back if nothing arrives.
            page = page + 1;
            getData(loadMore, String.valueOf(page), url, status);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting);
        initView();
        setData();
        // The first load sends no status filter.
        getData(loadFist, String.valueOf(page), url, "");
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        tv_prove = (TextView) findViewById(R.id.tv_prove);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_doing = (TextView) findViewById(R.id.tv_doing);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        title.setText(getIntent().getStringExtra("title"));
        pListView = (PullToRefreshListView) findViewById(R.id.listview);
        tv_nodata.setText(R.string.no_msg_meeting);
        titleRight.setText(getString(R.string.meeting_Apply));
        // BOTH enables pull-down and pull-up. The custom pull label is set only on the end
        // (pull-up) loading layout.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);
        titleRight.setOnClickListener(this);
    }

    /**
     * 页面控件相关监听操作
     */
    public void setData() {
        // flag is read only here. A value other than "meeting" or "apply" leaves url empty and the
        // tab listeners unset.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("meeting")) {
            url = Info.MeetingMine;
            layout_title.setVisibility(View.GONE);
        } else if (flag.equals("apply")) {
            url = Info.MeetingApply;
            layout_title.setVisibility(View.VISIBLE);

            tv_all.setOnClickListener(this);
            tv_wait.setOnClickListener(this);
            tv_prove.setOnClickListener(this);
            tv_no.setOnClickListener(this);
            tv_doing.setOnClickListener(this);
        }
    }

    /**
     * 网络获取数据
     */
    public void getData(final String loadFlag, String page, String url, String status) {
        DialogUtil.getInstance().showProgressDialog(this);
        final RequestParams params = new RequestParams();
        params.put("page", page);
        // Fixed page size of 20 rows; page arrives already converted to a string.
        params.put("pageSize", "20");
        params.put("useFlag","true");
        // Blank for the "all" tab and the first load, so those requests carry no status.
        if (!status.isEmpty()) {
            params.put("status", status);
        }
        if (flag.equals("apply")) {
            params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        }
        RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject obj = JSON.parseObject(object.toString());
                JSONArray isNull = obj.getJSONArray("obj");
                // Four branches on load type and on whether the "obj" array is empty. A first page
                // with rows replaces meetingBeans and builds a new adapter over it.
                if (loadFlag.equals(loadFist) && isNull.size() != 0) {
                    meetingBeans = JSON.parseArray(obj.getJSONArray("obj").toString(), MettingBean.class);
                    tv_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    adapter = new MeetingAdapter(MeetingMineActivity.this, meetingBeans);
                    pListView.setAdapter(adapter);
                } else if (loadFlag.equals(loadMore) && isNull.size() != 0) {
                    meetingBeans.addAll(JSON.parseArray(obj.getJSONArray("obj").toString(), MettingBean.class));
                    tv_nodata.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new MeetingAdapter(MeetingMineActivity.this, meetingBeans);
                        pListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (loadFlag.equals(loadFist) && isNull.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                } else if (loadFlag.equals(loadMore) && isNull.size() == 0) {
                    // An empty later page undoes the increment from onPullUpToRefresh and shows an
                    // end-of-list toast.
                    MeetingMineActivity.this.page--;
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Ends the pull animation after a successful response.
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Only load-more changes page before the request, so only it needs the rollback.
                // onRefreshComplete still runs so the pull indicator stops.
                if (loadFlag.equals(loadMore)) {
                    MeetingMineActivity.this.page--;
                }
                pListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textTitleRight:
                Intent intent = new Intent(this, MeetingApplyActivity.class);
                intent.putExtra("type", "new");
                // A new application is opened for a result, so the list reloads on return.
                startActivityForResult(intent, 1);
                break;
            // Each tab resets all tab colours, highlights itself, stores its status code and
            // reloads page 1. The stored status is reused by later pulls and by onActivityResult,
            // so the filter stays in place.
            case R.id.tv_all:
                setTextColor();
                page = 1;
                status = "";
                tv_all.setTextColor(getResources().getColor(R.color.textcolor1));
                getData(loadFist, String.valueOf(page), url, status);
                break;
            case R.id.tv_wait:
                setTextColor();
                page = 1;
                status = "1";
                tv_wait.setTextColor(getResources().getColor(R.color.textcolor1));
                getData(loadFist, String.valueOf(page), url, status);
                break;
            case R.id.tv_prove:
                setTextColor();
                page = 1;
                status = "2";
                tv_prove.setTextColor(getResources().getColor(R.color.textcolor1));
                getData(loadFist, String.valueOf(page), url, status);
                break;
            case R.id.tv_doing:
                setTextColor();
                page = 1;
                status = "3";
                tv_doing.setTextColor(getResources().getColor(R.color.textcolor1));
                getData(loadFist, String.valueOf(page), url, status);
                break;
            case R.id.tv_no:
                setTextColor();
                page = 1;
                status = "4";
                tv_no.setTextColor(getResources().getColor(R.color.textcolor1));
                getData(loadFist, String.valueOf(page), url, status);
                break;

        }
    }

    /**
     * Paints all five tabs in one shared unselected colour before the chosen tab highlights
     * itself.
     */
    public void setTextColor() {
        tv_all.setTextColor(Color.parseColor("#abadbb"));
        tv_wait.setTextColor(Color.parseColor("#abadbb"));
        tv_prove.setTextColor(Color.parseColor("#abadbb"));
        tv_doing.setTextColor(Color.parseColor("#abadbb"));
        tv_no.setTextColor(Color.parseColor("#abadbb"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 with the current filter after any return, whatever the request or result
        // code.
        page = 1;
        getData(loadFist, String.valueOf(page), url, status);
    }
}
