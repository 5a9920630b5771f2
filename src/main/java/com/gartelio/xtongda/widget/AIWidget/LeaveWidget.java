/*
 * Runs a voice-guided, three-step leave request form inside a LinearLayout, speaking a prompt at
 * each step and sending the request once the user confirms. A presenter loads the leave types,
 * time labels and reasons and hands each list back through the LeaveDateInterface callbacks, which
 * install adapters on three ListViews. Each item click marks one row as selected, stores its text
 * in resultMap and moves viewPistion forward; initVisblity turns that step number into which panel
 * and back arrow are shown. The confirm button turns the chosen time label into start and end
 * strings and passes everything to toLeave, which calls the server through the hosting
 * BaseActivity.
 */
package com.gartelio.xtongda.widget.AIWidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.AiWidgetActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.widget.AIWidget.adapter.leaveTimeAdapter;
import com.gartelio.xtongda.widget.AIWidget.adapter.leaveTypeAdapter;
import com.gartelio.xtongda.widget.AIWidget.adapter.leaveWhyAdapter;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.LeaveWhyModel;
import com.gartelio.xtongda.widget.AIWidget.pensenter.LeaveDateInterface;
import com.gartelio.xtongda.widget.AIWidget.pensenter.LeavePensenter;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Context must be a BaseActivity, because toLeave casts it; the time pickers also cast it to
 * AiWidgetActivity.
 */
