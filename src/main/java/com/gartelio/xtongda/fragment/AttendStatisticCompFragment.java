/*
 * Shows a company-wide attendance summary for a single day, with that day kept in the date field
 * as a "yyyy-MM-dd" string. Every reload goes through RequestData, which posts the date and parses
 * the response's data object into companyBeen. It then fills the count text, the circular progress
 * and the grid through initData, and on success chains RequestTop to load the ranking list for the
 * same date. The arrow buttons, the today button, the date picker and pull-to-refresh all set or
 * reuse date before calling RequestData. ShowToady hides the today button whenever the title shows
 * the current date.
 */
package com.gartelio.xtongda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.StatisticAdapter;
import com.gartelio.xtongda.adapter.StatisticRankAdapter;
import com.gartelio.xtongda.content.AttendStatisticDetailsActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attend_Statistic_CompanyBean;
import com.gartelio.xtongda.model.Attend_Statistic_DataBean;
import com.gartelio.xtongda.model.Attend_Statistic_RankBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.view.MyListView;
import com.gartelio.xtongda.widget.view.RoundLoadProgressView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 考勤统计  单位汇总
 */
public class AttendStatisticCompFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshScrollView scrollView;//最外层的ScrollView
    private ImageView arrow_left;//前一天的箭头
    private ImageView arrow_right;//后一天的箭头
    private TextView calendar_title;//日历的标题
    private TextView text_toady;//返回到今天的按钮
    /**
     * Always held as "yyyy-MM-dd", because the arrow handlers parse it back with that exact
     * pattern before stepping a day.
     */
    private String date;//日期
    private TextView statistic_num;//已考勤/全部的人数
    private RoundLoadProgressView progressView;//圆型进度条
    private GridView gridView;//表格的gridView
    private MyListView listView;//统计排行
    private StatisticAdapter statisticAdapter;//考勤统计
    private StatisticRankAdapter statisticRankAdapter;//统计排行的适配器
    private String mTongJi;//统计配置
    private String userId;//用户名
    private Attend_Statistic_CompanyBean companyBeen;//单位汇总的实体类
    /**
     * Replaced on each successful ranking response, and only when the parsed array is not null.
     */
    private List<Attend_Statistic_RankBean> arrayList;//统计排行的实体类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attend_statistic_comp, container, false);
        initView(v);
        // Set after initView, but before the delayed refresh posted there fires, so the first
        // request already has today's date.
        date = DateUtils.getNowDate("yyyy-MM-dd");
        calendar_title.setText(date);
        return v;
    }

    private void initView(View v) {
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.statistic_comp_scroll);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        // The 500 ms delay lets onCreateView finish and set date first; setRefreshing(true) shows
        // the refresh header, and this library then invokes onRefresh through the listener set
        // above, which makes the fragment's first RequestData call.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing(true);
            }
        }, 500);
        arrow_left = (ImageView) v.findViewById(R.id.statistic_comp_left);
        arrow_right = (ImageView) v.findViewById(R.id.statistic_comp_right);
        calendar_title = (TextView) v.findViewById(R.id.statistic_comp_calendar_title);
        text_toady = (TextView) v.findViewById(R.id.statistic_comp_calendar_text);
        statistic_num = (TextView) v.findViewById(R.id.statistic_comp_num);
        progressView = (RoundLoadProgressView) v.findViewById(R.id.statistic_comp_progress);
        //圆型进度条相关
        progressView.setStyle(1);//设置风格
        // Converts 3 dp to pixels so the arc keeps the same physical width on screens of different
        // density.
        float progress_width = DisplayUtil.dip2px(getActivity(), 3);
        progressView.setRoundWidth(progress_width);//设置圆弧宽度
        progressView.setRoundProgressColor(getResources().getColor(R.color.today_blue));//设置进度颜色
        gridView = (GridView) v.findViewById(R.id.statistic_comp_gv);
        listView = (MyListView) v.findViewById(R.id.statistic_comp_mylist);

        arrow_left.setOnClickListener(this);
        arrow_right.setOnClickListener(this);
        calendar_title.setOnClickListener(this);
        text_toady.setOnClickListener(this);
        statisticAdapter = new StatisticAdapter(getActivity());
        gridView.setAdapter(statisticAdapter);
        mTongJi = Cfg.loadStr(getActivity(), "mTongJi", "");
        // Read once here; the grid click handler compares it with "admin" to decide whether
        // details may be opened.
        userId = Cfg.loadStr(getActivity(), "userId", "");
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Position i indexes companyBeen.getList(), the same list that initData hands to
     * statisticAdapter, so a grid cell maps directly to its list entry.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //跳转到详情界面的类型   0为单位查看
            if (userId.equals("admin")) {
                // The count is compared as the string "0"; an entry with nobody in it shows a
                // toast instead of opening an empty detail screen.
                if (companyBeen.getList().get(i).getNum().equals("0")) {
                    Toast.makeText(getActivity(), R.string.noperson, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), AttendStatisticDetailsActivity.class);
                    intent.putExtra("title", companyBeen.getList().get(i).getSname());
                    // The entry's supplements are passed on as the "data" extra for the detail
                    // screen to display.
                    intent.putExtra("data", companyBeen.getList().get(i).getBaseSupplements());
                    intent.putExtra("type", "0");
                    getActivity().startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), "没有查看权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 初始化数据
     */
    private void  initData(){
        // Example: userSize 45 and userAll 60 show "45/60" and draw the arc at 45 out of a maximum
        // of 60, about three quarters full.
        statistic_num.setText(companyBeen.getUserSize() + "/" + companyBeen.getUserAll());
        progressView.setRoundMax(Integer.valueOf(companyBeen.getUserAll()));
        progressView.setRoundProgress(Integer.valueOf(companyBeen.getUserSize()));
        // The adapter receives the day's total headcount together with the per-category list.
        statisticAdapter.setDate(Integer.valueOf(companyBeen.getUserAll()), companyBeen.getList());
    }

    /**
     * 请求单位汇总的数据
     * @param time 时间
     */
    private void RequestData(final String time) {
        RequestParams params = new RequestParams();
        params.put("date", time);
        // Posts the date to the company attendance path, and the listener is wrapped in
        // RequestDate before it is handed to RequestPost_Host.
        RequestPost_Host("/attend/companyAttendance", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // The data object is serialised back to text and mapped onto
                // Attend_Statistic_CompanyBean, which replaces the previous day's bean.
                companyBeen = JSON.parseObject(jsonObject.getJSONObject("data").toString(), Attend_Statistic_CompanyBean.class);
                initData();
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
                // The ranking is requested only after the summary succeeds, so if the summary
                // fails the previous ranking list stays on screen.
                RequestTop(time);
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
            }
        }));
    }
    /**
     * 请求统计排行的数据
     */
    private void RequestTop(String time) {
        RequestParams params = new RequestParams();
        params.put("date",time);
        RequestGet("/attend/attendanceList", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // parseArray yields null when the data field is missing, and in that case the old
                // adapter and its rows are kept.
                arrayList = JSON.parseArray(jsonObject.getString("data"), Attend_Statistic_RankBean.class);
                if (arrayList != null) {
                    // A fresh adapter is created on every successful load rather than updating the
                    // existing one.
                    statisticRankAdapter = new StatisticRankAdapter(getActivity());
                    statisticRankAdapter.setDate(arrayList);
                    listView.setAdapter(statisticRankAdapter);
                }
                // The progress dialog is not dismissed here because RequestData's success path has
                // already dismissed it before chaining this call.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.statistic_comp_left:
                // Calendar.add rolls over month and year boundaries, so stepping back from the
                // first day of a month lands on the last day of the previous month.
                date = datePlus(DateUtils.stringToDate(date, "yyyy-MM-dd"), -1);
                calendar_title.setText(date);
                ShowToady();
                // A blocking dialog is shown for button-driven loads, while pull-to-refresh relies
                // on the scroll header instead.
                DialogUtil.getInstance().showProgressDialog(getContext());
                RequestData(date);
                break;
            case R.id.statistic_comp_right:
                date = datePlus(DateUtils.stringToDate(date, "yyyy-MM-dd"), 1);
                calendar_title.setText(date);
                ShowToady();
                DialogUtil.getInstance().showProgressDialog(getContext());
                RequestData(date);
                break;
            case R.id.statistic_comp_calendar_text:
                date = DateUtils.getNowDate("yyyy-MM-dd");
                calendar_title.setText(date);
                // The title is set to today here, so the today button can be hidden directly
                // without calling ShowToady.
                text_toady.setVisibility(View.GONE);
                DialogUtil.getInstance().showProgressDialog(getContext());
                RequestData(date);
                break;
            case R.id.statistic_comp_calendar_title:
                SelectTime selectTime = new SelectTime(getActivity());
                // The picked string becomes date unchanged, so it must use the yyyy-MM-dd form for
                // the arrow handlers to parse it later; unlike the buttons, no progress dialog is
                // shown on this path.
                selectTime.showTimerPicker(calendar_title, new SelectTime.OnOKListener() {
                    @Override
                    public void getData(String time) {
                        date = time;
                        ShowToady();
                        RequestData(time);
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reloads whatever day is currently selected; it is also the path taken by the delayed
        // first load.
        RequestData(date);
    }

    /**
     * 自定义的增加天数的方法
     */
    public String datePlus(Date date, int num) {
        // 创建一个Calendar类型的对象
        Calendar calendar = Calendar.getInstance();
        // 设置Calendar对象的时间，参数是一个Date类型的时间对象
        calendar.setTime(date);
        // 设置当前日期增加多少天
        calendar.add(Calendar.DATE, num);
        // 返回一个String类型的时间
        return DateUtils.getFormatDate(calendar.getTime(), "yyyy-MM-dd");
    }
    /**
     * Compares the title text, not the date field, with today's date; plain string equality works
     * because both sides are formatted as yyyy-MM-dd.
     */
    public void ShowToady() {
        if (calendar_title.getText().toString().equals(DateUtils.getNowDate("yyyy-MM-dd"))) {
            text_toady.setVisibility(View.GONE);
        } else {
            text_toady.setVisibility(View.VISIBLE);
        }
    }
}
