/*
 * A ListWidget that lists emails parsed from the JSON object's "data_info" array and shows a "new"
 * button. The constructor runs the inherited setData(object) and then its own setData, which fills
 * the list or shows the no-data view. "More", "new" and item taps each start an activity for
 * result with request code 99. getEmailBean later swaps in a fresh list without rebuilding the
 * adapter.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.EmailActivity;
import com.gartelio.xtongda.content.EmailDetailsActivity;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.EmailIdBean;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetEmailAdapter;

import java.util.List;

public class EmailWidget extends ListWidget implements AdapterView.OnItemClickListener {
    public WidgetEmailAdapter mEmailAdapter;
    public List<EmailBean> emailBean;
    private Activity activity;

    private JSONObject object;

    public EmailWidget(Activity context, JSONObject object) {
        super(context);
        this.activity = context;
        this.object = object;
        // The inherited overload runs first; this class's setData then decides between list and
        // no-data view.
        setData(object);
        setData();
        tvMore.setOnClickListener(mOnClickListener);
        tvNew.setVisibility(VISIBLE);
        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EmailWriteActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 99);
            }
        });
    }

    public void setData() {
        // With a missing or empty array, emailBean and mEmailAdapter stay null.
        if (object.getJSONArray("data_info") != null && object.getJSONArray("data_info").size() != 0) {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            emailBean = JSON.parseArray(object.getString("data_info"), EmailBean.class);
            mEmailAdapter = new WidgetEmailAdapter(activity, emailBean);
            listView.setAdapter(mEmailAdapter);
            listView.setOnItemClickListener(this);
        } else {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        }

    }

    /**
     * Requires setData to have found data, since emailBean and mEmailAdapter are otherwise null.
     * It changes the list object that was handed to the adapter, then tells the adapter to
     * refresh.
     */
    public void getEmailBean(List<EmailBean> list) {
        emailBean.clear();
        emailBean.addAll(list);
        mEmailAdapter.notifyDataSetChanged();
    }

    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), EmailActivity.class), 99);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(), EmailDetailsActivity.class);
        // Marks the entry's first email as read before opening it; each tapped entry must have at
        // least one email in its list.
        emailBean.get(i).getEmailList().get(0).setReadFlag("1");
        intent.putExtra("mtype", "inbox");
        // The detail screen is opened in inbox mode with read "0", and is identified by the first
        // email's id.
        intent.putExtra("read", "0");
        intent.putExtra("emailId", emailBean.get(i).getEmailList().get(0).getEmailId());
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }


}
