/*
 * Shows a collapsible group of workflow types whose entries are fetched from the server by sort
 * id. getView sets the title and hands an empty list to the grid adapter; only the widget at
 * position 0 fetches at once, and the other groups fetch when their title is first tapped open.
 * getTwoData posts sortId to regUrl plus Info.WorkFlowNewTwo, and a response whose flag is true
 * goes to initAdapterData, which refills that shared list and refreshes the grid. isFirst is
 * cleared when a response arrives and set back on failure or a false flag, so those cases fetch
 * again on the next open.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.WorkFlowGridViewAdapter1;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.model.WorkFlowListBean1;
import com.gartelio.xtongda.model.WorkNewType;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowWidget1 extends LinearLayout {
    public View widget;
    public GridView gv;
    public TextView groupTitle;
    private WorkFlowGridViewAdapter1 adapter;
    private WorkFlowListBean1.DatasBean datasBean;
    public WorkFlowListener workFlowListener;
    WorkNewType mWorkBean;
    private List<WorkNewType.ObjBean> newTypeList;
    Context context;
    int position;

    public WorkFlowWidget1(Context context, WorkFlowListBean1.DatasBean datasBean, WorkFlowListener workFlowListener, int position) {
        super(context);
        this.datasBean = datasBean;
        this.workFlowListener = workFlowListener;
        this.context = context;
        this.position = position;
        getView();

    }

    /**
     * Declared after the constructor but set before its body runs, since field initializers run
     * right after super(context); isOpen starts false, so the first title tap counts as opening.
     */
    boolean isOpen = false;
    boolean isFirst = true;

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_application, null);
        groupTitle = (TextView) widget.findViewById(R.id.title);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        groupTitle.setText(datasBean.getSortName());
        newTypeList = new ArrayList<>();
        // The adapter keeps a reference to newTypeList, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new WorkFlowGridViewAdapter1(this.getContext(), newTypeList);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(onItemClickListener);

        // Only the first group (position 0) loads its entries during construction.
        if (position == 0) {
            getTwoData(datasBean.getSortId());
        }

        groupTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    gv.setVisibility(GONE);
                    isOpen = false;
                } else {
                    isOpen = true;
                    gv.setVisibility(VISIBLE);
                    // Fetches only while isFirst is true, so once a response has been handled,
                    // reopening just shows the grid again.
                    if (isFirst) {
                        getTwoData(datasBean.getSortId());
                    }
                }
            }
        });
        addView(widget);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WorkNewType.ObjBean workFlowBean = (WorkNewType.ObjBean) parent.getAdapter().getItem(position);
            // getFlowId is turned into a String with String.valueOf to fit the listener's
            // signature.
            workFlowListener.getFlowData(String.valueOf(workFlowBean.getFlowId()), workFlowBean.getFlowName());
        }
    };


    private void getTwoData(int sortId) {
        RequestParams params = new RequestParams();
        params.put("sortId", sortId);
        XutilsTool.Post(Cfg.loadStr(context, "regUrl", "") + Info.WorkFlowNewTwo, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object arg0) {
                isFirst = false;
                // A response with a false flag shows its msg as a toast and allows a retry; a null
                // parse result leaves isFirst false and the grid unchanged.
                mWorkBean = JSON.parseObject(arg0.toString(), WorkNewType.class);
                if (mWorkBean != null) {
                    if (mWorkBean.isFlag()) {
                        initAdapterData(mWorkBean);
                    } else {
                        isFirst = true;
                        Toast.makeText(context, mWorkBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Object arg0) {
                LogUtil.i("info", arg0.toString());
                isFirst = true;
            }
        }));
    }

    /**
     * Empties the same list object instead of replacing it, because the adapter holds that
     * reference. A null or empty obj leaves the grid empty, and the adapter is notified in every
     * case.
     */
    private void initAdapterData(WorkNewType workBean) {
        if (newTypeList != null && newTypeList.size() > 0) {
            int size = newTypeList.size();
            newTypeList.clear();
        }
        if (workBean != null && workBean.getObj() != null && workBean.getObj().size() > 0) {
            newTypeList.addAll(workBean.getObj());
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Implemented by the host; it receives the tapped entry's flow id as a String and its flow
     * name.
     */
    public interface WorkFlowListener {
        void getFlowData(String FlowId, String FlowName);
    }
}
