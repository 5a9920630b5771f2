/*
 * Shows one meeting room's details, fetched by the "sid" extra, with edit and delete actions in
 * the title bar. getRoomDetail stores the parsed RoomBean in roomBean, and initData copies its
 * fields into the text views and lists the room's meetings below them. The edit button passes that
 * same roomBean to MeetingRoomEditActivity, and a RESULT_OK from it triggers a fresh
 * getRoomDetail. Delete sends the sid to Info.MeetingRoomDelete and, when the server's flag is
 * true, returns RESULT_OK to the caller and closes.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.RoomBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.MyListView;
import com.jalnelor.chatdemo.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class MeetingRoomDetailActivity extends BaseActivity {
    private TextView title;
    private TextView edit;
    private TextView delete;
    private String sid;
    private TextView roomName;
    private TextView roomDesc;
    private TextView roomManager;
    private TextView roomDept;
    private TextView roomPerson;
    private TextView roomNum;
    private TextView roomDevice;
    private TextView roomAdd;
    private MyListView myListView;
    private RoomBean roomBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_detail);
        initView();
        // sid must be read before getRoomDetail because both the detail and delete requests send
        // it.
        sid = getIntent().getStringExtra("sid");

        getRoomDetail();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.meeting_room_detail);
        edit = (TextView) findViewById(R.id.textTitleRight2);
        edit.setText(R.string.editorMsg);
        edit.setOnClickListener(onclick);
        delete = (TextView) findViewById(R.id.textTitleRight);
        delete.setText(R.string.delete);
        delete.setOnClickListener(deleteClick);

        roomName = (TextView) findViewById(R.id.room_detail_roomName);
        roomDesc = (TextView) findViewById(R.id.room_detail_roomDesc);
        roomManager = (TextView) findViewById(R.id.room_detail_roomManager);
        roomDept = (TextView) findViewById(R.id.room_detail_roomDept);
        roomPerson = (TextView) findViewById(R.id.room_detail_roomPerson);
        roomNum = (TextView) findViewById(R.id.room_detail_roomNum);
        roomDevice = (TextView) findViewById(R.id.room_detail_roomDevice);
        roomAdd = (TextView) findViewById(R.id.room_detail_roomAdd);

        myListView = (MyListView) findViewById(R.id.room_detail_room_list);
    }

    /**
     * Opens the editor with flag "edit" and the currently loaded roomBean. Request code 0 is not
     * checked on return; only the result code is.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MeetingRoomDetailActivity.this, MeetingRoomEditActivity.class);
            intent.putExtra("flag", "edit");
            intent.putExtra("roombean", roomBean);
            startActivityForResult(intent, 0);
        }
    };

    View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delete request is sent on the first click, with no confirmation step.
            DeleteRoom();
        }
    };

    /**
     * 删除会议室 MeetingRoomDelete
     */
    private void DeleteRoom() {
        DialogUtil.getInstance().showProgressDialog(MeetingRoomDetailActivity.this);
        final RequestParams params = new RequestParams();
        params.put("sid", sid);
        RequestGet(Info.MeetingRoomDelete, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("roomdelete", object.toString());
                JSONObject obj = JSON.parseObject(object.toString());
                // The reply carries a boolean "flag". On success, RESULT_OK lets the caller know
                // the room is gone, then AppManager closes the screen.
                if (obj.getBoolean("flag")) {
                    setResult(Activity.RESULT_OK);
                    AppManager.getAppManager().finishActivity();
                } else {
                    // Failure text is shown only when the reply includes "msg"; otherwise nothing
                    // is shown.
                    if (obj.containsKey("msg")) {
                        ShowToast(obj.getString("msg"));
                    }
                }
                // The dialog is dismissed after the reply is handled, on both success and refusal.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }


    /**
     * 存储赋值
     */
    private void initData() {
        // Requires roomBean to be set; it is called only from getRoomDetail's success branch.
        roomName.setText(roomBean.getMrName());
        roomDesc.setText(roomBean.getMrDesc());
        roomManager.setText(roomBean.getManagetnames());
        roomDept.setText(roomBean.getMeetroomdeptName());
        roomPerson.setText(roomBean.getMeetroompersonName());
        roomNum.setText(roomBean.getMrCapacity());
        roomDevice.setText(roomBean.getMrDevice());
        roomAdd.setText(roomBean.getMrPlace());

        // getMeetingWithBLOBs holds a JSON array as text. Each element becomes a map keyed by its
        // field names, one map per row.
        List<Map<String, Object>> list = JSONObject.toJavaObject(JSON.parseArray(roomBean.getMeetingWithBLOBs()), List.class);

        // The from and to arrays pair by position: meetName to name, userName to manager,
        // startTime to begin, endTime to end, statusName to status. SimpleAdapter shows an empty
        // string for any key missing from an element.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_room_detail,
                new String[] { "meetName", "userName", "startTime", "endTime", "statusName" },
                new int[] { R.id.item_room_detail_name, R.id.item_room_detail_manager, R.id.item_room_detail_begin,
                        R.id.item_room_detail_end, R.id.item_room_detail_status });

        myListView.setAdapter(adapter);
    }


    /**
     *  MeetingRoomDetail
     */
    private void getRoomDetail(){
        DialogUtil.getInstance().showProgressDialog(MeetingRoomDetailActivity.this);
        final RequestParams params = new RequestParams();
        params.put("sid", sid);
        RequestGet(Info.MeetingRoomDetail, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("roomdetail",object.toString());
                JSONObject obj = JSON.parseObject(object.toString());
                // When the flag is false, nothing is updated and the views keep their previous
                // values.
                if (obj.getBoolean("flag")) {
                     // Replaces roomBean, so a later edit click passes the freshly loaded data.
                     roomBean = JSON.parseObject(obj.getString("object"), RoomBean.class);
                    initData();
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful edit; cancelling leaves the displayed data unchanged.
        if(resultCode== Activity.RESULT_OK){
            getRoomDetail();
        }
    }
}