public class LeaveWidget extends LinearLayout implements LeaveDateInterface, View.OnClickListener {
    /**
     * Root of the inflated layout; getView adds it as this widget's child, and all other views are
     * looked up inside it.
     */
    public View widget;
    ListView mLeaveTypeListView, mLeaveTimeListView, mLeaveWhyListView;
    RelativeLayout mRelLeaveType, mRelLeaveTime, mRelLeaveWhy;
    LinearLayout lin_time;
    TextView start_time, end_time;
    EditText editReason;
    ImageView backImg;
    Button btMakeSure;
    List<LeaveTypeModel> leaveTypeModelList;
    List<LeaveTimeModel> leaveTimeModelList;
    List<LeaveWhyModel> leaveWhyModelList;
    leaveTypeAdapter mLeaveTypeAdapter;
    leaveTimeAdapter mLeaveTimeAdapter;
    leaveWhyAdapter mLeaveWhyAdapter;
    String startTime, endTime, leaveType, reason;
    /**
     * Holds the answers under the keys "leaveType", "leaveTime" and "leaveWhy", written by the
     * item clicks and read by the confirm button.
     */
    Map<String, String> resultMap = new HashMap<>();
    Context mContext;
    private boolean isoncl = true;
    LeavePensenter mLeavePensenter;
    /**
     * Current step: 1 is leave type, 2 is time and 3 is reason. The back arrow lowers it by one.
     */
    int viewPistion = 1;
    BaiduAiConfig config;
    /**
     * Static, so the fast-click window is shared by every LeaveWidget instance.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    public LeaveWidget(Context context) {
        super(context);
        this.mContext = context;
        // getView must run first: it creates mLeavePensenter and the ListViews, which initView and
        // setData use.
        getView();
        initView();
    }

    private void initView() {
        setData();

        mLeaveTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets every row to "0" and then marks the clicked row "1", so only one row is
                // flagged when the adapter redraws.
                for (int i = 0; i < leaveTypeModelList.size(); i++) {
                    leaveTypeModelList.get(i).setCode("0");
                }
                leaveTypeModelList.get(position).setCode("1");
                resultMap.put("leaveType", leaveTypeModelList.get(position).getLeaveType());
                mLeaveTypeAdapter.notifyDataSetChanged();
                // Moves to step 2, which hides the type panel and shows the time panel and the
                // back arrow.
                viewPistion = 2;
                config.getSynthesizer().speak("什么时间呢");
                initVisblity(viewPistion);
            }
        });
        mLeaveTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leaveTimeModelList.size(); i++) {
                    leaveTimeModelList.get(i).setTimeCode("0");
                }
                leaveTimeModelList.get(position).setTimeCode("1");
                resultMap.put("leaveTime", leaveTimeModelList.get(position).getTime());
                mLeaveTimeAdapter.notifyDataSetChanged();
                // The last time row stands for a custom range. It only reveals the start and end
                // fields, and the step stays at 2 until the end-time picker confirms a valid
                // range.
                if (position == leaveTimeModelList.size() - 1) {
                    lin_time.setVisibility(View.VISIBLE);
                } else {
                    lin_time.setVisibility(GONE);
                    viewPistion = 3;
                    initVisblity(viewPistion);
                    config.getSynthesizer().speak("什么原因呢");
                }
            }
        });
        mLeaveWhyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leaveWhyModelList.size(); i++) {
                    leaveWhyModelList.get(i).setReasonCode("0");
                }
                leaveWhyModelList.get(position).setReasonCode("1");
                // The last reason row reveals the free-text field. The other rows hide it, but the
                // text already typed is kept.
                if (position == leaveWhyModelList.size() - 1) {
                    editReason.setVisibility(View.VISIBLE);
                } else {
                    editReason.setVisibility(GONE);
                }
                resultMap.put("leaveWhy", leaveWhyModelList.get(position).getReason());
                mLeaveWhyAdapter.notifyDataSetChanged();

            }
        });

    }

    public void getView() {
        // Inflated with no parent, so nothing is attached yet; the view joins this layout through
        // addView further down.
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_leave_layout, null);
        mLeaveTypeListView = (ListView) widget.findViewById(R.id.listview);
        mLeaveTimeListView = (ListView) widget.findViewById(R.id.listview2);
        mLeaveWhyListView = (ListView) widget.findViewById(R.id.listview3);

        mRelLeaveType = (RelativeLayout) widget.findViewById(R.id.relativeLayout3);
        mRelLeaveTime = (RelativeLayout) widget.findViewById(R.id.relativeLayout4);
        mRelLeaveWhy = (RelativeLayout) widget.findViewById(R.id.relativeLayout5);

        lin_time = (LinearLayout) widget.findViewById(R.id.lin_time);
        start_time = (TextView) widget.findViewById(R.id.starttime);
        end_time = (TextView) widget.findViewById(R.id.endtime);
        editReason = (EditText) widget.findViewById(R.id.edit1);

        backImg = (ImageView) widget.findViewById(R.id.img1);
        btMakeSure = (Button) widget.findViewById(R.id.bt1);
        // viewPistion is still 1 here, so only the type panel shows and the back arrow stays
        // hidden.
        initVisblity(viewPistion);

        // These lists stay empty until the presenter calls setLeaveType and setLeaveTime; the
        // reason list stays null until setLeaveReason is called.
        leaveTypeModelList = new ArrayList<>();
        leaveTimeModelList = new ArrayList<>();
        mLeavePensenter = new LeavePensenter(mContext, this);
        backImg.setOnClickListener(this);
        btMakeSure.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        addView(widget);
        config = new BaiduAiConfig(mContext);
        config.getSynthesizer().speak("你想请什么假");
    }

    /**
     * 这个是页面的可见度
     */
    private void initVisblity(int position) {
        // Step 1 hides the back arrow, so the UI cannot lower the step below 1. Any value outside
        // 1 to 3 leaves visibility as it is.
        switch (position) {
            case 1:
                mRelLeaveType.setVisibility(VISIBLE);
                mRelLeaveTime.setVisibility(GONE);
                mRelLeaveWhy.setVisibility(GONE);
                backImg.setVisibility(GONE);
                break;
            case 2:
                mRelLeaveType.setVisibility(GONE);
                mRelLeaveTime.setVisibility(VISIBLE);
                mRelLeaveWhy.setVisibility(GONE);
                backImg.setVisibility(VISIBLE);
                break;
            case 3:
                mRelLeaveType.setVisibility(GONE);
                mRelLeaveTime.setVisibility(GONE);
                mRelLeaveWhy.setVisibility(VISIBLE);
                backImg.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 请假数据加载
     */
    private void setData() {
        // Each request is answered by the presenter through the matching LeaveDateInterface method
        // below.
        mLeavePensenter.getLeaveType();
        mLeavePensenter.getLeaveTime();
        mLeavePensenter.getLeaveWhy();


    }

    /**
     * 设置请假类型
     */
    @Override
    public void setLeaveType(List<LeaveTypeModel> leaveTypeModelList) {
        // Replaces the list and builds a new adapter. The click handlers read the field each time,
        // so they see the new list.
        this.leaveTypeModelList = leaveTypeModelList;
        mLeaveTypeAdapter = new leaveTypeAdapter(mContext, this.leaveTypeModelList);
        mLeaveTypeListView.setAdapter(mLeaveTypeAdapter);
    }

    /**
     * 设置请假时间
     */
    @Override
    public void setLeaveTime(List<LeaveTimeModel> leaveTimeModelList) {
        this.leaveTimeModelList = leaveTimeModelList;
        mLeaveTimeAdapter = new leaveTimeAdapter(mContext, this.leaveTimeModelList);
        mLeaveTimeListView.setAdapter(mLeaveTimeAdapter);
    }

    /**
     * 设置请假理由
     */
    @Override
    public void setLeaveReason(List<LeaveWhyModel> leaveWhyModelList) {
        this.leaveWhyModelList = leaveWhyModelList;
        mLeaveWhyAdapter = new leaveWhyAdapter(mContext, this.leaveWhyModelList);
        mLeaveWhyListView.setAdapter(mLeaveWhyAdapter);

    }

    /***
     * 转换时间，切换时间格式为时间戳（秒）
     *
     * @param date yyyy-MM-dd HH:mm:ss格式
     */
    public static Integer getTime(String date) {

        // Parses the text to epoch milliseconds and keeps the first 10 digits as seconds. For
        // example, 1700000000123 ms becomes "1700000000".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String d = null;
        try {
            d = format.parse(date).getTime() + "";
            d = String.valueOf(d).substring(0, 10);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(d);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img1:
                // Going back one step. Answers already stored in resultMap are kept and are
                // overwritten only by a new click.
                viewPistion--;
                initVisblity(viewPistion);
                break;
            case R.id.bt1:
                // A second tap within 1000 ms of the previous one shows a toast and sends nothing.
                if (isFastClick()) {
                    Toast.makeText(mContext, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored time label decides the date range. The fixed labels work from the
                // current time, and the custom label uses the picker texts.
                String leaveTime = resultMap.get("leaveTime");
                long time = 0;
                Date currentTime = new Date();//得到当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                if (leaveTime.equals("明天上午")) {
                    // Works in seconds: it adds 86400 s (one day) to now, converts back to
                    // milliseconds, and keeps only the date from the formatter. The morning slot
                    // then runs from 06:00:00 to 12:00:00.
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24;

                    currentTime.setTime(time * 1000);
                    startTime = formatter.format(currentTime).toString() + " 06:00:00";
                    endTime = formatter.format(currentTime).toString() + " 12:00:00";
                } else if (leaveTime.equals("明天下午")) {
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24;

                    currentTime.setTime(time * 1000);
                    // The afternoon slot runs from 13:00:00 to 18:00:00 on the same computed date.
                    startTime = formatter.format(currentTime).toString() + " 13:00:00";
                    endTime = formatter.format(currentTime).toString() + " 18:00:00";
                } else if (leaveTime.equals("明天全天")) {
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24;

                    currentTime.setTime(time * 1000);
                    // A whole day runs from 06:00:00 to 18:00:00.
                    startTime = formatter.format(currentTime).toString() + " 06:00:00";
                    endTime = formatter.format(currentTime).toString() + " 18:00:00";
                } else if (leaveTime.equals("后天上午")) {
                    // Two days ahead adds 60*60*24*2 = 172800 seconds; the same three time slots
                    // follow.
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24 * 2;

                    currentTime.setTime(time * 1000);
                    startTime = formatter.format(currentTime).toString() + " 06:00:00";
                    endTime = formatter.format(currentTime).toString() + " 12:00:00";
                } else if (leaveTime.equals("后天下午")) {
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24 * 2;

                    currentTime.setTime(time * 1000);
                    startTime = formatter.format(currentTime).toString() + " 13:00:00";
                    endTime = formatter.format(currentTime).toString() + " 18:00:00";
                } else if (leaveTime.equals("后天全天")) {
                    time = (currentTime.getTime() / 1000) + 60 * 60 * 24 * 2;

                    currentTime.setTime(time * 1000);
                    startTime = formatter.format(currentTime).toString() + " 06:00:00";
                    endTime = formatter.format(currentTime).toString() + " 18:00:00";
                } else if (leaveTime.equals("其他时间")) {
                    // The custom range is sent exactly as the pickers wrote it, in yyyy-MM-dd
                    // HH:mm:ss form.
                    startTime = start_time.getText().toString();
                    endTime = end_time.getText().toString();
                }

                // When the stored reason is the literal label "以上都不是", the typed text is sent in
                // its place; any other stored label is sent as it is.
                if (!TextUtils.isEmpty(resultMap.get("leaveWhy")) && resultMap.get("leaveWhy").equals("以上都不是")) {
                    reason = editReason.getText().toString();
                } else {
                    reason = resultMap.get("leaveWhy");
                }
                leaveType = resultMap.get("leaveType");
                toLeave(leaveType, startTime, endTime, reason);
                break;
            case R.id.starttime:
                // Clears the field before the picker opens, so a cancelled pick leaves it empty.
                start_time.setText("");
                SelectTime selectTime = new SelectTime((AiWidgetActivity) mContext);
                selectTime.showTimerPicker(R.layout.dialog_timepicker, start_time, "yyyy-MM-dd HH:mm:ss");
                break;
            case R.id.endtime:


                end_time.setText("");
                SelectTime endTimes = new SelectTime((AiWidgetActivity) mContext);
                // Only the end picker has an OK listener. It moves to step 3 only when both fields
                // are filled and the start is strictly earlier in whole seconds; otherwise the
                // step stays at 2.
                endTimes.showTimerPicker(R.layout.dialog_timepicker, end_time, "yyyy-MM-dd HH:mm:ss", new SelectTime.OnOKListener() {
                    @Override
                    public void getData(String data) {
                        if (!TextUtils.isEmpty(start_time.getText().toString()) && !TextUtils.isEmpty(end_time.getText().toString())) {
                            if (getTime(start_time.getText().toString()) < getTime(end_time.getText().toString())) {
                                viewPistion = 3;
                                initVisblity(viewPistion);
                                config.getSynthesizer().speak("什么原因呢");
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * 防止暴力点击
     */
    public static boolean isFastClick() {
        // lastClickTime is updated even when a tap is rejected, so rapid tapping keeps extending
        // the wait. With taps at 0, 800 and 1500 ms, both later taps are fast because 800 and 700
        // are under 1000.
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime < MIN_DELAY_TIME) {
            isClick2 = true;
        } else {
            isClick2 = false;
        }
        lastClickTime = currentTime;
        return isClick2;
    }


    private void toLeave(String leaveType, String startTime, String endTime, String reason) {
        // The server receives the leave type label, the two time strings and the reason under the
        // keys type, startTime, endTime and message.
        RequestParams params = new RequestParams();
        params.put("type", leaveType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("message", reason);
        ((BaseActivity) (getContext())).RequestGet("/AI/leaveApply", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = JSON.parseObject(result.toString());

                // The JSON reply's "flag" decides the outcome: true shows "msg" and closes the
                // activity; false shows "msg" and leaves the form open for another try.
                if (jsonObject.getBoolean("flag")) {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    ((BaseActivity) mContext).finish();
                } else {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            // On failure a message is shown and the form stays as it is.
            @Override
            public void onFailure(Object error) {
                Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
            }
        });


    }
}
