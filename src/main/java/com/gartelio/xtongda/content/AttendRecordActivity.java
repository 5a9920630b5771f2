/*
 * Shows a month calendar of the user's attendance, with two lists below it for the sign-in records
 * and the out-of-office (legwork) records of one day. The left and right buttons change the month
 * and fetch that month's day marks through GetRecord. Tapping a day fetches that day's records
 * through SignIn. On start, it loads today's records and the marks for the month the calendar
 * shows. Both lists are filled in place, so the adapters created in onCreate keep showing them.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendAdapter;
import com.gartelio.xtongda.adapter.AttendOutAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.AttendBean;
import com.gartelio.xtongda.model.AttendOutBean;
import com.gartelio.xtongda.model.AttendRecordBean;
import com.gartelio.xtongda.model.CalendarInfo;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.widget.calendar.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendRecordActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnItemClickListener {
    private static final String TAG = "AttendRecordActivity";
    private TextView mTitle;
    private CalendarView calendar;
    private SimpleDateFormat format;
    private TextView calendarCenter;
    private ImageButton calendarLeft;
    private ImageButton calendarRight;
    /**
     * Backs lv through adapter; SignIn clears and refills it rather than replacing it.
     */
    private ArrayList<AttendRecordBean> mList;
    private ListView lv;
    private AttendAdapter adapter;
    private TextView mTimeRecode;
    private ListView lv_out;
    /**
     * Backs lv_out through outAdapter, holding the legwork entries of the selected day.
     */
    private ArrayList<AttendOutBean> mList_out;
    private AttendOutAdapter outAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_record);
        initView();
        initData();
        mList = new ArrayList<>();
        mList_out = new ArrayList<>();
        adapter = new AttendAdapter(AttendRecordActivity.this, mList);
        outAdapter = new AttendOutAdapter(AttendRecordActivity.this,mList_out);
        lv.setAdapter(adapter);
        lv_out.setAdapter(outAdapter);
        calendarLeft.setOnClickListener(this);
        calendarRight.setOnClickListener(this);
        calendar.setOnItemClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        format = new SimpleDateFormat("yyyy-MM-dd");
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(getString(R.string.mySign));
        calendar = (CalendarView) findViewById(R.id.mysignin_calendar);
        // Single-date mode, so OnItemClick takes the branch that loads one day's records.
        calendar.setSelectMore(false);
        calendarCenter = (TextView) findViewById(R.id.mysignin_calendarCenter);
        calendarLeft = (ImageButton) findViewById(R.id.mysignin_calendarLeft);
        calendarRight = (ImageButton) findViewById(R.id.mysignin_calendarRight);
        mTimeRecode = (TextView) findViewById(R.id.mysignin_timerecode);
        lv = (ListView) findViewById(R.id.mysignin_lv);
        lv_out = (ListView) findViewById(R.id.mysignin_lv_out);
    }

    private void initData() {
        try {
            calendar.setCalendarData(format.parse("2015-01-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getYearAndmonth yields a "year-month" string; part 0 and part 1 feed both the header
        // label and GetRecord.
        String[] s = calendar.getYearAndmonth("").split("-");
        calendarCenter.setText(s[0] + getString(R.string.year) + s[1] + getString(R.string.month));
        mTimeRecode.setText(DateUtils.getNowDate("yyyy-MM-dd")+getString(R.string.signRecord));
        SignIn(DateUtils.getNowDate("yyyy-MM-dd"));
        GetRecord(s[0], s[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mysignin_calendarLeft:
                // clickLeftMonth and clickRightMonth return the new "year-month", which is used
                // both for the header label and for loading that month's marks.
                String left = calendar.clickLeftMonth();
                String[] split = left.split("-");
                calendarCenter.setText(split[0] + getString(R.string.year) + split[1] + getString(R.string.month));
                GetRecord(split[0], split[1]);
                break;
            case R.id.mysignin_calendarRight:
                String right = calendar.clickRightMonth();
                String[] split1 = right.split("-");
                calendarCenter.setText(split1[0] + getString(R.string.year) + split1[1] + getString(R.string.month));
                GetRecord(split1[0], split1[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(Date startDate, Date endDate, Date selectedDate) {
        // In multi-select mode only the chosen range is shown in a toast; no request is made.
        if (calendar.isSelectMore()) {
            ShowToast(format.format(startDate) + getString(R.string.dao) + format.format(endDate));
        } else {
            String[] s = format.format(selectedDate).split("-");
            // The header reads year, month and day from the selected date formatted as
            // "yyyy-MM-dd".
            mTimeRecode.setText(s[0]+getString(R.string.year)+s[1]+getString(R.string.month)+s[2]+getString(R.string.day)+getString(R.string.signRecord));
            SignIn(format.format(selectedDate));
        }
    }

    /**
     * Asks seledAttend for one "yyyy-MM-dd" date and the stored uid; the reply's "data" is mapped
     * to AttendBean. A failed request leaves both lists as they were.
     */
    public void SignIn(String attendDate) {
        RequestParams params = new RequestParams();
        params.put("attendDate", attendDate);
        params.put("uid", Cfg.loadStr(getApplication(), "uid", ""));
        RequestGet("/attend/seledAttend", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jo = JSON.parseObject(response.toString());
                JSONObject parseObject = jo.getJSONObject("data");
                AttendBean attendBean = JSON.parseObject(parseObject.toString(), AttendBean.class);
                // Legwork is shown only when attendList is non-empty; otherwise both lists are
                // cleared.
                if (attendBean.getAttendList()!=null&&attendBean.getAttendList().size()!=0) {
                    mList.clear();
                    mList.addAll(attendBean.getAttendList());
                    adapter.notifyDataSetChanged();
                    mList_out.clear();
                    for (int i = 0; i < attendBean.getLegwork().size(); i++) {
                        List<Attachment> attachment = attendBean.getLegwork().get(i).getAttachment();
                        if (attachment!=null) {
                            for (int j = 0; j < attachment.size(); j++) {
                                // Each attachment gets a full path: the stored regUrl, then
                                // "/xs?", then its attUrl.
                                attachment.get(j).setFile_real_path((Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?" + attachment.get(j).getAttUrl()));
                                // The type is the text after the last dot, so "photo.v2.jpg" gives
                                // "jpg"; a name with no dot gets ".png", written with the dot.
                                if (attachment.get(j).getAttachName().contains(".")) {
                                    String[] split = attachment.get(j).getAttachName().split("\\.");
                                    int length = split.length;
                                    attachment.get(j).setFile_mimetype(split[length - 1]);
                                } else {
                                    attachment.get(j).setFile_mimetype(".png");
                                }
                            }
                        }
                    }
                    mList_out.addAll(attendBean.getLegwork());
                    outAdapter.notifyDataSetChanged();
                } else {
                    mList.clear();
                    mList_out.clear();
                    adapter.notifyDataSetChanged();
                    outAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }

    /**
     * Sends year and month to normalCondition. Each entry of "remarksList" has an "atime" in
     * year-month-day form and a "str" flag; only entries whose str is "1" become calendar marks.
     */
    private void GetRecord(String atimeYear, String atimeTime) {
        RequestParams params = new RequestParams();
        params.put("year", atimeYear);
        params.put("month", atimeTime);
        RequestGet("/attend/normalCondition", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject resObject = JSON.parseObject(response.toString());
                JSONObject jsonObject = resObject.getJSONObject("data");
                JSONArray array = jsonObject.getJSONArray("remarksList");

                JSONArray parseArray = JSON.parseArray(array.toString());
                List<CalendarInfo> newlist = new ArrayList<CalendarInfo>();
                CalendarInfo model;
                for (int i = 0; i < parseArray.size(); i++) {
                    JSONObject object = parseArray.getJSONObject(i);
                    // atime is split on "-" into three parts, which become the integer year, month
                    // and day of a CalendarInfo.
                    String[] split = object.getString("atime").split("-");
                    if (object.getString("str").equals("1")) {
                        model = new CalendarInfo(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
                        newlist.add(model);
                    }
                }
                // The calendar receives only the marks built from this reply; a failed request
                // leaves its marks as they were.
                calendar.setDecorList(newlist);
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }
}
