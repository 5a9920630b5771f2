package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.gartelio.xtongda.R;

import java.util.List;

/**
 * 选地点：地点名与地址，选中的一项打勾（两张表按位置对应）
 */
public class GpsAdapter extends BaseAdapter {
    private Context mContext;
    private List<PoiItem> mList;
    private List<Boolean> mBooleans;

    public GpsAdapter(Context context, List<PoiItem> list, List<Boolean> booleans) {
        this.mContext = context;
        this.mList = list;
        this.mBooleans = booleans;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_check, parent, false);
        }
        PoiItem item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.check_item_title)).setText(item.getTitle());
        TextView sub = (TextView) convertView.findViewById(R.id.check_item_sub);
        sub.setVisibility(View.VISIBLE);
        sub.setText(item.getSnippet());
        boolean on = position < mBooleans.size() && mBooleans.get(position);
        convertView.findViewById(R.id.check_item_mark).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
