package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkFlowBean;

import java.util.List;

/**
 * The review record of a run: one row per step with who handled it and when.
 */
public class ApplyForMoreVoiceAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WorkFlowBean> mList;

    public ApplyForMoreVoiceAdapter(Context context, List<WorkFlowBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(mContext, R.layout.item_type_list, null);
        WorkFlowBean bean = mList.get(position);
        row.setText(mContext.getString(R.string.flow_msg6) + bean.getPrcsId() + mContext.getString(R.string.flow_msg7)
                + " " + bean.getUserName() + " " + bean.getPrcsTime());
        return row;
    }
}
