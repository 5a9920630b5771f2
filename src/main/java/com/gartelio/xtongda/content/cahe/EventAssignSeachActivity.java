/*
 * Collects the filters for an assignment search and passes them to EventAssignSubmitActivity as
 * intent extras. Clicks on the person and grid fields open picker screens for a result, and
 * onActivityResult stores the chosen ids in userId and gridId while it shows the names. The two
 * time fields are filled in place by SelectTime dialogs, and the spinner keeps typeId in step with
 * the chosen status. Nothing is sent to a server here: the search button packs the current values
 * into an intent with type "search", and the list screen runs the query.
 */
package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 指派查询
 */
public class EventAssignSeachActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Search button; its click is the only path that leaves this screen carrying the filters.
     */
    private TextView check;
    private TextView userName;
    private TextView gridName;
    /**
     * Start and end times are read back from these views' text when the search runs, so whatever
     * the picker wrote into them is what gets sent, trimmed of spaces.
     */
    private TextView startime;
    private TextView endtime;
    private TextView title;
    String mTitle;
    private Spinner statusType;
    private ArrayAdapter<String> adapterStatus;
    /**
     * gridId, typeId and userId start empty and go out as empty strings when the user never picks
     * a grid, status or person.
     */
    private String gridId = "";
    private String typeId = "";
    private String userId = "";
    /**
     * Filled with the two status labels in initView; the spinner position indexes this list, and
     * selectedListener turns that position into typeId.
     */
    private List<String> mItemStatus = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_seach);
        initView();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        mTitle = getIntent().getStringExtra("title");
        title.setText(mTitle);
        check = (TextView) findViewById(R.id.event_seach);
        check.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.event_seach_per);
        userName.setOnClickListener(this);
        gridName = (TextView) findViewById(R.id.event_seach_gridname);
        gridName.setOnClickListener(this);
        startime = (TextView) findViewById(R.id.event_seach_startime);
        startime.setOnClickListener(this);
        endtime = (TextView) findViewById(R.id.event_seach_endtime);
        endtime.setOnClickListener(this);
        // The label order fixes the mapping in selectedListener: index 0 must be the assigned
        // status and index 1 the unassigned one.
        mItemStatus.add("已指派");
        mItemStatus.add("未指派");
        statusType = (Spinner) findViewById(R.id.event_seach_status);
        statusType.setOnItemSelectedListener(selectedListener);
        adapterStatus = new ArrayAdapter<String>(EventAssignSeachActivity.this,
                android.R.layout.simple_spinner_item, mItemStatus);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusType.setAdapter(adapterStatus);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_seach_per:
                Intent intent = new Intent(mContext, ChoosePeoActivity.class);
                intent.putExtra("select", "true");
                // Request code 101 must match the case in onActivityResult that reads the chosen
                // user.
                startActivityForResult(intent, 101);
                break;
            case R.id.event_seach_gridname:
                Intent intent2 = new Intent(mContext, CheckGridActivity.class);
                // CheckGridActivity gets the grid-tree path it should load, and 105 ties its
                // result to the gridId case below.
                intent2.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent2, 105);
                break;
            case R.id.event_seach_startime:
                SelectTime startTime = new SelectTime(this);
                // The picker writes the chosen time straight into startime, and no field keeps the
                // time apart from the view.
                startTime.showTimerPicker(R.layout.dialog_timepicker, startime);
                break;
            case R.id.event_seach_endtime:
                SelectTime endTime = new SelectTime(this);
                endTime.showTimerPicker(R.layout.dialog_timepicker, endtime);
                break;
            case R.id.event_seach:
                // Every filter is sent, even an empty one, so the list screen always receives the
                // same set of extras. Type "search" makes that screen call the search endpoint
                // with them.
                Intent intent5 = new Intent(mContext, EventAssignSubmitActivity.class);
                intent5.putExtra("type", "search");
                intent5.putExtra("title", mTitle);
                intent5.putExtra("gridId", gridId);
                intent5.putExtra("flowStatus", typeId);
                intent5.putExtra("beginDate", startime.getText().toString().trim());
                intent5.putExtra("endDate", endtime.getText().toString().trim());
                intent5.putExtra("userId", userId);
                startActivity(intent5);
                break;
        }
    }


    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The first entry sends flowStatus "1" (sent on). A later position p sends p - 1, so
            // the second entry sends "0" (not sent on).
            if (position > 0) {
                typeId = String.valueOf(position - 1);
            } else {
                typeId = "1";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and keeps the earlier selection. The cases below
        // read data directly and depend on an OK result carrying it.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 101:
                // 授权人员
                UserBean userBean1 = JSON.parseObject(data.getSerializableExtra("userBean").toString(), UserBean.class);
                userId = userBean1.getUserId();
                userName.setText(userBean1.getName());
                break;
            case 105:
                // Only the id goes into the search; the grid name is just shown.
                gridId = data.getStringExtra("gridId");
                gridName.setText(data.getStringExtra("gridName"));
                break;
        }
    }

}
