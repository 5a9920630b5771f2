/*
 * Lists workflow items from a JSON object's data_info array, or shows a no-data view when that
 * array is missing or empty. Tapping a row sends that row's identifiers to an update endpoint
 * through the hosting MainTabActivity. When the response flag is true, it opens the workflow form
 * in a web screen with request code 99. The parsed workFlows list is shared by the adapter and the
 * click handling, so row positions index it directly.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.ReadToAnyThingActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.WaitReadBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetWaitReadAdapter;

import java.util.List;

/**
 * 待阅Widget
 */
public class WaitReadWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {

    private WidgetWaitReadAdapter flowAdapter;
    /**
     * Raw widget data; setData reads data_info from it both as a JSON array for the empty check
     * and as a string for parsing.
     */
    private JSONObject object;
    private List<WaitReadBean.DataInfoBean> workFlows;
    Context context;

    public WaitReadWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        this.context = context;
        // This one-argument setData is inherited, and it runs before the no-argument setData below
        // fills the list.
        setData(object);
        tvMore.setVisibility(View.GONE);
        // This listener is kept only when data_info is empty, because setData otherwise makes the
        // widget itself the more button's listener.
        tvMore.setOnClickListener(mOnClickListener);
        setData();
    }

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * is already set when the constructor attaches it.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), ReadToAnyThingActivity.class), 99);
        }
    };


    public void setData() {
        if (object.getJSONArray("data_info") == null || object.getJSONArray("data_info").size() == 0) {
            listView.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // Parsed from the string form of data_info; UpdateDate later indexes this same list by
            // row position.
            workFlows = JSON.parseArray(object.getString("data_info"), WaitReadBean.DataInfoBean.class);
            flowAdapter = new WidgetWaitReadAdapter((Activity) getContext(), workFlows);
            listView.setAdapter(flowAdapter);
            listView.setOnItemClickListener(this);
            tvMore.setOnClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UpdateDate(position);
    }

    private void UpdateDate(final int position) {
        // The dialog is dismissed in both the success and failure callbacks.
        DialogUtil.getInstance().showProgressDialog(context, context.getString(R.string.loading));
        RequestParams requestParams = new RequestParams();
        // updateStr carries the run id, and flowStep is filled from the item's flowPrcs value.
        requestParams.put("updateStr", workFlows.get(position).getRunId());
        requestParams.put("flowId", workFlows.get(position).getFlowId());
        requestParams.put("flowStep", workFlows.get(position).getFlowPrcs());
        requestParams.put("prcsId", workFlows.get(position).getPrcsId());
        requestParams.put("runName", workFlows.get(position).getRunName());
        requestParams.put("tableId", workFlows.get(position).getTableId());
        ((MainTabActivity) context).RequestGet("/ToBeReadController/updateFileIsRead", requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                final JSONObject json = JSONObject.parseObject(response.toString());
                if (json.getBoolean("flag")) {
                    WaitReadBean.DataInfoBean dataInfo = workFlows.get(position);
                    // Base server address saved under regUrl, or an empty string if none is
                    // stored.
                    String serverUrl = Cfg.loadStr(getContext(), "regUrl", "");
                    Intent intent = new Intent(getContext(), WorkFlowWebActivity.class);
                    intent.putExtra("type", "form");
                    intent.putExtra("runId", dataInfo.getRunId());
                    String flowId = String.valueOf(dataInfo.getFlowId());
                    // Example: flowId 12 and runId 345 give serverUrl + WorkFlowDetail2 +
                    // "flowId=12&flowStep=&prcsId=&runId=345&opFlag=", leaving the step, process
                    // and op flag empty.
                    intent.putExtra("url", serverUrl + Info.WorkFlowDetail2 + "flowId=" + flowId +
                            "&flowStep=&prcsId=&runId=" + dataInfo.getRunId() + "&opFlag=");
                    intent.putExtra("title", dataInfo.getRunName());
                    intent.putExtra("flowId", flowId);
                    ((Activity) getContext()).startActivityForResult(intent, 99);
                } else {
                    // A false flag only shows the network-error toast, and no screen opens.
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object msg) {
                // A failure only closes the dialog and shows no message.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
