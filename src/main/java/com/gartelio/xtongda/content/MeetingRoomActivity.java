/*
 * Lets the user pick one meeting room and hands its name and sid back to the caller. getDeviceData
 * loads the rooms from Info.MeetingGetRoom, marks the room whose sid matches the "roomId" extra
 * and binds ApplyAdapter. Tapping a row moves the single selection to it, and the title's
 * right-hand button returns that room as "deviceName" and "deviceId" with RESULT_OK. The select
 * flag stored on each RoomBean is the only selection state, read by both the adapter and the
 * finish button.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Context;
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
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.RoomBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.List;

/**
 * 会议室选择
 */
public class MeetingRoomActivity extends BaseActivity {

    private TextView title, titleRight;
    private LinearLayout ll_nodata;
    private ListView lv_listview;
    private ApplyAdapter adapter;
    private List<RoomBean> roomBeenList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        getDeviceData();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        title.setText(R.string.meetingRoomChice);
        titleRight.setText(R.string.finish);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every flag before setting the tapped one, so at most one room is
                // selected. This is a plain ListView with no header, so i indexes roomBeenList
                // directly.
                for (int j = 0; j < roomBeenList.size(); j++) {
                    roomBeenList.get(j).setSelect(false);
                }
                roomBeenList.get(i).setSelect(true);
                // Passes the same list back only to trigger notifyDataSetChanged and redraw the
                // checkboxes.
                adapter.setList(roomBeenList);
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rooms not loaded yet, either still pending or failed: the screen closes without
                // setting a result.
                if (roomBeenList == null) {
                    AppManager.getAppManager().finishActivity(MeetingRoomActivity.this);
                    return;
                }
                // If no room is flagged, both extras are returned as empty strings. If several are
                // flagged, the last one in the list wins.
                String deviceName = "";
                String deviceId = "";
                for (int i = 0; i < roomBeenList.size(); i++) {
                    if (roomBeenList.get(i).getSelect()) {
                        deviceName = roomBeenList.get(i).getMrName();
                        deviceId = roomBeenList.get(i).getSid();
                    }
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("deviceName", deviceName);
                resultIntent.putExtra("deviceId", deviceId);
                setResult(Activity.RESULT_OK, resultIntent);
                AppManager.getAppManager().finishActivity(MeetingRoomActivity.this);
            }
        });
    }

    /**
     * 获取会议室数据
     */
    public void getDeviceData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.MeetingGetRoom, null, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject obj = JSON.parseObject(object.toString());
                roomBeenList = JSON.parseArray(obj.getJSONArray("obj").toString(), RoomBean.class);
                // Preselects the caller's current room. Without a "roomId" extra, getStringExtra
                // gives null and equals(null) is false, so no room starts selected.
                if (roomBeenList != null) {
                    ll_nodata.setVisibility(View.GONE);
                    lv_listview.setVisibility(View.VISIBLE);
                    for (int i = 0; i < roomBeenList.size(); i++) {
                        if (roomBeenList.get(i).getSid().equals(getIntent().getStringExtra("roomId"))) {
                            roomBeenList.get(i).setSelect(true);
                        } else {
                            roomBeenList.get(i).setSelect(false);
                        }
                    }
                    adapter = new ApplyAdapter(getApplicationContext(), roomBeenList);
                    lv_listview.setAdapter(adapter);
                } else {
                    // A null list shows the no-data layout instead of the list.
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_listview.setVisibility(View.GONE);
                }
                // The dialog is dismissed only after the list is bound.
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object object) {
                // On failure roomBeenList stays null, so the finish button closes without a
                // result.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 会议室页面适配
     */
    class ApplyAdapter extends BaseAdapter {
        private Context mContext;
        private List<RoomBean> roomBeen;

        public ApplyAdapter(Context mContext, List<RoomBean> roomBeen) {
            this.roomBeen = roomBeen;
            this.mContext = mContext;
        }

        /**
         * Swaps in a list and redraws all visible rows.
         */
        public void setList(List<RoomBean> roomBeen1) {
            this.roomBeen = roomBeen1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return roomBeen.size();
        }

        @Override
        public Object getItem(int i) {
            return roomBeen.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates only when no recycled row is offered, and caches the row's views in its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.deviceName = (TextView) convertView.findViewById(R.id.company);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.deviceName.setText(roomBeen.get(i).getMrName());
            // Sets both states because a recycled row still carries the previous row's checked
            // state.
            if (roomBeen.get(i).getSelect()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView deviceName;
        }
    }
}
