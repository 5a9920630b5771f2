/*
 * Shows notices in a ListWidget card built from the data_info array of the given JSON object,
 * following the same flow as the news card. The context must be an Activity, since the adapter and
 * each launch cast it. Every screen is started for result with request code 99, so results reach
 * the host activity's result handler.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.NoticeActivity;
import com.gartelio.xtongda.content.NoticeDetailActivity;
import com.gartelio.xtongda.content.NoticeWriteActivity;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetNoticeAdapter;

import java.util.List;

/**
 * 通知公告
 */
public class NoticeWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {
    private JSONObject object;
    private WidgetNoticeAdapter noticeAdapter;

    public NoticeWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        setData(object);
        setData();
    }

    public void setData() {
        // Missing or empty data_info shows the placeholder, and rows get no click listener.
        if (object.getJSONArray("data_info") == null || object.getJSONArray("data_info").size() == 0) {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            List<NoticeBean> noticeBeen = JSON.parseArray(object.getString("data_info"), NoticeBean.class);
            noticeAdapter = new WidgetNoticeAdapter((Activity) getContext(), noticeBeen);
            listView.setAdapter(noticeAdapter);
            listView.setOnItemClickListener(this);
        }
        tvMore.setOnClickListener(this);
        // The add button is hidden here regardless of what setData(object) chose, though its write
        // listener is still attached.
        tvNew.setVisibility(View.GONE);
        tvNew.setOnClickListener(mOnClickListener);
    }

    /**
     * Opens the notice editor with flag 1 and write set to edit.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), NoticeWriteActivity.class);
            intent.putExtra("flag", "1");
            intent.putExtra("write", "edit");
            ((Activity) getContext()).startActivityForResult(intent, 99);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeBean data = (NoticeBean) parent.getAdapter().getItem(position);
        // Marks the bean read in memory, then opens its details by notifyId.
        data.setRead("1");
        Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
        intent.putExtra("notifyId", data.getNotifyId());
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    @Override
    public void onClick(View v) {
        // The more button opens the full notice list.
        Intent intent = new Intent(getContext(), NoticeActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }
}
