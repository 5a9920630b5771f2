/*
 * Builds a titled card around a list. The constructor inflates one layout, looks up its header,
 * placeholder and list views into public fields, and adds it, so subclasses can use those fields
 * right after super(). setData(object) then fills the header from a JSON config.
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
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.MyListView;

public class ListWidget extends LinearLayout {
    public ImageView imageView;
    public TextView tvTile, tvNew, tvMore, Task, Target;
    public LinearLayout tvNodata;
    public MyListView listView;
    public View widget;

    public ListWidget(Context context) {
        super(context);
        getView();
    }

    public void getView() {
        // Inflated with no parent and then added below as this layout's only child.
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_layout_listview, null);
        tvTile = (TextView) widget.findViewById(R.id.title);
        imageView = (ImageView) widget.findViewById(R.id.image);
        tvNew = (TextView) widget.findViewById(R.id.add);
        tvMore = (TextView) widget.findViewById(R.id.more);
        Target = (TextView) widget.findViewById(R.id.Target);
        Task = (TextView) widget.findViewById(R.id.Task);
        tvNodata = (LinearLayout) widget.findViewById(R.id.mlv_myWorks_default);
        listView = (MyListView) widget.findViewById(R.id.mlv_myWorks);
        addView(widget);
    }

    public void setData(JSONObject object) {
        // The image address is the stored regUrl with the object's img value appended.
        UtilsTool.imageload(getContext(), imageView, Cfg.loadStr(getContext(), "regUrl", "") + object.getString("img"));
        tvTile.setText(object.getString("name"));
        // The object must hold a data key; only today_work or task show the add button.
        if (object.getString("data").equals("today_work") || object.getString("data").equals("task")) {
            tvNew.setVisibility(VISIBLE);
        } else {
            tvNew.setVisibility(GONE);
        }
    }
}
