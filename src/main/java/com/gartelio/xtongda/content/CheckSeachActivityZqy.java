/*
 * Collects search filters for inspection records and opens the record list in search mode with
 * them. Grid and person are picked in other screens and come back through onActivityResult under
 * requests 105 and 101, and dates are written straight into their text views by time pickers.
 * Check-type codes are loaded at start into array and mItems in matching order. typeId is set only
 * by selectedListener, which reads array by position, so it stays null until that listener fires;
 * the search button sends whatever values are set at that moment.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检查询
 */
public class CheckSeachActivityZqy extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView check;
    private TextView gridName;
    private TextView startime;
    private TextView endtime;
    private TextView userName;
    private EditText checkInfo;
    /**
     * Null until a person is picked, and sent as null in that case.
     */
    private String userId;
    /**
     * Stored from the grid result, but the search sends the grid's displayed name.
     */
    private String gridId;
    private String typeId;
    private ArrayAdapter<String> adapter;
    /**
     * Entries from the check-type response, in the same order as mItems.
     */
    private JSONArray array;
    private List<String> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_seach);
        initView();
        // The type request starts at creation, independent of any user input.
        getCheckType();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        check = (TextView) findViewById(R.id.check_seach);
        check.setOnClickListener(this);
        gridName = (TextView) findViewById(R.id.check_seach_gridname);
        gridName.setOnClickListener(this);
        startime = (TextView) findViewById(R.id.check_seach_startime);
        startime.setOnClickListener(this);
        endtime = (TextView) findViewById(R.id.check_seach_endtime);
        endtime.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.check_seach_per);
        userName.setOnClickListener(this);
        checkInfo = (EditText) findViewById(R.id.check_seach_Info);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_seach:
                Intent intent = new Intent(mContext, CheckListActivityZqy.class);
                // The search flag makes the list screen send the filters and withhold adding and
                // long-press deletion.
                intent.putExtra("search", true);
                intent.putExtra("title", "巡检查询");
                intent.putExtra("uid", Cfg.loadStr(mContext, "userId", ""));
                intent.putExtra("subCommunity", gridName.getText().toString());
                intent.putExtra("checkType", typeId);
                // Dates are sent as the displayed text, so they are empty when no date was picked.
                intent.putExtra("newsTime", startime.getText().toString());
                intent.putExtra("lastEditTime", endtime.getText().toString());
                intent.putExtra("userId", userId);
                intent.putExtra("checkInfo", checkInfo.getText().toString());
                startActivity(intent);
                break;
            case R.id.check_seach_startime:
                SelectTime selectTime = new SelectTime(this);
                // The picker writes the chosen time into the startime view, which the search reads
                // later.
                selectTime.showTimerPicker(R.layout.dialog_timepicker,startime);
                break;
            case R.id.check_seach_endtime:
                SelectTime selectTime1 = new SelectTime(this);
                selectTime1.showTimerPicker(R.layout.dialog_timepicker,endtime);

                break;
            case R.id.check_seach_gridname:
                Intent grid = new Intent(mContext, CheckGridActivityZqy.class);
                // The pick returns under request code 105, handled in onActivityResult.
                startActivityForResult(grid, 105);
                break;
            case R.id.check_seach_per:
                Intent intent2 = new Intent(mContext, ChoosePeoActivity.class);
                intent2.putExtra("select", "true");
                startActivityForResult(intent2, 101);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read; a cancelled pick leaves the earlier choice in place.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 105:
                        gridId = data.getStringExtra("gridId");
                        gridName.setText(data.getStringExtra("gridName"));
                        break;
                    case 101:
                        // The extra is turned into text with toString and then parsed as JSON into
                        // a UserBean.
                        UserBean userBean = JSON.parseObject(data.getSerializableExtra("userBean").toString(), UserBean.class);
                        userId = userBean.getUid();
                        userName.setText(userBean.getName());
                        break;

                }
                break;
        }
    }

    private void getCheckType() {
        // The parent code is passed in the path query, so no params object is sent.
        RequestGet("/code/getCode?parentNo=GRID_CHECK",null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = JSON.parseObject(response.toString());
                array = json.getJSONArray("obj");
                // Each entry adds its codeName in order, so index i of mItems matches index i of
                // array.
                for (Object object : array) {
                    JSONObject jsonObject = JSON.parseObject(object.toString());
                    mItems.add(jsonObject.getString("codeName"));
                }
                // no adapter is created in this screen
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object failureMessage) {

            }
        });
    }

    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes array directly. For example, position 2 takes the codeNo of the
            // third entry.
            typeId = array.getJSONObject(position).getString("codeNo");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


}
