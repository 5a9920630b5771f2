/*
 * Shows a form that creates a new meeting room or edits an existing one, then sends it to the
 * server. onCreate reads the "flag" extra: "edit" fills the form from a RoomBean passed in the
 * intent, and any other value starts from an empty RoomBean. The picker buttons open chooser
 * screens for a result, and onActivityResult puts comma-joined names into the text views and
 * comma-joined ids straight into roomBean. The department list is passed to its picker and back
 * through sticky EventBus events, not intent extras. Save checks the name and place, copies the
 * text fields into roomBean, sends an add or edit request, and closes the screen with RESULT_OK
 * when the server reports success.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.RoomBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建、编辑会议室
 */
public class MeetingRoomEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three picker text views hold only display names, joined by commas; the matching ids
     * are kept in roomBean and never read back from the views.
     */
    private TextView roomDept, roomPerson,
            roomDevice, roomManager, title, save;
    private EditText roomName, roomDesc, roomNum, roomDevice_statu, roomAddrese;
    private ImageView roomManager_btn, roomDept_btn, roomPerson_btn, roomDevice_btn;
    private String flag;
    private RoomBean roomBean;
    /**
     * The current selections, sent to ChoosePeoActivity as the "userBeanPeo" extra each time the
     * picker opens and replaced by the parsed result when it returns.
     */
    private List<UserBean> roomManagerlist = new ArrayList<>();
    private List<UserBean> roomPersonlist = new ArrayList<>();
    /**
     * The department selection travels as a sticky EventBus event: it is posted before
     * ChooseDepActivity starts and replaced when yiges receives a list.
     */
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    /**
     * Equipment ids sent to MeetingDeviceActivity as "equipDevice". The value is empty for a new
     * room and set from the bean in edit mode or from the picker result.
     */
    private String equipId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_edit);
        initView();
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        // Only "edit" loads an existing room. RequestRoom later sends a request only when the flag
        // is exactly "edit" or "add".
        if (flag.equals("edit")) {
            initData();
            title.setText(R.string.editorMsg);
        } else {
            roomBean = new RoomBean();
            title.setText(R.string.meeting_create);
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        save = (TextView) findViewById(R.id.textTitleRight2);
        save.setText(R.string.save);
        roomManager = (TextView) findViewById(R.id.room_edit_roomManager);
        roomDept = (TextView) findViewById(R.id.room_edit_roomDept);
        roomPerson = (TextView) findViewById(R.id.room_edit_roomPerson);
        roomDevice = (TextView) findViewById(R.id.room_edit_roomDevice);
        roomName = (EditText) findViewById(R.id.room_edit_roomName);
        roomDesc = (EditText) findViewById(R.id.room_edit_roomDesc);
        roomNum = (EditText) findViewById(R.id.room_edit_roomNum);
        roomDevice_statu = (EditText) findViewById(R.id.room_edit_roomDevice_statu);
        roomAddrese = (EditText) findViewById(R.id.room_edit_roomAddrese);
        roomManager_btn = (ImageView) findViewById(R.id.room_edit_roomManager_btn);
        roomDept_btn = (ImageView) findViewById(R.id.room_edit_roomDept_btn);
        roomPerson_btn = (ImageView) findViewById(R.id.room_edit_roomPerson_btn);
        roomDevice_btn = (ImageView) findViewById(R.id.room_edit_roomDevice_btn);
        save.setOnClickListener(this);
        roomManager_btn.setOnClickListener(this);
        roomDept_btn.setOnClickListener(this);
        roomPerson_btn.setOnClickListener(this);
        roomDevice_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request codes are 10 for managers, 20 for users, 30 for equipment and 40 for the
            // department. onActivityResult recognises the department result by its result code
            // 202, not by request code 40.
            case R.id.textTitleRight2:
                RequestRoom();
                break;
            case R.id.room_edit_roomDept_btn:
                // A sticky post stays in EventBus after it is sent, so the department screen can
                // still receive the current list after it starts.
                EventBus.getDefault().postSticky(dept2Beans);
                Intent intent1 = new Intent(this, ChooseDepActivity.class);
                intent1.putExtra("flag", 2);
                startActivityForResult(intent1, 40);
                break;
            case R.id.room_edit_roomManager_btn:
                Intent intent = new Intent(this, ChoosePeoActivity.class);
                intent.putExtra("request", 1);
                intent.putExtra("userBeanPeo", (Serializable) roomManagerlist);
                startActivityForResult(intent, 10);
                break;
            case R.id.room_edit_roomPerson_btn:
                Intent intent2 = new Intent(this, ChoosePeoActivity.class);
                intent2.putExtra("request", 1);
                intent2.putExtra("userBeanPeo", (Serializable) roomPersonlist);
                startActivityForResult(intent2, 20);
                break;
            case R.id.room_edit_roomDevice_btn:
                Intent intent3 = new Intent(this, MeetingDeviceActivity.class);
                intent3.putExtra("equipDevice", equipId);
                startActivityForResult(intent3, 30);
                break;
        }
    }

    private void initData() {
        // In edit mode the intent must carry a RoomBean under "roombean". Its id fields (managers,
        // users, department, equipment, sid) stay in the bean and are sent back unchanged unless a
        // picker replaces them.
        roomBean = (RoomBean) getIntent().getSerializableExtra("roombean");
        roomName.setText(roomBean.getMrName());
        roomDesc.setText(roomBean.getMrDesc());
        roomManager.setText(roomBean.getManagetnames());
        roomDept.setText(roomBean.getMeetroomdeptName());
        roomPerson.setText(roomBean.getMeetroompersonName());
        roomNum.setText(roomBean.getMrCapacity());
        roomDevice.setText(roomBean.getEquipmentNames());
        // The equipment ids are copied here so that opening the equipment picker passes in the
        // room's current equipment.
        equipId = roomBean.getEquipmentIds();
        roomDevice_statu.setText(roomBean.getMrDevice());
        roomAddrese.setText(roomBean.getMrPlace());
    }

    /**
     * The name is checked first, then the place, both after trimming, so whitespace alone counts
     * as empty. The first check that fails shows its toast and nothing is sent.
     */
    private void RequestRoom() {

        if (TextUtils.isEmpty(roomName.getText().toString().trim())) {
            ShowToast(getString(R.string.meeting_room_name_isnull));
            return;
        }
        if (TextUtils.isEmpty(roomAddrese.getText().toString().trim())) {
            ShowToast(getString(R.string.meetingTop5));
            return;
        }
        // This must run before either request method, because both read every parameter from
        // roomBean and not from the views.
        SetRoomBean();
        if (flag.equals("edit")){
            RequestRoom_Edit();
        }else if (flag.equals("add")){
            RequestRoom_Add();
        }
    }

    /**
     * Copies only the typed and displayed text into the bean. The id fields are set by
     * onActivityResult when a picker returns, so they are not touched here.
     */
    private void SetRoomBean(){
        if (roomBean==null){
            roomBean=new RoomBean();
        }
        roomBean.setMrName(roomName.getText().toString().trim());
        roomBean.setMrDesc(roomDesc.getText().toString().trim());
        roomBean.setMrCapacity(roomNum.getText().toString().trim());
        roomBean.setEquipmentNames(roomDevice.getText().toString().trim());
        roomBean.setManagetnames(roomManager.getText().toString().trim());
        roomBean.setMeetroomdeptName(roomDept.getText().toString().trim());
        roomBean.setMeetroompersonName(roomPerson.getText().toString().trim());
        roomBean.setMrDevice(roomDevice_statu.getText().toString().trim());
        roomBean.setMrPlace(roomAddrese.getText().toString().trim());
    }

    /**
     * Sends the bean's fields as request parameters. The reply is JSON with a boolean "flag" and
     * an optional "msg". The progress dialog is closed on both success and failure.
     */
    private void RequestRoom_Add(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params=new RequestParams();
        params.put("mrName", roomBean.getMrName());
        params.put("mrDesc", roomBean.getMrDesc());
        params.put("mrCapacity", roomBean.getMrCapacity());
        params.put("equipmentIds", roomBean.getEquipmentIds());
        params.put("equipmentNames", roomBean.getEquipmentNames());
        params.put("managerids", roomBean.getManagerids());
        params.put("meetroomdept", roomBean.getMeetroomdept());
        params.put("meetroomperson", roomBean.getMeetroomperson());
        params.put("mrDevice", roomBean.getMrDevice());
        params.put("mrPlace", roomBean.getMrPlace());
        RequestGet(Info.MeetingRoomAdd, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("room_add",object.toString());
                JSONObject json= JSON.parseObject(object.toString());
                // When this screen was started from MeetingRoomListActivity, RESULT_OK makes that
                // list reload its first page. On failure the form stays open, so the user can
                // correct it and save again.
                if (json.getBoolean("flag")){
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity();
                }else{
                    if (json.containsKey("msg"))ShowToast(json.getString("msg"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the same parameters as the add request, plus "sid" to identify the room being changed.
     */
    private void RequestRoom_Edit(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params=new RequestParams();
        params.put("mrName", roomBean.getMrName());
        params.put("mrDesc", roomBean.getMrDesc());
        params.put("mrCapacity", roomBean.getMrCapacity());
        params.put("equipmentIds", roomBean.getEquipmentIds());
        params.put("equipmentNames", roomBean.getEquipmentNames());
        params.put("managerids", roomBean.getManagerids());
        params.put("meetroomdept", roomBean.getMeetroomdept());
        params.put("meetroomperson", roomBean.getMeetroomperson());
        params.put("mrDevice", roomBean.getMrDevice());
        params.put("mrPlace", roomBean.getMrPlace());
        params.put("sid", roomBean.getSid());
        RequestGet(Info.MeetingRoomEdit, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("room_edit",object.toString());
                JSONObject json= JSON.parseObject(object.toString());
                if (json.getBoolean("flag")){
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity();
                }else{
                    if (json.containsKey("msg"))ShowToast(json.getString("msg"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    //选择部门回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void yiges(List<UserDeptBean> dept2Beans) {
        // Runs on the main thread and replaces the whole list with the one from the event.
        // onActivityResult reads this field when the department picker returns.
        this.dept2Beans = dept2Beans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The department result is handled before the RESULT_OK check below, because 202 is not
        // RESULT_OK and would otherwise return early. For example, departments A (id 3) and B (id
        // 7) give the names "A,B," and the ids "3,7,", each with a trailing comma. A null list
        // gives empty strings, which clears the department.
        if (resultCode == 202) {
            StringBuilder strDean = new StringBuilder();
            StringBuilder stridDean = new StringBuilder();
            if (null != dept2Beans) {
                for (int i = 0; i < dept2Beans.size(); i++) {
                    strDean.append(dept2Beans.get(i).getDeptName());
                    strDean.append(",");
                    stridDean.append(dept2Beans.get(i).getDeptId());
                    stridDean.append(",");
                }
            }
            roomBean.setMeetroomdept(stridDean.toString());
            roomDept.setText(strDean.toString());
        }
        // For the other pickers, any result other than RESULT_OK, such as a cancel, keeps the
        // previous selection.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10://人员-会议室管理员
                // The "user" extra is turned into a string and parsed as a JSON array of UserBean.
                // The list is joined the same way as the departments, with a trailing comma after
                // each name and id.
                roomManagerlist = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                StringBuilder strManager = new StringBuilder();
                StringBuilder stridManager = new StringBuilder();
                if(null != roomManagerlist) {
                    for (int i = 0; i < roomManagerlist.size(); i++) {
                        strManager.append(roomManagerlist.get(i).getUserName());
                        strManager.append(",");
                        stridManager.append(roomManagerlist.get(i).getUid());
                        stridManager.append(",");
                    }
                }
                // The ids go into the bean now, while the names go only to the view. SetRoomBean
                // later copies the view text into the bean's name field.
                roomBean.setManagerids(stridManager.toString());
                roomManager.setText(strManager.toString());
                break;
            case 20://人员-谁可使用
                roomPersonlist = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                StringBuilder strPerson = new StringBuilder();
                StringBuilder stridPerson = new StringBuilder();
                if(null != roomPersonlist) {
                    for (int i = 0; i < roomPersonlist.size(); i++) {
                        strPerson.append(roomPersonlist.get(i).getUserName());
                        strPerson.append(",");
                        stridPerson.append(roomPersonlist.get(i).getUid());
                        stridPerson.append(",");
                    }
                }
                roomBean.setMeetroomperson(stridPerson.toString());
                roomPerson.setText(strPerson.toString());
                break;
            case 30://设备-会议设备
                // The equipment picker returns its ids ("strId") and names ("str") already joined.
                // equipId is kept in step so reopening the picker passes in the new ids.
                roomBean.setEquipmentIds(data.getStringExtra("strId"));
                equipId = data.getStringExtra("strId");
                roomDevice.setText(data.getStringExtra("str"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the department list held here and stops EventBus from delivering further events
        // to yiges.
        dept2Beans.clear();
        EventBus.getDefault().unregister(this);
    }
}
