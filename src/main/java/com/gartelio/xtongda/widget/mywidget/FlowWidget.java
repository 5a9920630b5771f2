/*
 * A ListWidget that lists workflow entries parsed from the JSON object's "data_info" array, with
 * "more" and "new" buttons. The constructor runs the inherited setData(object) and then its own
 * setData, and only afterwards attaches the "more" listener. Every button and item tap starts an
 * activity for result with request code 99. An item tap reads flowId, runName and flowPrcs from
 * the entry's nested flowRun object and opens WorkFlowWebActivity with a detail URL.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.WorkFlowMineActivity;
import com.gartelio.xtongda.content.WorkFlowNewActivity2;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.mywidget.adapter.WidgetFlowAdapter;

import java.util.List;

public class FlowWidget extends ListWidget implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<WorkFlowBean> workFlows;
    private WidgetFlowAdapter flowAdapter;
    private JSONObject object;

    public FlowWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        setData(object);
        tvMore.setVisibility(VISIBLE);
        setData();

        // Runs after setData, which bound tvMore to this class's onClick; setting it here replaces
        // that binding, so "more" opens WorkFlowMineActivity.
        tvMore.setOnClickListener(mOnClickListener);
        tvNew.setVisibility(VISIBLE);
        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the new-work screen with a fixed title and type "work".
                Intent intent = new Intent(getContext(), WorkFlowNewActivity2.class);
                intent.putExtra("title", "新建工作");
                intent.putExtra("type", "work");
                ((Activity) getContext()).startActivityForResult(intent, 99);
            }
        });

    }

    public void setData() {
        if (object.getJSONArray("data_info") != null && object.getJSONArray("data_info").size() != 0) {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            workFlows = JSON.parseArray(object.getString("data_info"), WorkFlowBean.class);
            flowAdapter = new WidgetFlowAdapter((Activity) getContext(), workFlows);
            listView.setAdapter(flowAdapter);
            listView.setOnItemClickListener(this);
            tvMore.setOnClickListener(this);
        } else {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        }

    }

    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), WorkFlowMineActivity.class), 99);
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Assumes setData parsed a non-empty list; position i indexes workFlows directly.
        WorkFlowBean workFlowBean = workFlows.get(i);
        String url = Cfg.loadStr(getContext(), "regUrl", "");
        Intent intent = new Intent(getContext(), WorkFlowWebActivity.class);
        intent.putExtra("type", "work");
        intent.putExtra("runId", workFlowBean.getRunId());
        // flowRun is turned into a string and parsed again, so that flowId, runName and flowPrcs
        // can be read as strings.
        JSONObject jsonObject = JSON.parseObject(workFlowBean.getFlowRun().toString());
        String flowId = jsonObject.getString("flowId");
        // A prcsFlag of "4" selects WorkFlowDetail2, and any other value selects WorkFlowDetail.
        // Both queries carry flowId, flowStep (prcsId), prcsId (flowPrcs), runId and opFlag, with
        // no tableName or tabId.
        if (workFlowBean.getPrcsFlag().equals("4")) {
            intent.putExtra("url", url + Info.WorkFlowDetail2 + "flowId=" + flowId +
                    "&flowStep=" + workFlowBean.getPrcsId() + "&prcsId=" + workFlowBean.getFlowPrcs() + "&runId=" +
                    workFlowBean.getRunId() + "&opFlag=" + workFlowBean.getOpFlag());
        } else {
            intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId +
                    "&flowStep=" + workFlowBean.getPrcsId() + "&prcsId=" + workFlowBean.getFlowPrcs() + "&runId=" +
                    workFlowBean.getRunId() + "&opFlag=" + workFlowBean.getOpFlag());
        }
        intent.putExtra("title", jsonObject.getString("runName").toString());
        // The flowStep extra comes from flowRun's flowPrcs, while the URL's flowStep uses the
        // entry's prcsId.
        intent.putExtra("flowStep", jsonObject.getString("flowPrcs"));
        intent.putExtra("flowId", flowId);
        intent.putExtra("prcsId", workFlowBean.getPrcsId());
        intent.putExtra("flowPrcs", workFlowBean.getFlowPrcs());
        // Parsed only when present; its "feedback" value goes to allowBack, and its "signlook"
        // value goes to the extra named "signlock".
        if (workFlowBean.getFlowProcess() != null) {
            JSONObject json = JSON.parseObject(workFlowBean.getFlowProcess());
            intent.putExtra("allowBack", json.getString("feedback"));
            intent.putExtra("signlock", json.getString("signlook"));
        }
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }
}
