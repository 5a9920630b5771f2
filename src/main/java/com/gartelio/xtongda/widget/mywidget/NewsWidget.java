/*
 * Shows news items in a ListWidget card built from the data_info array of the given JSON object.
 * The context must be an Activity, because the adapter and each launch cast it. Every screen is
 * started for result with request code 99, so results come back to the host activity.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.NewsActivity;
import com.gartelio.xtongda.content.NewsDetailsActivity;
import com.gartelio.xtongda.content.NewsWriteActivity;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetNewsAdapter;

import java.util.List;

/**
 * 新闻公告
 */
public class NewsWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {
    private JSONObject object;
    private WidgetNewsAdapter newsAdapter;

    public NewsWidget(Context context, JSONObject object) {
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
            List<NewsBean> newsBean = JSON.parseArray(object.getString("data_info"), NewsBean.class);
            newsAdapter = new WidgetNewsAdapter((Activity) getContext(), newsBean);
            listView.setAdapter(newsAdapter);
            listView.setOnItemClickListener(this);
        }
        // The add button is hidden here regardless of what setData(object) chose, though its write
        // listener is still attached.
        tvMore.setOnClickListener(this);
        tvNew.setVisibility(View.GONE);
        tvNew.setOnClickListener(mOnClickListener);
    }

    /**
     * Opens the news editor with flag 1.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), NewsWriteActivity.class);
            intent.putExtra("flag", "1");
            ((Activity) getContext()).startActivityForResult(intent, 99);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsBean data = (NewsBean) parent.getAdapter().getItem(position);
        // Marks the bean read in memory before opening its details by newsId.
        data.setRead("1");
        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
        intent.putExtra("newsId", data.getNewsId());
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    @Override
    public void onClick(View v) {
        // The more button opens the full news list.
        Intent intent = new Intent(getContext(), NewsActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }
}
