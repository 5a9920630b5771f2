/*
 * A ListWidget that lists document workflow entries parsed from the JSON object's "data_info"
 * array. The constructor first calls the inherited one-argument setData with the object, then this
 * class's setData, which shows either the list or the no-data view. "More" and item taps both
 * start activities for result with request code 99. An item tap builds a WorkFlowWebActivity
 * intent whose "url" extra is the stored "regUrl" prefix, one of two detail paths, and a query
 * string built from the entry's fields.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.DocunebtMineActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.model.DocumentBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetDocumentAdapter;

import java.util.List;

public class DocumentWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<DocumentBean> workFlows;
    private WidgetDocumentAdapter flowAdapter;
    private JSONObject object;

    public DocumentWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        // Calls the inherited overload that takes the JSON object; the no-argument setData below
        // is this class's own.
        setData(object);
        tvMore.setVisibility(VISIBLE);
        tvMore.setOnClickListener(mOnClickListener);
        setData();
    }

    public void setData() {
        // If the array is missing or empty, the list is hidden and the no-data text shown;
        // workFlows and the adapter then stay unset.
        if (object.getJSONArray("data_info") != null && object.getJSONArray("data_info").size() != 0) {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            // workFlows is the same list given to the adapter, so an item position can index it
            // directly in onItemClick.
            workFlows = JSON.parseArray(object.getString("data_info"), DocumentBean.class);
            flowAdapter = new WidgetDocumentAdapter((Activity) getContext(), workFlows);
            listView.setAdapter(flowAdapter);
            listView.setOnItemClickListener(this);
        } else {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        }

    }

    /**
     * Opens the full document list for a result, using the same request code 99 as item taps.
     */
    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), DocunebtMineActivity.class), 99);
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Assumes setData parsed a non-empty list; position i indexes workFlows directly.
        DocumentBean workFlowBean = workFlows.get(i);
        String url = Cfg.loadStr(getContext(), "regUrl", "");
        Intent intent = new Intent(getContext(), WorkFlowWebActivity.class);
        intent.putExtra("type", "form");
        intent.putExtra("runId", workFlowBean.getRunId());
        intent.putExtra("id", workFlowBean.getId());
        String flowId = workFlowBean.getFlowId();
        // A prFlag of "4" selects the WorkFlowDetail2 path, and any other value selects
        // WorkFlowDetail. Both build the query in the same shape; for example, flowId 12 and step
        // 3 give
        // "<regUrl><path>flowId=12&flowStep=3&prcsId=…&runId=…&opFlag=…&tableName=…&tabId=…".
        if (workFlowBean.getPrFlag().equals("4")) {
            intent.putExtra("url",  url + Info.WorkFlowDetail2 + "flowId=" + flowId +
                    "&flowStep=" + workFlowBean.getStep() + "&prcsId=" + workFlowBean.getRealPrcsId() + "&runId=" +
                    workFlowBean.getRunId() + "&opFlag=" + workFlowBean.getOpFlag() + "&tableName=" + workFlowBean.getTableName() +
                    "&tabId=" + workFlowBean.getId());

        } else {
            intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId +
                    "&flowStep=" + workFlowBean.getStep() + "&prcsId=" + workFlowBean.getRealPrcsId() + "&runId=" +
                    workFlowBean.getRunId() + "&opFlag=" + workFlowBean.getOpFlag() + "&tableName=" + workFlowBean.getTableName() +
                    "&tabId=" + workFlowBean.getId());
        }
        intent.putExtra("title", workFlowBean.getTitle());
        intent.putExtra("flowId", flowId);
        // In the extras, flowStep comes from getFlowPrcs and prcsId from getStep, while in the URL
        // flowStep is getStep and prcsId is getRealPrcsId.
        intent.putExtra("flowStep", workFlowBean.getFlowPrcs());
        intent.putExtra("flowId", flowId);
        intent.putExtra("prcsId", workFlowBean.getStep());
        intent.putExtra("flowPrcs", workFlowBean.getFlowPrcs());
        // Parsed only when present; its "feedback" value goes to the allowBack extra, and its
        // "signlook" value goes to the extra named "signlock".
        if (workFlowBean.getFlowProcess() != null) {
            JSONObject jsonObject = JSON.parseObject(workFlowBean.getFlowProcess());
            intent.putExtra("allowBack", jsonObject.getString("feedback"));
            intent.putExtra("signlock", jsonObject.getString("signlook"));
        }
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }
}
