package com.gartelio.xtongda.widget.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 带 ZSwipeItem 行的适配器：新行由 generateView 生成，每次显示由 fillValues 填充；复用的行先收起
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** 行布局中 ZSwipeItem 的 id */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            View swipe = v.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof ZSwipeItem) {
                ((ZSwipeItem) swipe).close();
            }
        }
        fillValues(position, v);
        return v;
    }
}
