/*
 * Lets the user multi-select meeting equipment and hands the choice back to the caller.
 * getDeviceData fetches the list into meetingEquipBeen, clears every selection, then marks sids
 * found in the "equipDevice" extra. Item taps flip one entry's flag. The title-right button
 * returns the selected names and sids as comma-terminated strings under "str" and "strId" with
 * RESULT_OK.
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
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingEquipAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.MeetingEquipBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.List;

public class MeetingDeviceActivity extends BaseActivity {
    private TextView title,titleRight,no_data;
    private LinearLayout ll_nodata;
    private ListView lv_listview;
    private MeetingEquipAdapter adapter;
    /**
     * Stays null until a fetch succeeds, which the finish button checks.
     */
    private List<MeetingEquipBean> meetingEquipBeen;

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
        no_data = (TextView) findViewById(R.id.tv_nodata);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        title.setText(R.string.meeting_device2);
        titleRight.setText(R.string.finish);
        no_data.setText(R.string.no_msg_meetingdevice);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped item and hands the same list back to the adapter so the row
                // redraws.
                if(meetingEquipBeen.get(position).getSelect()){
                    meetingEquipBeen.get(position).setSelect(false);
                }else{
                    meetingEquipBeen.get(position).setSelect(true);
                }
                adapter.setList(meetingEquipBeen);
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping finish before data has loaded, or after a failed load, closes the screen
                // without setResult, so the caller gets RESULT_CANCELED.
                if (meetingEquipBeen == null) {
                    AppManager.getAppManager().finishActivity(MeetingDeviceActivity.this);
                    return;
                }
                String mDevices = "";
                String mDevicesId = "";
                // Example: selected items A (sid 2) and B (sid 5) give "A,B," and "2,5,", each
                // with a trailing comma.
                for (int i = 0; i < meetingEquipBeen.size(); i++) {
                    if (meetingEquipBeen.get(i).getSelect()) {

                        mDevices += meetingEquipBeen.get(i).getEquipmentName() + ",";
                        mDevicesId += meetingEquipBeen.get(i).getSid() + ",";

                    }
                }
                Intent intent=new Intent();
                intent.putExtra("str", mDevices);
                intent.putExtra("strId", mDevicesId);
                setResult(RESULT_OK,intent);
                AppManager.getAppManager().finishActivity(MeetingDeviceActivity.this);
            }
        });

    }
    public void getDeviceData(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.MeetingGetRoomDevice, null, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = JSON.parseObject(object.toString());
                meetingEquipBeen = JSON.parseArray(json.getJSONArray("obj").toString(), MeetingEquipBean.class);
                if(meetingEquipBeen.size()!=0){
                    ll_nodata.setVisibility(View.GONE);
                    lv_listview.setVisibility(View.VISIBLE);
                    // Clears every flag first, so only sids named in the extra start selected.
                    for (int i = 0; i < meetingEquipBeen.size(); i++) {
                        meetingEquipBeen.get(i).setSelect(false);
                    }
                    if(getIntent().hasExtra("equipDevice")){

                        String str=getIntent().getStringExtra("equipDevice");
                        // Java's split drops trailing empty strings, so "2,5," from this screen's
                        // own result splits into ["2","5"].
                        String[] strings=str.split(",");

                        for (int k = 0; k < meetingEquipBeen.size(); k++) {
                            for(int j=0;j<strings.length;j++){
                                // Sids are matched by string equality. The inner loop stops at the
                                // first match for each item.
                                if(meetingEquipBeen.get(k).getSid().equals(strings[j])){
                                    meetingEquipBeen.get(k).setSelect(true);
                                    break;
                                }
                            }

                        }
                    }

                    adapter = new MeetingEquipAdapter(getApplicationContext(), meetingEquipBeen);

                    lv_listview.setAdapter(adapter);

                }else{
                    // An empty server list shows the no-data view instead of the list.
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_listview.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object object) {
                // On failure the list stays as it was, so meetingEquipBeen remains null for the
                // finish button.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
