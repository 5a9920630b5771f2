/*
 * Collects filters for an inspection-record search and passes them to CheckListActivity as intent
 * extras. onCreate builds the form and loads inspection types from /code/getCode into the spinner.
 * Choosing a row stores that type's codeNo. The grid name and the person are picked in other
 * activities (request codes 105 and 101) and come back through onActivityResult. Start and end
 * times are filled by a picker dialog straight into their text views. The search button accepts
 * both times or neither before starting the list screen.
 */
package com.gartelio.xtongda.content.cahe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.util.ArrayList;
import java.util.List;

public class CheckSeachActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView check;
    private TextView gridName;
    private TextView startime;
    private TextView endtime;
    private TextView userName;
    private EditText checkInfo;
    private Spinner checkType;

    /**
     * codeNo of the selected spinner row. It stays null until the types have loaded and the
     * spinner reports a selection.
     */
    private String typeId;
    /**
     * Grid id returned by the grid picker under request 105.
     */
    private String gridId;
    /**
     * uid of the person picked under request 101. It is null until someone is chosen and is passed
     * as the "userId" extra.
     */
    private String userId;
    /**
     * Spinner labels, added in the same order as the entries of array, so spinner position i
     * matches array.getJSONObject(i).
     */
    private List<String> mItems = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The raw code list from getCheckType. It is null until that request succeeds.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_check_seach);
        initView();
        // The type request starts after the views exist because its success handler adds to mItems
        // and notifies the adapter built in initView.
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

        checkType = (Spinner) findViewById(R.id.check_seach_type);
        checkType.setOnItemSelectedListener(selectedListener);
        // The adapter wraps mItems directly, so adding to that list and calling
        // notifyDataSetChanged updates the spinner.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkType.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_seach:
                // A start time without an end time, or the reverse, is rejected. Both empty or
                // both filled are accepted.
                if (!TextUtils.isEmpty(startime.getText().toString()) && TextUtils.isEmpty(endtime.getText().toString())) {
                    ShowToast("请选择结束时间");
                    return;
                }
                if (TextUtils.isEmpty(startime.getText().toString()) && !TextUtils.isEmpty(endtime.getText().toString())) {
                    ShowToast("请选择开始时间");
                    return;
                }
                Intent intent = new Intent(mContext, CheckListActivity.class);
                intent.putExtra("search", true);
                intent.putExtra("title", "巡检查询");
                // The "uid" extra is the logged-in user's id from Cfg key "userId". It differs
                // from the userId field, which is the person picked as a filter.
                intent.putExtra("uid", Cfg.loadStr(mContext, "userId", ""));
                intent.putExtra("gridName", gridName.getText().toString().trim());
                // typeId and userId may still be null here. The text fields pass empty strings
                // when left blank.
                intent.putExtra("checkType", typeId);
                intent.putExtra("newsTime", startime.getText().toString().trim());
                intent.putExtra("lastEditTime", endtime.getText().toString().trim());
                intent.putExtra("userId", userId);
                intent.putExtra("checkInfo", checkInfo.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.check_seach_gridname:
                Intent intent1 = new Intent(mContext, CheckGridActivity.class);
                // Opens the grid tree with deptId=0 and typeId=1. The choice returns under code
                // 105 with "gridId" and "gridName".
                intent1.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent1, 105);
                break;
            case R.id.check_seach_startime:
                // The picker writes the chosen time into the given text view, which the search
                // button then reads.
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, startime);
                break;
            case R.id.check_seach_endtime:
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, endtime);
                break;
            case R.id.check_seach_per:
                Intent intent2 = new Intent(mContext, ChoosePeoActivity.class);
                // "select" is passed as the string "true", not a boolean.
                intent2.putExtra("select", "true");
                startActivityForResult(intent2, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns early and keeps the previous person or grid.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:// 选人
                // The "userBean" extra is turned into its string form and parsed as JSON into a
                // UserBean.
                UserBean userBean = JSON.parseObject(intent.getSerializableExtra("userBean").toString(), UserBean.class);
                userId = userBean.getUid();
                userName.setText(userBean.getUserName());
                break;
            case 105:// 选择网格
                gridId = intent.getStringExtra("gridId");
                gridName.setText(intent.getStringExtra("gridName"));
                break;
        }
    }

    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            // The position indexes array because mItems was filled in the same order as array.
            typeId = array.getJSONObject(i).getString("codeNo");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void getCheckType() {
        // No extra parameters; the parent code GRID_CHECK is in the query string.
        RequestGet("/code/getCode?parentNo=GRID_CHECK", null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = JSON.parseObject(response.toString());
                array = json.getJSONArray("obj");
                // Each element is turned into a string and reparsed. Only codeName goes to the
                // spinner, while codeNo stays in array for onItemSelected.
                for (Object a : array) {
                    JSONObject jsonob = JSON.parseObject(a.toString());
                    mItems.add(jsonob.getString("codeName"));
                }
                // A single notify after the loop refreshes the spinner with every label at once.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }
}
