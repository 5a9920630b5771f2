/*
 * Shows a paged list of meeting rooms with pull-down refresh and pull-up load-more. Both
 * directions call getRoomJson with a shared page counter and a listener: pullDown replaces the
 * list and adapter, while pullUp appends to them. The add button opens MeetingRoomEditActivity in
 * "add" mode, and tapping a row opens MeetingRoomDetailActivity with the room's sid. Any child
 * screen that returns RESULT_OK causes page 1 to reload. The first load starts from a refresh that
 * is scheduled shortly after creation.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingRoomListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.RoomBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 会议室信息列表
 */
public class MeetingRoomListActivity extends BaseActivity {

    /**
     * addRoom reuses the title bar's right-hand text view as an add button by giving it an icon
     * background.
     */
    private TextView title, addRoom;
    private LinearLayout ll_nodata;
    private PullToRefreshListView pListView;
    /**
     * The list stays null until the first successful pull-down. The adapter wraps this same list
     * object, so items appended in pullUp appear after notifyDataSetChanged.
     */
    private List<RoomBean> roomBeanList;
    private MeetingRoomListAdapter adapter;

    /**
     * A one-based page number shared by pull-down, pull-up and reloads after a child screen
     * returns.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_list);

        Intent intent = getIntent();
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(intent.getStringExtra("title"));

        addRoom = (TextView) findViewById(R.id.textTitleRight2);
        addRoom.setBackgroundResource(R.mipmap.ic_title_add);
        addRoom.setOnClickListener(onClickListener);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.room_list_view);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        // Only the pull-up (end) loading layout gets the custom pull label.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnItemClickListener(onItemClickListener);

        // Puts the list into its refreshing state after 500 ms. Nothing else in this screen starts
        // the first load.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MeetingRoomListActivity.this, MeetingRoomEditActivity.class);
            intent.putExtra("flag", "add");
            // The add screen and the detail screen both use request code 0. onActivityResult
            // ignores the code and reloads whenever the result is RESULT_OK.
            startActivityForResult(intent, 0);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taking the item from the parent's adapter keeps position and item matched, even when
            // the list view wraps the adapter with header rows.
            RoomBean bean = (RoomBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(MeetingRoomListActivity.this, MeetingRoomDetailActivity.class);
            intent.putExtra("sid", bean.getSid());
            startActivityForResult(intent, 0);
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getRoomJson(pullDown);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is incremented before the request and never rolled back after an empty
            // reply. For example, if page 3 comes back empty, the next pull-up asks for
            // page 4.
            if (roomBeanList == null) {
                // Before anything has loaded, a pull-up does a full first-page load instead, so
                // pullUp never appends to a null list.
                page = 1;
                getRoomJson(pullDown);
                return;
            }
            page++;
            getRoomJson(pullUp);
        }
    };

    /**
     * Builds a new adapter on each success and swaps between the list and the no-data view. It
     * also closes the progress dialog that onActivityResult opens.
     */
    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object object) {
            JSONObject json = JSON.parseObject(object.toString());
            roomBeanList = JSON.parseArray(json.getString("obj"), RoomBean.class);
            adapter = new MeetingRoomListAdapter(MeetingRoomListActivity.this, roomBeanList);
            pListView.setAdapter(adapter);
            if (roomBeanList.size() != 0) {
                ll_nodata.setVisibility(View.GONE);
                pListView.setVisibility(View.VISIBLE);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
            }
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object object) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object object) {
            JSONObject json = JSON.parseObject(object.toString());
            JSONArray array = json.getJSONArray("obj");
            // An empty page only shows the "no more data" toast and leaves the current list
            // unchanged.
            if (array.size() == 0) {
                ShowToast(getString(R.string.err_msg_over));
            } else {
                roomBeanList.addAll(JSON.parseArray(array.toString(), RoomBean.class));
                adapter.notifyDataSetChanged();
            }
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object object) {
            // Undoes the increment so a retry asks for the same page. For example, with page 2
            // loaded, a pull-up sets page 3; if that request fails, page goes back to 2 and the
            // next pull-up asks for page 3 again.
            page--;
            pListView.onRefreshComplete();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            DialogUtil.getInstance().showProgressDialog(this);
            page = 1;
            getRoomJson(pullDown);
        }
    }

    /**
     * The page size is fixed at 20 and "useFlag" is always "true". The listener passed in decides
     * whether the result replaces the list or is appended to it.
     */
    private void getRoomJson(RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("useFlag", "true");
        RequestGet(Info.MeetingRoomInfo, params, listener);
    }
}
