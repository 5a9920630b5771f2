/*
 * Shows a month calendar of the user's schedule entries, with a list of the selected day's entries
 * below it. Each load requests a month's records, keeps each day's non-empty message array in Map
 * under the server's date string, and marks those days on the calendar. Tapping a day, or a
 * response that contains the selected day, rebuilds the list from Map, and a no-data label appears
 * when the day has nothing. The arrow buttons move the calendar one month and reload it. Tapping
 * an entry opens ScheduleNewActivity through the host ScheduleActivity with request code 22.
 */
package com.gartelio.xtongda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ScheduleSearcheAdapter;
import com.gartelio.xtongda.content.ScheduleActivity;
import com.gartelio.xtongda.content.ScheduleNewActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CalendarInfo;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.calendar.CalendarView;
import com.gartelio.xtongda.widget.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleCalendarFragment extends BaseFragment implements View.OnClickListener,
        CalendarView.OnItemClickListener, AdapterView.OnItemClickListener {

    private ImageButton calendarleft;
    private ImageButton calendarright;
    private TextView calendartitle;
    private CalendarView calendarView;
    private SimpleDateFormat format;
    private MyListView myListView;
    /**
     * Maps each date string to that day's message array. Lookups build their key with format, so a
     * day is found only when the server's calData matches the yyyy-MM-dd form exactly.
     */
    private Map<String, JSONArray> Map = new HashMap<String, JSONArray>();
    /**
     * This is a raw list that SignIn either clears or replaces with the parsed ScheMegBean list
     * for the chosen day.
     */
    private List list = new ArrayList<ScheMegBean>();
    TextView mNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_calendar, container, false);
        initView(view);
        initData();
        return view;
    }

    // 初始化view
    private void initView(View view) {
        calendarleft = (ImageButton) view.findViewById(R.id.sche_calendarLeft);
        calendarright = (ImageButton) view.findViewById(R.id.sche_calendarRight);
        calendartitle = (TextView) view.findViewById(R.id.sche_calendarCenter);
        calendarView = (CalendarView) view.findViewById(R.id.sche_calendar);
        mNoData = (TextView) view.findViewById(R.id.tv_nodata);
        calendarView.setSelectMore(false);
        calendarView.setWriteWeek(true);
        myListView = (MyListView) view.findViewById(R.id.sche_list);
        calendarleft.setOnClickListener(this);
        calendarright.setOnClickListener(this);
        calendarView.setOnItemClickListener(this);
    }

    // 初始化数据
    public void initData() {
        // The same pattern builds every Map lookup key, so it has to match the server's date
        // strings.
        format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The parse of this literal cannot fail, but ParseException is checked and must still
            // be caught.
            calendarView.setCalendarData(format.parse("2015-01-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String s = calendarView.getYearAndmonth("");
        // Only the first two dash-separated fields go into the title, e.g. "2015-01" from
        // "2015-01-01".
        String a[] = s.split("-");
        calendartitle.setText(a[0] + "-" + a[1]);
        GetRecord(calendarView.getYearAndmonth("isday"));
    }

    // 请求网络
    private void GetRecord(String time) {
        RequestParams params = new RequestParams();
        params.put("userId", Cfg.loadStr(getActivity(), "userId",""));
        params.put("time", time);
        RequestGet(Info.Schedule+"/getscheduleBycId", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                 JSONArray array = jsonObject.getJSONArray("obj");
                List<CalendarInfo> list = new ArrayList<CalendarInfo>();
                // Clearing first keeps the previous month's days from matching after the new
                // response.
                Map.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String caldate = json.getString("calData");
                    // The time part after the first space is dropped, then the date is split on
                    // dashes, e.g. "2015-01-05 09:00" gives ["2015", "01", "05"].
                    String[] date1 = caldate.split(" ");
                    String[] date = date1[0].split("-");
                    JSONArray jsonarray = json.getJSONArray("calMessage");
                    // A day whose calMessage is empty is neither stored nor marked, so tapping it
                    // shows the no-data label.
                    if (jsonarray.size() != 0) {
                        if (date != null && date.length == 3) {
                            Map.put(json.getString("calData"), jsonarray);
                            // Integer.valueOf throws on a non-numeric field, which ends the loop
                            // for the whole response.
                            CalendarInfo info = new CalendarInfo(Integer.valueOf(date[0]).intValue(), Integer
                                    .valueOf(date[1]).intValue(), Integer.valueOf(date[2]).intValue());
                            list.add(info);
                        }
                    }
                    // This check runs on every loop pass, so once the selected day is in Map, the
                    // list below is rebuilt for it on each later pass.
                    if (Map.containsKey(format.format(calendarView.getSelectedEndDate()))) {
                        SignIn(format.format(calendarView.getSelectedEndDate()));
                    }
                }
                // The markers for the whole month are replaced in one call, after the loop.
                calendarView.setDecorList(list);
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sche_calendarLeft:
                String s = calendarView.clickLeftMonth();
                String a[] = s.split("-");
                calendartitle.setText(a[0] + "-" + a[1]);
                // After the month moves, the request uses getYearAndmonth("") with "01" appended.
                GetRecord(calendarView.getYearAndmonth("") + "01");
                break;
            case R.id.sche_calendarRight:
                String s1 = calendarView.clickRightMonth();
                String a1[] = s1.split("-");
                calendartitle.setText(a1[0] + "-" + a1[1]);
                GetRecord(calendarView.getYearAndmonth("") + "01");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(Date downDate, Date moveDate, Date upDate) {
        // The list follows upDate, the date where the touch ended.
        SignIn(format.format(upDate));
    }

    private void SignIn(String time) {
        // The list is cleared first, so a day missing from Map shows an empty list and the no-data
        // label.
        list.clear();
        if (Map.containsKey(time)) {
            // 更新listview
            list = JSON.parseArray(Map.get(time).toString(), ScheMegBean.class);

        }
        if (list != null && list.size() > 0) {
            mNoData.setVisibility(View.GONE);
            // Both branches attach a new adapter and listener; they differ only in whether the
            // no-data label shows.
            myListView.setAdapter(new ScheduleSearcheAdapter(getActivity(), list));
            myListView.setOnItemClickListener(this);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            myListView.setAdapter(new ScheduleSearcheAdapter(getActivity(), list));
            myListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转编辑日程
        ScheMegBean item = (ScheMegBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ScheduleNewActivity.class);
        intent.putExtra("schedule", item);
        intent.putExtra("flag", 1);
        ((ScheduleActivity) getActivity()).startActivityForResult(intent, 22);
    }
}
