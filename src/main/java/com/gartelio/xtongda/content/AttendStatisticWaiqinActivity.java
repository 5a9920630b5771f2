/*
 * Lists detail entries passed as a JSON array string in the "cishu" intent extra, one row per
 * element, showing its address and time. When the extra is empty the adapter is never attached, so
 * the list stays blank.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;

public class AttendStatisticWaiqinActivity extends BaseActivity {
    private TextView mTitle;

    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);
        initView();
    }

    public void initView() {
        mTitle = findViewById(R.id.textTitleName);
        listview = findViewById(R.id.lv_listview);
        mTitle.setText(R.string.detail);

        String cishuStr = getIntent().getStringExtra("cishu");
        // getCount reads cishu.size(), so the adapter is attached only after cishu has been
        // parsed.
        if (TextUtils.isEmpty(cishuStr)) {
            return;
        }
        cishu = JSON.parseArray(getIntent().getStringExtra("cishu"));
        listview.setAdapter(mBaseAdapter);
    }

    private JSONArray cishu;
    /**
     * Reads rows straight from the cishu array parsed in initView, by position.
     */
    BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cishu.size();
        }

        @Override
        public Object getItem(int position) {
            return cishu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder;
            // New rows are inflated with their TextViews cached in the tag, and recycled rows
            // reuse that holder instead of looking the views up again.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(AttendStatisticWaiqinActivity.this).inflate(R.layout.item_statistic_lv, parent, false);
                viewHolder.textView1 = view.findViewById(R.id.tv_chitem_textView1);
                viewHolder.textView2 = view.findViewById(R.id.tv_chitem_textView2);
                // textView3 is bound to the view with id tv_chitem_textView5, and that view shows
                // the time.
                viewHolder.textView3 = view.findViewById(R.id.tv_chitem_textView5);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each array element must be a JSON object; its "address" and "time" values fill the
            // row.
            JSONObject jsonObject = cishu.getJSONObject(position);
            viewHolder.textView1.setText(jsonObject.getString("address"));
            viewHolder.textView3.setText(jsonObject.getString("time"));
            return view;
        }
    };

    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }

}
