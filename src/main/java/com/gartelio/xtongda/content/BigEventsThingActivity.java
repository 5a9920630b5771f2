/*
 * Lists the items linked to one event, given by the "uuid" extra. Both the create button and a tap
 * on an item open BigEventsThingsNewActivity. Everything is loaded from
 * "/timeLineEvent/getEventList" in one request, with no paging or search. The whole list is
 * reloaded whenever a started screen returns. Every loaded bean has its right field set to "true"
 * before the adapter receives it.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.List;

/**
 * 事件下的关联事务列表
 */

public class BigEventsThingActivity extends BaseActivity {

    private ListView pListView;
    private BigEventsAdapter adapter;
    private TextView title, titleRight, tv_nodata;
    private List<BigEventsBean> bigEventsBeen;
    private String type, url = "";
    private LinearLayout linearLayout;
    private String titleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("title");
        initView();
        getBigEvent();

    }

    /**
     * 初始化组件
     */
    void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        pListView = (ListView) findViewById(R.id.lv_listview);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        tv_nodata =(TextView) findViewById(R.id.tv_nodata);
        linearLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_nodata.setText(R.string.no_things_data);
        title.setText(titleName);

        titleRight.setText(getString(R.string.email_create));
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BigEventsThingActivity.this, BigEventsThingsNewActivity.class);
                intent.putExtra("flag", "new");
                // The isEvent marker and eventUuid tell the create screen to link the new item to
                // this event.
                intent.putExtra("isEvent", "isEvent");
                intent.putExtra("title", getString(R.string.new_event_thing));
                intent.putExtra("eventUuid", getIntent().getStringExtra("uuid"));
                startActivityForResult(intent, 1);
            }
        });


        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BigEventsThingActivity.this, BigEventsThingsNewActivity.class);
                intent.putExtra("flag", "detail");
                intent.putExtra("type", type);
                intent.putExtra("title", getString(R.string.detail));
                // No header rows are added to this ListView, so position indexes bigEventsBeen
                // directly. prove is always "true" here because of the loop in getBigEvent.
                intent.putExtra("prove",  bigEventsBeen.get(position).getRight());
                intent.putExtra("uuid",  bigEventsBeen.get(position).getUuid());
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 查询事件下的关联事务
     */
    public void getBigEvent() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("uuid", getIntent().getStringExtra("uuid"));
        RequestGet("/timeLineEvent/getEventList", params, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                //创建fast json对象，map集合，来封装json 数据
                JSONArray json = JSON.parseObject(tag.toString()).getJSONArray("obj");
                // An empty reply hides the list and shows the no-data panel; bigEventsBeen keeps
                // its previous contents.
                if (json.size() != 0) {
                        bigEventsBeen = JSON.parseArray(json.toString(), BigEventsBean.class);
                    for(int i=0;i<bigEventsBeen.size();i++){
                        // Sets right to "true" on every item, so each item opens with right "true"
                        // passed as prove.
                        bigEventsBeen.get(i).setRight("true");
                    }
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    // Deletions made through the adapter use the event delete path.
                    adapter = new BigEventsAdapter(BigEventsThingActivity.this, bigEventsBeen,"/timeLineEvent/deleteEventByUuid");
                    pListView.setAdapter(adapter);
                } else {
                    pListView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object tag) {
                // On failure only the dialog closes; the list keeps whatever it last showed.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the full list after any return, whatever the request or result code.
        getBigEvent();

    }
}
