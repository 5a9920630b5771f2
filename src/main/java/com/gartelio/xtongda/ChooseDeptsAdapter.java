package com.gartelio.xtongda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserGwBean;

import java.util.List;

/**
 * 岗位选择列表：岗位名称，勾选的行显示勾号
 */
public class ChooseDeptsAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserGwBean> mList;

    public ChooseDeptsAdapter(Context context, List<UserGwBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_row, parent, false);
        }
        UserGwBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(bean.getJobName());
        boolean checked = bean.getMclick();
        convertView.findViewById(R.id.tv_select_mark).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(checked);
        return convertView;
    }
}
