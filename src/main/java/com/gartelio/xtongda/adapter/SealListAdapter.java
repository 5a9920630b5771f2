package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.Attachment;

import java.util.List;

/**
 * The seals the user may stamp a document with, by name.
 */
public class SealListAdapter extends BaseAdapter {
    private final Activity mContext;
    private final List<Attachment> mList;

    public SealListAdapter(Activity context, List<Attachment> list) {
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
        row.setText(mList.get(position).getName());
        return row;
    }
}
