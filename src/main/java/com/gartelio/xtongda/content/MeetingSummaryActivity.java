package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettingBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议纪要：我可查看的会议纪要列表，点击进入纪要（记录人可编辑）
 */
public class MeetingSummaryActivity extends BaseActivity {

    private TextView tv_nodata;
    private PullToRefreshListView pListView;
    private MeetingAdapter adapter;
    private List<MettingBean> meetingBeans = new ArrayList<>();
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.layout_title).setVisibility(View.GONE);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText(R.string.no_msg_summary);
        pListView = (PullToRefreshListView) findViewById(R.id.listview);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (adapter == null) {
                    page = 1;
                    getData(true);
                    return;
                }
                page++;
                getData(false);
            }
        });
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MettingBean bean = meetingBeans.get(position - 1);
                Intent intent = new Intent(MeetingSummaryActivity.this, MeetingSummaryNewActivity.class);
                intent.putExtra("sid", bean.getSid());
                intent.putExtra("recorderId", bean.getRecorderId());
                startActivityForResult(intent, 1);
            }
        });
        getData(true);
    }

    private void getData(final boolean first) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("useFlag", "true");
        RequestGet(Info.MeetingSummary, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONArray arr = JSON.parseObject(object.toString()).getJSONArray("obj");
                List<MettingBean> list = JSON.parseArray(arr.toString(), MettingBean.class);
                if (first) {
                    meetingBeans = list;
                    adapter = new MeetingAdapter(MeetingSummaryActivity.this, meetingBeans);
                    pListView.setAdapter(adapter);
                    tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    pListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (list.isEmpty()) {
                    ShowToast(getString(R.string.err_msg_over));
                } else {
                    meetingBeans.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (!first) {
                    page--;
                }
                pListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        getData(true);
    }
}
