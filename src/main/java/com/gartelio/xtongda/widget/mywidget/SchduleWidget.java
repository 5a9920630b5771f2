/*
 * Schedule card built on ListWidget that lists the calMessage entries found in the first data_info
 * element. The add link opens ScheduleNewActivity empty. A row tap opens it with the tapped entry
 * and flag 1. The more link opens ScheduleActivity. Every launch calls startActivityForResult with
 * request code 99 on the context, so the context must be an Activity.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ScheduleActivity;
import com.gartelio.xtongda.content.ScheduleNewActivity;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetSchduleAdapter;

import java.util.List;

public class SchduleWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {

    private WidgetSchduleAdapter schduleAdapter;
    private List<ScheMegBean> scheMegBeen;
    private JSONObject object;

    /**
     * The inherited setData(JSONObject) runs before the list is built by setData(); afterwards the
     * add link is forced visible and wired to ScheduleNewActivity.
     */
    public SchduleWidget(Context context, JSONObject list) {
        super(context);
        object = list;
        setData(object);
        setData();
        tvNew.setVisibility(VISIBLE);
        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ScheduleNewActivity.class);
                ((Activity) getContext()).startActivityForResult(i, 99);

            }
        });
    }


    public void setData() {
        // Only element 0 of data_info is read, so data_info must be non-empty and its first
        // element must hold a calMessage array. Its string form is reparsed into a JSONObject.
        JSONObject jsonObject = JSON.parseObject(object.getJSONArray("data_info").get(0).toString());
        if (jsonObject.getJSONArray("calMessage").size() != 0) {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            // onItemClick indexes scheMegBeen by position, so it must be the same list the adapter
            // shows.
            scheMegBeen = JSON.parseArray(jsonObject.getJSONArray("calMessage").toString(), ScheMegBean.class);
            schduleAdapter = new WidgetSchduleAdapter((Activity) getContext(), scheMegBeen);
            listView.setAdapter(schduleAdapter);
            listView.setOnItemClickListener(this);
        } else {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        }

        tvMore.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ScheduleNewActivity.class);
        // The tapped entry goes in as an Intent extra, so ScheMegBean must be Serializable or
        // Parcelable. Flag 1 separates this launch from the add launch, which sets no flag.
        intent.putExtra("schedule", scheMegBeen.get(position));
        intent.putExtra("flag", 1);
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ScheduleActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, 99);

    }
}
