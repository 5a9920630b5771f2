/*
 * Base card layout for the review widgets. It inflates widget_layout_review, keeps public
 * references to its title, icon, add and more links, dropdown, list and empty placeholder, and
 * adds the inflated view to itself. Subclasses call setData(JSONObject) after construction to fill
 * the icon and title from their config.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.ReSpinner;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.MyListView;

public class ReviewtWidget extends LinearLayout {

    public View widget;
    public TextView tvTile;
    public ImageView imageView;
    public TextView tvMore;
    public MyListView listView;
    public TextView tvNew;
    public TextView Task;
    public TextView Target;
    public ReSpinner respinner;
    public LinearLayout tvNodata;

    public ReviewtWidget(Context context) {
        super(context);
        getView();

    }


    /**
     * Runs from the constructor, so these fields are set before a subclass constructor body uses
     * them. Inflating with a null parent drops the root's XML layout params, so addView applies
     * default ones.
     */
    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_layout_review, null);
        tvTile = (TextView) widget.findViewById(R.id.title);
        imageView = (ImageView) widget.findViewById(R.id.image);
        tvNew = (TextView) widget.findViewById(R.id.add);
        tvMore = (TextView) widget.findViewById(R.id.more);
        respinner = (ReSpinner) widget.findViewById(R.id.respinner);
        tvNodata = (LinearLayout) widget.findViewById(R.id.mlv_myWorks_default);
        listView = (MyListView) widget.findViewById(R.id.mlv_myWorks);




        addView(widget);
    }

    /**
     * The icon URL is the stored "regUrl" value followed by "img". tvNew is shown only when "data"
     * is "today_work" or "task". The config needs a non-null "data", or equals() throws.
     */
    public void setData(JSONObject object) {
        UtilsTool.imageload(getContext(), imageView, Cfg.loadStr(getContext(), "regUrl", "") + object.getString("img"));
        tvTile.setText(object.getString("name"));
        if (object.getString("data").equals("today_work") || object.getString("data").equals("task")) {
        tvNew.setVisibility(VISIBLE);
        } else {
        tvNew.setVisibility(GONE);
        }
    }
}
