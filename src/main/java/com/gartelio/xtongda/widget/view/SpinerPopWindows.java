package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.NoticelxBean;

import java.util.List;

/**
 * The notice-type drop-down: the filter bar's list of notice types, each shown by its code name.
 */
public class SpinerPopWindows<T extends NoticelxBean.NOTIFYBean> extends SpinerPopWindow<T> {
    private final List<T> list;
    private final ArrayAdapter<String> names;

    public SpinerPopWindows(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context, list, clickListener);
        this.list = list;
        names = new ArrayAdapter<>(context, R.layout.item_type_list);
        ((ListView) getContentView()).setAdapter(names);
    }

    @Override
    public void showAsDropDown(View anchor) {
        names.clear();
        for (T t : list) {
            names.add(t.getCodeName());
        }
        super.showAsDropDown(anchor);
    }
}
