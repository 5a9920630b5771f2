/*
 * Shows event reminders in a ListWidget card, filled from the data_info array of the given JSON
 * object. The constructor applies icon and title with setData(object), builds the list with
 * setData(), and then wires the buttons. It forces tvNew visible afterwards, overriding the choice
 * the base method made. Tapping a row opens a workflow web page whose address is built from that
 * row's bean.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.content.cahe.EventInfoActivity;
import com.gartelio.xtongda.content.cahe.EventSubmitActivity;
import com.gartelio.xtongda.model.EventInfoBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetEventAdapter;

import java.util.List;

/**
 * 事务提醒
 */
public class GridEventWidget extends ListWidget implements AdapterView.OnItemClickListener {
    private Activity activity;
    private JSONObject object;
    public WidgetEventAdapter mEventAdapter;
    /**
     * Parsed rows; this field and mEventAdapter stay null when data_info is missing or empty.
     */
    public List<EventInfoBean> eventInfoBeen;

    public GridEventWidget(Activity context, JSONObject object) {
        super(context);
        this.activity = context;
        this.object = object;
        setData(object);
        setData();
        tvMore.setOnClickListener(mOnClickListener);
        tvNew.setVisibility(View.VISIBLE);
        // Opens EventInfoActivity with flag add to create a new event.
        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EventInfoActivity.class);
                intent.putExtra("flag", "add");
                getContext().startActivity(intent);
            }
        });
    }

    public void setData() {
        // A missing or empty data_info shows the placeholder instead of the list, and no item
        // click listener is registered.
        if (object.getJSONArray("data_info") == null || object.getJSONArray("data_info").size() == 0) {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            // Parses the same array again from its string form into beans.
            eventInfoBeen = JSON.parseArray(object.getString("data_info"), EventInfoBean.class);
            mEventAdapter = new WidgetEventAdapter(activity, eventInfoBeen);
            listView.setAdapter(mEventAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * The more button opens EventSubmitActivity with type unsubmit.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getContext(), EventSubmitActivity.class);
            intent.putExtra("title", "待办事件");
            intent.putExtra("type", "unsubmit");
            getContext().startActivity(intent);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventInfoBean eventInfoBean = (EventInfoBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getContext(), WorkFlowWebActivity.class);
        intent.putExtra("title", eventInfoBean.getFlowRunName());
        intent.putExtra("type", "work");
        // The address is regUrl, then Info.WorkFlowDetail, then a query. With flowId 12,
        // realPrcsId 3, step 2, eventId 5 and rumId 9, the query is
        // flowId=12&prcsId=3&flowStep=2&eventId=5&runId=9.
        intent.putExtra("url", Cfg.loadStr(getContext(), "regUrl", "") + Info.WorkFlowDetail + "flowId=" + eventInfoBean.getFlowId() + "&prcsId="
                + eventInfoBean.getRealPrcsId() + "&flowStep=" + eventInfoBean.getStep() + "&eventId=" + eventInfoBean.getEventId() + "&runId=" + eventInfoBean.getRumId());
        getContext().startActivity(intent);
    }
}
