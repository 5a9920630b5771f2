package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkAllName;

import java.util.List;

/**
 * A drop-down list under a filter bar. It shows the list it was given, read again each time it
 * opens, so the caller may refill that list in place; a flow type shows its flow name.
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private final List<T> list;
    private final BaseAdapter adapter;

    public SpinerPopWindow(final Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.list = list;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return SpinerPopWindow.this.list.size();
            }

            @Override
            public Object getItem(int position) {
                return SpinerPopWindow.this.list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) View.inflate(context, R.layout.item_type_list, null);
                tv.setText(textOf(SpinerPopWindow.this.list.get(position)));
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private static String textOf(Object item) {
        return item instanceof WorkAllName.ObjBean ? ((WorkAllName.ObjBean) item).getFlowName() : String.valueOf(item);
    }

    @Override
    public void showAsDropDown(View anchor) {
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }
}
