/*
 * Loads the events for the uuid passed in the Intent and shows them as a timeline grouped by year.
 * The "obj" array of the reply is parsed into BigEventsBean objects and copied into a new list. In
 * that list a header bean that carries only compareYear comes before each run of events with the
 * same start year. Real events get an empty compareYear, so the adapter can tell headers from
 * events. An empty or missing list shows the no-data panel in place of the list.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.BigEventTimeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.BigEventsBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

//大事记时间轴，按年份分组显示
public class BigEventTimeActivity extends BaseActivity {

    private ListView listView;
    private BigEventTimeAdapter adapter;
    private TextView title;
    private List<BigEventsBean> list;
    private LinearLayout ll_nodata;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigeevent_listview);
        initView();
        getBigEvent();

    }

    /**
     * 初始化组件
     */
    void initView() {
        listView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        tv_nodata =(TextView) findViewById(R.id.tv_nodata);
        ll_nodata =(LinearLayout)findViewById(R.id.ll_nodata);
        title.setText(R.string.big_event_time);
        tv_nodata.setText(R.string.no_things_data);
    }

    /**
     * 查询事件列表，并在每个新年份前插入年份项
     */
    public void getBigEvent() {
        // The dialog is closed in both the success and the failure callback.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("uuid", getIntent().getStringExtra("uuid"));
        RequestGet("/timeLineEvent/getEventList", params, new RequestListener() {
            @Override
            public void onSuccess(Object tag) {
                DialogUtil.getInstance().dismissProgressDialog();
                //创建fast json对象，map集合，来封装json 数据
                JSONObject jsonObject = JSON.parseObject(tag.toString());
                // A null or empty result falls through to the no-data branch below.
                list = JSON.parseArray(jsonObject.getJSONArray("obj").toString(), BigEventsBean.class);
                if (null != list && list.size() != 0) {
                    ll_nodata.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // startTime must be in "yyyy-MM-dd HH:mm:ss"; for example "2019-05-01
                    // 08:00:00" gives "2019". The first event's year seeds both the first header
                    // and the comparison.
                    String beforeYear= DateUtils.StringToFormat(list.get(0).getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyy");
                    List<BigEventsBean> bigEventsBeen = new ArrayList<>();
                    // A header row has an empty startTime, title and content, and only compareYear
                    // is set.
                    BigEventsBean bigEventsBeanYear = new BigEventsBean();
                    bigEventsBeanYear.setCompareYear(beforeYear);
                    bigEventsBeanYear.setStartTime("");
                    bigEventsBeanYear.setTitle("");
                    bigEventsBeanYear.setContent("");
                    bigEventsBeen.add(bigEventsBeanYear);
                    for (int i=0; i<list.size(); i++) {
                        BigEventsBean bigEventsBean = list.get(i);
                        String nowYear = DateUtils.StringToFormat(bigEventsBean.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyy");
                        // A header is added only when the year differs from the previous event's
                        // year. Events from 2019, 2019 and 2020 give [2019 header, e1, e2, 2020
                        // header, e3]. Unsorted years such as 2019, 2020, 2019 would produce three
                        // headers.
                        if (!beforeYear.equals(nowYear)){
                            BigEventsBean bigEventsBeanYears = new BigEventsBean();
                            bigEventsBeanYears.setCompareYear(nowYear);
                            bigEventsBeanYears.setStartTime("");
                            bigEventsBeanYears.setTitle("");
                            bigEventsBeanYears.setContent("");
                            bigEventsBeen.add(bigEventsBeanYears);
                            beforeYear=nowYear;
                        }
                            // An empty compareYear marks this bean as an event row rather than a
                            // year header.
                            bigEventsBean.setCompareYear("");
                            bigEventsBeen.add(bigEventsBean);
                    }
                    adapter = new BigEventTimeAdapter(getApplicationContext(), bigEventsBeen);
                    listView.setAdapter(adapter);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object tag) {
                // On failure only the dialog closes; the list and the no-data panel keep their
                // current state.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }


}
