/*
 * Shows the signed-in user's attendance for one month: a header with avatar and name, a grid of
 * per-category counts and a flattened log list. year and day hold the selected year and two-digit
 * month. RequestData sends them joined with "-" together with the uid stored in Cfg, and initData
 * fills the header and both adapters from the response's data object. Pull-to-refresh reloads the
 * current month, while the month popup changes year and day and then reloads. Grid taps open the
 * detail screen with the tapped category's remarks, and the details text opens the record screen.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.StatisticMineAdapter;
import com.gartelio.xtongda.adapter.StatisticRecordAdapter;
import com.gartelio.xtongda.content.AttendRecordActivity;
import com.gartelio.xtongda.content.AttendStatisticDetailsActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;
import com.gartelio.xtongda.widget.view.MyGridView;
import com.gartelio.xtongda.widget.view.MyListView;
import com.gartelio.xtongda.widget.view.TimeSelectView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class AttendStatisticMineFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * 头布局的控件
     */
    private CircleImageView avatar;//头像
    private TextView name;//头像的名字
    private TextView type;//类型
    private TextView date;//日期
    private TextView details;//记录
    private MyGridView myGridView;//类别列表
    private MyListView myListView;//事项列表

    private PullToRefreshScrollView scrollView;//上拉下拉刷新
    /**
     * Replaced by a new array on every load in initData; the click handler reads this field, so it
     * always matches the array the grid adapter was last given.
     */
    private JSONArray minearray = new JSONArray();    //考勤次数统计
    /**
     * Unlike minearray, this instance is cleared and refilled in place, so recordAdapter keeps the
     * same array object.
     */
    private JSONArray listarray = new JSONArray();  //考勤日志
    private StatisticMineAdapter mineAdapter;
    private StatisticRecordAdapter recordAdapter;
    /**
     * day holds the two-digit month ("MM"), not a day of the month.
     */
    private String year, day;
    private String host;

    //点击列表跳转到详情界面
    AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // The count is compared as the string "0"; a category with no entries shows a toast
            // instead of opening the detail screen.
            if (minearray.getJSONObject(i).getString("num").equals("0")) {
                Toast.makeText(getActivity(), R.string.noDetail, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), AttendStatisticDetailsActivity.class);
                intent.putExtra("title", minearray.getJSONObject(i).getString("sname"));
                // The remarks are passed to the detail screen as a JSON string.
                intent.putExtra("data", minearray.getJSONObject(i).getString("remarksList"));
                intent.putExtra("type", "1");   //跳转到详情界面的类型   1为个人查看
                getActivity().startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistic_mine, container, false);
        initView(v);
        host = Cfg.loadStr(getActivity(), "regUrl", "");
        // The screen starts on the current month; the first request comes from the delayed refresh
        // posted in initView.
        year = DateUtils.getNowDate("yyyy");
        day = DateUtils.getNowDate("MM");
        date.setText(DateUtils.getNowDate("yyyy年MM月"));
        return v;
    }

    private void initView(View v) {
        avatar = (CircleImageView) v.findViewById(R.id.statistic_mine_avatar);
        name = (TextView) v.findViewById(R.id.statistic_mine_name);
        type = (TextView) v.findViewById(R.id.statistic_mine_type);
        date = (TextView) v.findViewById(R.id.statistic_mine_bt);
        details = (TextView) v.findViewById(R.id.statistic_mine_detail);
        myGridView = (MyGridView) v.findViewById(R.id.statistic_mine_gv);
        myListView = (MyListView) v.findViewById(R.id.statistic_mine_list);

        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.statistic_mine_scroll);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In this library setRefreshing(true) also calls onRefresh, which loads the
                // initial month.
                scrollView.setRefreshing(true);
            }
        }, 500);
        // Both adapters are built over the initially empty arrays, so the grid and list stay empty
        // until the first response arrives.
        mineAdapter = new StatisticMineAdapter(getActivity(), minearray);
        myGridView.setAdapter(mineAdapter);

        myGridView.setOnItemClickListener(OnItemClickListener);

        recordAdapter = new StatisticRecordAdapter(getActivity(), listarray);
        myListView.setAdapter(recordAdapter);

        details.setOnClickListener(this);
        date.setOnClickListener(this);
    }


    /**
     * 请求数据
     */
    private void RequestData(String year, String day) {
        RequestParams params = new RequestParams();
        // Joins to the yyyy-MM form, and the month keeps its leading zero because it was formatted
        // with "MM".
        params.put("strat", year + "-" + day);
        params.put("uid",Cfg.loadStr(getActivity(),"uid",""));
        RequestGet("/attend/myAttendance", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // The data object is serialised and parsed again into a fresh JSONObject before
                // initData reads attendList and list from it.
                initData(JSON.parseObject(jsonObject.getJSONObject("data").toString()));
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
            }
        });
    }

    private void initData(JSONObject jsonObject) {
        //初始化头部头像
        String header = Cfg.loadStr(getActivity(), "avatar", "");
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        String userName = Cfg.loadStr(getActivity(), "userName", "");
        name.setText(userName);
        UtilsTool.imageload_Circle(getActivity(), avatar, header, userName, uid);
        //初始化中间类型数据
        minearray = jsonObject.getJSONArray("attendList");
        mineAdapter.setArray(jsonObject.getJSONArray("attendList"));
        //初始化下面考勤日志数据
        JSONArray array = jsonObject.getJSONArray("list");
        listarray.clear();
        // Flattens the groups: each one adds a row holding only its sname, followed by its
        // remarks. For example, groups with 3 and 1 remarks produce 6 rows: header, 3 remarks,
        // header, 1 remark.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("sname", array.getJSONObject(i).getString("sname"));
            listarray.add(object);
            listarray.addAll(JSON.parseArray(array.getJSONObject(i).getJSONArray("remarksList").toString()));
        }
        recordAdapter.setArray(listarray);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.statistic_mine_detail:    //详情
                startActivity(new Intent(getActivity(), AttendRecordActivity.class));
                break;
            case R.id.statistic_mine_bt:
                initPopuptWindow();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        RequestData(year, day);
    }
    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow() {

        View popupWindow_view = View.inflate(getActivity(), R.layout.pop_workreport_time,
                null);

        // The final true makes the popup focusable, so it takes touches and key events while it is
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 激活点击事件
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // 在底部显示
        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        final TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure);
        final TextView cancle = (TextView) popupWindow_view.findViewById(R.id.cancle);

        final TimeSelectView time = (TimeSelectView) popupWindow_view.findViewById(R.id.time_select);
        // 确定按钮的点击事件
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // getTime returns a "yyyyMM" string, which is reformatted three ways: the
                // "yyyy年MM月" title, the four-digit year and the two-digit month.
                String timeT = time.getTime();
                date.setText(DateUtils.StringToFormat(timeT, "yyyyMM", "yyyy年MM月").toString());
                year = DateUtils.StringToFormat(timeT, "yyyyMM", "yyyy");
                day = DateUtils.StringToFormat(timeT, "yyyyMM", "MM");
                // The dialog opened here is dismissed in both callbacks of RequestData.
                DialogUtil.getInstance().showProgressDialog(getContext());
                RequestData(year, day);
            }
        });
        // 取消按钮的点击事件
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();// 关闭

            }
        });

    }

}
