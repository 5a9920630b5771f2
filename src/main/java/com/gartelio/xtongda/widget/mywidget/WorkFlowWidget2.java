/*
 * Shows a group of workflow types that starts expanded, with a label that collapses and expands
 * the grid; its entries are fetched from the server as soon as the widget is built. getView sets
 * the title, starts getTwoData, gives an empty list to the grid adapter and wires the item and
 * toggle clicks. During the request a shared progress dialog is shown and then dismissed on
 * success or failure. A tapped entry goes to the listener only when its mobileNewType is empty or
 * "1"; any other value shows a toast saying the user has no permission to create that workflow.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.text.TextUtils;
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
import com.gartelio.xtongda.model.WorkDeptChildsBean;
import com.gartelio.xtongda.model.WorkNewType;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowWidget2 extends LinearLayout {
    public View widget;
    public GridView gv;
    public TextView groupTitle;
    public TextView close_open;
    private WorkFlowGridViewAdapter1 adapter;
    WorkDeptChildsBean mBean;
    public WorkFlowListener workFlowListener;
    WorkNewType mWorkBean;
    private List<WorkNewType.ObjBean> newTypeList;
    Context context;
    int position;

    public WorkFlowWidget2(Context context, WorkDeptChildsBean datasBean, WorkFlowListener workFlowListener, int position) {
        super(context);
        this.mBean = datasBean;
        this.workFlowListener = workFlowListener;
        this.context = context;
        this.position = position;
        getView();

    }

    /**
     * isOpen starts true, so the first tap on the toggle hides the grid. Like the click listener,
     * these initializers run before the constructor body calls getView.
     */
    boolean isOpen = true;
    boolean isFirst = true;

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_application2, null);
        groupTitle = (TextView) widget.findViewById(R.id.title);
        close_open = (TextView) widget.findViewById(R.id.close_open);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        groupTitle.setText(mBean.getSortName());
        // The request is sent during construction, so every group built from this class loads at
        // once, unlike the position-based loading used by WorkFlowWidget1.
        getTwoData(mBean.getSortId());
        newTypeList = new ArrayList<>();
        adapter = new WorkFlowGridViewAdapter1(this.getContext(), newTypeList);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(onItemClickListener);

        close_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the action that will happen next: menu_open while the grid is
                // hidden and menu_close while it is shown.
                if (isOpen) {
                    gv.setVisibility(GONE);
                    isOpen = false;
                    close_open.setText(getResources().getString(R.string.menu_open));
                } else {
                    isOpen = true;
                    gv.setVisibility(VISIBLE);
                    close_open.setText(getResources().getString(R.string.menu_close));
                }
            }
        });

        addView(widget);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WorkNewType.ObjBean workFlowBean = (WorkNewType.ObjBean) parent.getAdapter().getItem(position);
            // TextUtils.isEmpty also covers null, so entries without a mobileNewType are treated
            // as allowed. For example "1" opens the flow, while "0" only shows the permission
            // toast.
            if (!TextUtils.isEmpty(workFlowBean.getMobileNewType())) {
                if (workFlowBean.getMobileNewType().equals("1")) {
                    workFlowListener.getFlowData(String.valueOf(workFlowBean.getFlowId()), workFlowBean.getFlowName());
                } else {
                    Toast.makeText(context, "您没有此流程的新建权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                workFlowListener.getFlowData(String.valueOf(workFlowBean.getFlowId()), workFlowBean.getFlowName());
            }
        }
    };


    private void getTwoData(int sortId) {
        // The dialog comes from a shared DialogUtil instance, so both callbacks below dismiss it
        // before doing anything else.
        DialogUtil.getInstance().showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.put("sortId", sortId);
        XutilsTool.Post(Cfg.loadStr(context, "regUrl", "") + Info.WorkFlowNewTwo, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object arg0) {
                DialogUtil.getInstance().dismissProgressDialog();
                isFirst = false;
                mWorkBean = JSON.parseObject(arg0.toString(), WorkNewType.class);
                if (mWorkBean != null) {
                    if (mWorkBean.isFlag()) {
                        initAdapterData(mWorkBean);
                    } else {
                        // A false flag or a failed request sets isFirst back to true, while a
                        // parsed response with a true flag fills the grid.
                        isFirst = true;
                    }
                }
            }

            @Override
            public void onFailure(Object arg0) {
                DialogUtil.getInstance().dismissProgressDialog();
                isFirst = true;
            }
        }));
    }

    /**
     * Adds the response's obj entries to the list the adapter holds and refreshes the grid. A null
     * or empty obj adds nothing, but the adapter is still notified.
     */
    private void initAdapterData(WorkNewType workBean) {
        if (newTypeList != null && newTypeList.size() > 0) {
            int size = newTypeList.size();
        }
        if (workBean != null && workBean.getObj() != null && workBean.getObj().size() > 0) {
            newTypeList.addAll(workBean.getObj());
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Implemented by the host; it is called only for entries that pass the mobileNewType check,
     * with the flow id as a String and the flow name.
     */
    public interface WorkFlowListener {
        void getFlowData(String FlowId, String FlowName);
    }
}
