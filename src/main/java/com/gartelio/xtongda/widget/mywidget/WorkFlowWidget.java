/*
 * Shows one group of workflow types as a titled grid and passes a tapped entry to a listener
 * supplied by the caller. The constructor stores the list bean and the listener, then getView
 * inflates the layout and wires the grid click, and setWidgetData builds the adapter from
 * getFlowTypes and sets the title from getSortName. setWidgetData must run after getView because
 * it uses gv and groupTitle.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.WorkFlowGridViewAdapter;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.model.WorkFlowListBean;

public class WorkFlowWidget extends LinearLayout {
    public View widget;
    public GridView gv;
    public TextView groupTitle;
    private WorkFlowGridViewAdapter adapter;
    private WorkFlowListBean workFlowListBean;
    public WorkFlowListener workFlowListener;

    public WorkFlowWidget(Context context, WorkFlowListBean workFlowListBean, WorkFlowListener workFlowListener) {
        super(context);
        this.workFlowListBean = workFlowListBean;
        this.workFlowListener = workFlowListener;
        getView();
        setWidgetData();
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_application, null);
        groupTitle = (TextView) widget.findViewById(R.id.title);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        // Field initializers run right after super(context), so onItemClickListener already exists
        // when getView uses it here.
        gv.setOnItemClickListener(onItemClickListener);
        addView(widget);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read back from the adapter at the tapped position and cast to
            // WorkFlowBean; only its id and name reach the listener.
            WorkFlowBean workFlowBean = (WorkFlowBean) parent.getAdapter().getItem(position);
            workFlowListener.getFlowData(workFlowBean.getFlowId(), workFlowBean.getFlowName());
        }
    };

    public void setWidgetData() {
        adapter = new WorkFlowGridViewAdapter(getContext(), workFlowListBean.getFlowTypes());
        gv.setAdapter(adapter);
        groupTitle.setText(workFlowListBean.getSortName());
    }

    /**
     * Implemented by the host to start the chosen workflow from its id and name.
     */
    public interface WorkFlowListener {
        void getFlowData(String FlowId, String FlowName);
    }
}
