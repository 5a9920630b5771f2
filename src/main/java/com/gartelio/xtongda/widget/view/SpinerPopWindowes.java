package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.NewslbBean;

import java.util.List;

/**
 * The news-type drop-down: the filter bar's list of news types, each shown by its code name.
 */
public class SpinerPopWindowes<T extends NewslbBean.NEWSBean> extends SpinerPopWindow<T> {
    private final List<T> list;
    private final ArrayAdapter<String> names;

    public SpinerPopWindowes(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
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
