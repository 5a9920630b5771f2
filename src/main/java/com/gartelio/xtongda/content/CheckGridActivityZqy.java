/*
 * Shows a single-choice list of grids loaded from the server and returns the chosen grid's name
 * and id to the caller. onCreate sets up the views and listeners, then getDeviceData fetches the
 * list into gridBeenList, which the inner CheckAdapter reads directly for every row. Tapping a row
 * clears every select flag and sets the tapped one. The finish button returns the selected grid,
 * or empty strings when none is selected.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.CheckGridBeanZqy;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.List;

public class CheckGridActivityZqy extends BaseActivity {
    private TextView title;
    private ListView lv_listview;
    private LinearLayout ll_nodata;
    private TextView titleRight;
    private CheckAdapter adapter;
    /**
     * Filled only by a successful load and null until then; each item's select flag drives the
     * checkbox in its row.
     */
    private List<CheckGridBeanZqy> gridBeenList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        getDeviceData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_listview = (ListView) findViewById(R.id.lv_listview);

        title.setText("社区列表");
        titleRight.setText(R.string.finish);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps at most one grid selected.
                for (int i = 0; i < gridBeenList.size(); i++) {
                    gridBeenList.get(i).setSelect(false);
                }
                gridBeenList.get(position).setSelect(true);
                // Rows redraw their checkboxes from the updated flags.
                adapter.notifyDataSetChanged();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gridName = "";
                String gridId = "";
                // the list is still null before loading finishes or when no data came back
                if (gridBeenList != null) {
                    // Because at most one flag is set, the loop finds that grid; with none set,
                    // both extras stay empty strings.
                    for (int i = 0; i < gridBeenList.size(); i++) {
                        if (gridBeenList.get(i).isSelect()) {
                            gridName = gridBeenList.get(i).getGridName();
                            gridId = gridBeenList.get(i).getGridId();
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("gridName", gridName);
                intent.putExtra("gridId", gridId);
                // The result is returned even when nothing was chosen, so the caller must handle
                // empty name and id.
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(CheckGridActivityZqy.this);
            }
        });
    }

    public void getDeviceData() {
        DialogUtil.getInstance().showProgressDialog(this);
        // deptId and typeId are fixed to 0 in the path itself, so no params object is passed.
        RequestGet("/gridInfo/gridSettingsTree?deptId=0&typeId=0", null, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject object = JSON.parseObject(obj.toString());
                JSONArray jsonArray = object.getJSONArray("obj");

                // parseArray maps each element to CheckGridBeanZqy; a null result shows the
                // no-data panel instead of the list.
                gridBeenList = JSON.parseArray(jsonArray.toString(), CheckGridBeanZqy.class);
                if (gridBeenList != null) {
                    ll_nodata.setVisibility(View.GONE);
                    lv_listview.setVisibility(View.VISIBLE);
                    // Resets every flag so that no row starts checked.
                    for (int i = 0; i < gridBeenList.size(); i++) {
                        gridBeenList.get(i).setSelect(false);
                    }
                    // The adapter is created only after the list exists, because getCount and
                    // getView read gridBeenList directly.
                    adapter = new CheckAdapter();
                    lv_listview.setAdapter(adapter);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_listview.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object obj) {
                // On failure only the dialog is closed, and the list and views stay as they were.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    class CheckAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gridBeenList.size();
        }

        @Override
        public Object getItem(int position) {
            return gridBeenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and otherwise reuses the holder
            // cached in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.gridName = (TextView) convertView.findViewById(R.id.company);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gridName.setText(gridBeenList.get(position).getGridName());
            // The checkbox is set from the model on every bind, so a recycled row never keeps
            // another grid's check.
            holder.checkBox.setChecked(gridBeenList.get(position).isSelect());
            return convertView;
        }

        /**
         * Caches the row's two views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            CheckBox checkBox;
            TextView gridName;
        }
    }
}
