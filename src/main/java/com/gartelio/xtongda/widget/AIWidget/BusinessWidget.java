/*
 * A LinearLayout that leads the user through a four-step form (unit, time, address, reason),
 * speaks a prompt for each step and submits the result. The constructor first runs getView, which
 * inflates the layout, finds the views, creates the presenter and the speech config, and speaks
 * the first prompt. It then runs initView, which asks the presenter for the four option lists and
 * attaches the listeners. The presenter hands each list back through one of the
 * BusinessDateInterface setters, which installs a fresh adapter. viewPistion picks the visible
 * panel, and a tap on an option or Enter in a free-text field moves it forward; resultMap collects
 * the chosen labels until the confirm button turns them into a request in toLeave.
 */
package com.gartelio.xtongda.widget.AIWidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.gartelio.xtongda.widget.AIWidget.adapter.BusinessAddressAdapter;
import com.gartelio.xtongda.widget.AIWidget.adapter.BusinessTimeAdapter;
import com.gartelio.xtongda.widget.AIWidget.adapter.BusinessTypeAdapter;
import com.gartelio.xtongda.widget.AIWidget.adapter.BusinessWhyAdapter;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessAddressModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessWhyModel;
import com.gartelio.xtongda.widget.AIWidget.pensenter.BusinessDateInterface;
import com.gartelio.xtongda.widget.AIWidget.pensenter.BusinessPensenter;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessWidget extends LinearLayout implements BusinessDateInterface, View.OnClickListener {
    /**
     * Root of the inflated layout; getView adds it as this widget's child and all view lookups go
     * through it.
     */
    public View widget;
    Context mContext;
    /**
     * Each list backs one step's ListView and is replaced by the matching presenter setter; every
     * item carries a code, "1" for the selected row and "0" for the rest, which the adapter reads.
     */
    List<BusinessTypeModel> leaveTypeModelList;
    List<BusinessWhyModel> leaveWhyModelList;
    List<BusinessAddressModel> leaveAddressModelList;
    List<BusinessTimeModel> leaveTimeModelList;
    BusinessTypeAdapter mLeaveTypeAdapter;
    BusinessWhyAdapter mLeaveWhyAdapter;
    BusinessAddressAdapter mLeaveAddressAdapter;
    BusinessTimeAdapter mLeaveTimeAdapter;
    BusinessPensenter mLeavePensenter;
    ListView mLeaveTypeListView, mLeaveTimeListView, mLeaveWhyListView, mLeaveAdressListView;
    EditText editReason;
    EditText editText,editText1;
    RelativeLayout mRelLeaveType, mRelLeaveTime, mRelLeaveWhy, mRelLeaveAdress;
    LinearLayout lin_time;
    TextView start_time, end_time;
    ImageView backImg;
    Button btMakeSure;
    /**
     * Guards the confirm button. It is cleared on a tap and set again when the submit fails, so
     * only one request is in flight at a time.
     */
    private boolean isoncl = true;
    /**
     * Holds the label picked in each step under "leaveType", "leaveTime", "leaveAdress" and
     * "leaveWhy"; a later pick in the same step overwrites the earlier one, and the confirm
     * handler reads all four.
     */
    Map<String, String> resultMap = new HashMap<String, String>();
    BaiduAiConfig config;
    //    1：请假类型，2：请假时间，3：请假地址，4：请假原因
    int viewPistion = 1;

    /**
     * getView must run before initView, because initView attaches listeners to the views and calls
     * the presenter that getView creates.
     */
    public BusinessWidget(Context context) {
        super(context);
        this.mContext = context;
        getView();
        initView();
    }



    private void initView() {
        // Requests all four option lists; the item listeners below read the lists only when a row
        // is tapped, so they see whichever list the presenter has delivered by then.
        setData();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // A line break in the unit field counts as done. The text is rewritten without \r
                // and \n, which fires this watcher again with no break and so stops there. The
                // cursor then moves to the end and the form jumps to step 2 and speaks the time
                // prompt. Example: "ABC\n" becomes "ABC", and the second pass does nothing.
                if (str.contains("\r") || str.contains("\n")) {
                    editText.setText(str.replace("\r", "").replace("\n", ""));
                    if (editText != null) {
                        editText.requestFocus();
                        if (editText instanceof EditText) {
                            EditText editTextS = editText;
                            editTextS.setSelection(editTextS.getText().length());
                            viewPistion = 2;
                            config.getSynthesizer().speak("什么时间呢");
                            initVisblity(viewPistion);
                        }
                    }

                }
            }
        });
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Same handling for the free-text address field, except that it advances to step 4
                // and speaks the reason prompt.
                if (str.contains("\r") || str.contains("\n")) {
                    editText1.setText(str.replace("\r", "").replace("\n", ""));
                    if (editText1 != null) {
                        editText1.requestFocus();
                        if (editText1 instanceof EditText) {
                            EditText editTextS = editText1;
                            editTextS.setSelection(editTextS.getText().length());
                            viewPistion = 4;
                            config.getSynthesizer().speak("什么原因呢");
                            initVisblity(viewPistion);
                        }
                    }
                }
            }
        });

        mLeaveTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Every row is reset to "0" before the tapped one is set to "1", so exactly one
                // row is marked selected.
                for (int j = 0; j < leaveTypeModelList.size(); j++) {
                    leaveTypeModelList.get(j).setCode("0");
                }
                mLeaveTypeAdapter.notifyDataSetChanged();
                leaveTypeModelList.get(position).setCode("1");
                resultMap.put("leaveType", leaveTypeModelList.get(position).getLeaveType());
                mLeaveTypeAdapter.notifyDataSetChanged();
                // The last row is the free-text option: it reveals editText and waits for Enter in
                // the watcher instead of advancing. Any other row hides the field and moves
                // straight to step 2. Example: with 5 rows, tapping position 4 shows the field and
                // positions 0 to 3 advance.
                if (position == leaveTypeModelList.size() - 1) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.GONE);
                    viewPistion = 2;
                    config.getSynthesizer().speak("什么时间呢");
                    initVisblity(viewPistion);
                }
            }
        });
        mLeaveTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                for (int j = 0; j < leaveTimeModelList.size(); j++) {
                    leaveTimeModelList.get(j).setTimeCode("0");
                }
                leaveTimeModelList.get(position).setTimeCode("1");
                resultMap.put("leaveTime", leaveTimeModelList.get(position).getTime());
                mLeaveTimeAdapter.notifyDataSetChanged();
                // The last time row reveals the start and end pickers, and the step then advances
                // only from the end-time picker callback in onClick; any other row hides the
                // pickers and goes to step 3.
                if (position == leaveTimeModelList.size() - 1) {
                    lin_time.setVisibility(View.VISIBLE);
                } else {
                    lin_time.setVisibility(View.GONE);
                    viewPistion = 3;
                    initVisblity(viewPistion);
                    config.getSynthesizer().speak("您要出差的地址");
                }
            }
        });

        mLeaveAdressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                for (int j = 0; j < leaveAddressModelList.size(); j++) {
                    leaveAddressModelList.get(j).setReasonCodeS("0");
                }
                leaveAddressModelList.get(position).setReasonCodeS("1");
                resultMap.put("leaveAdress", leaveAddressModelList.get(position).getReasonS());
                mLeaveAddressAdapter.notifyDataSetChanged();
                // The last address row reveals editText1 and waits for Enter there; any other row
                // hides it and advances to the reason step.
                if (position == leaveAddressModelList.size() - 1) {
                    editText1.setVisibility(View.VISIBLE);
                } else {
                    editText1.setVisibility(View.GONE);
                    viewPistion = 4;
                    initVisblity(viewPistion);
                    config.getSynthesizer().speak("什么原因呢");
                }
            }
        });

        mLeaveWhyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                for (int j = 0; j < leaveWhyModelList.size(); j++) {
                    leaveWhyModelList.get(j).setReasonCode("0");
                }
                leaveWhyModelList.get(position).setReasonCode("1");
                // Reason is the final step, so no row advances the form; the last row only reveals
                // editReason, whose text is sent instead of the label when that label equals
                // "以上都不是".
                if (position == leaveWhyModelList.size() - 1) {
                    editReason.setVisibility(VISIBLE);
                } else {
                    editReason.setVisibility(GONE);
                }
                resultMap.put("leaveWhy", leaveWhyModelList.get(position).getReason());
                mLeaveWhyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Besides finding views, this shows step 1, creates the presenter and the speech config, and
     * speaks the opening prompt, so it is meant to run once, from the constructor.
     */
    public void getView() {
        widget = LayoutInflater.from(getContext())
                .inflate(R.layout.widget_business_layout, null);
        mLeaveTypeListView = (ListView) widget.findViewById(R.id.listview);
        mLeaveTimeListView = (ListView) widget.findViewById(R.id.listview2);
        mLeaveWhyListView = (ListView) widget.findViewById(R.id.listview3);
        mLeaveAdressListView = (ListView) widget.findViewById(R.id.listview_4);

        mRelLeaveType = (RelativeLayout) widget.findViewById(R.id.relativeLayout3);
        mRelLeaveTime = (RelativeLayout) widget.findViewById(R.id.relativeLayout4);
        mRelLeaveWhy = (RelativeLayout) widget.findViewById(R.id.relativeLayout5);
        mRelLeaveAdress = (RelativeLayout) widget.findViewById(R.id.relativeLayout_4);

        lin_time = (LinearLayout) widget.findViewById(R.id.lin_time);
        start_time = widget.findViewById(R.id.starttime);
        end_time = widget.findViewById(R.id.endtime);

        editReason = (EditText) widget.findViewById(R.id.edit1);
        editText = (EditText) widget.findViewById(R.id.edit2);
        editText1 = (EditText) widget.findViewById(R.id.edit_4);
        backImg = (ImageView) widget.findViewById(R.id.img1);
        btMakeSure = (Button) widget.findViewById(R.id.bt1);

        initVisblity(viewPistion);
        // The type and time lists start empty; the presenter setters replace them.
        leaveTypeModelList = new ArrayList<>();
        leaveTimeModelList = new ArrayList<>();
        mLeavePensenter = new BusinessPensenter(mContext, this);

        backImg.setOnClickListener(this);
        btMakeSure.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        addView(widget);

        // Constructing the config does not create the synthesizer; the getSynthesizer call below
        // does that on first use, through the shared static field.
        config = new BaiduAiConfig(mContext);
        config.getSynthesizer().speak("你要去的外出单位");
    }




    /**
     * Shows exactly one of the four panels for steps 1 to 4 and hides the back image on step 1
     * only. Any other value hits default and leaves all visibility unchanged.
     */
    private void initVisblity(int postion) {
        switch (postion) {
            case 1:
                //请假类型
                mRelLeaveType.setVisibility(VISIBLE);
                mRelLeaveTime.setVisibility(GONE);
                mRelLeaveWhy.setVisibility(GONE);
                mRelLeaveAdress.setVisibility(GONE);
                backImg.setVisibility(GONE);
                break;
            case 2:
                //请假时间
                mRelLeaveType.setVisibility(GONE);
                mRelLeaveTime.setVisibility(VISIBLE);
                mRelLeaveWhy.setVisibility(GONE);
                mRelLeaveAdress.setVisibility(GONE);
                backImg.setVisibility(VISIBLE);
                break;
            case 3:
                //请假地址
                mRelLeaveType.setVisibility(GONE);
                mRelLeaveTime.setVisibility(GONE);
                mRelLeaveWhy.setVisibility(GONE);
                mRelLeaveAdress.setVisibility(VISIBLE);
                backImg.setVisibility(VISIBLE);
                break;
            case 4:
                //请假原因
                mRelLeaveType.setVisibility(GONE);
                mRelLeaveTime.setVisibility(GONE);
                mRelLeaveWhy.setVisibility(VISIBLE);
                mRelLeaveAdress.setVisibility(GONE);
                backImg.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

    }

    private void setData() {
        // Each of these four requests is answered through its matching setter at the end of the
        // class.
        mLeavePensenter.getBusinessType();
        mLeavePensenter.getBusinessTime();
        mLeavePensenter.getBusinessWhy();
        mLeavePensenter.getBusinessAddress();
    }

    String startTime, endTime, reason, leaveType, leaveAdress;

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone and returns seconds since the
     * epoch by keeping the first ten digits of the millisecond value; for example, 1700000000123
     * ms gives 1700000000. If parsing fails, the stack trace is printed and Integer.parseInt(null)
     * throws NumberFormatException.
     */
    public static Integer getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String timestamp = null;
        try {
            date = format.parse(time);
            // 毫秒时间戳的前 10 位即秒
            timestamp = String.valueOf(date.getTime());
            timestamp = timestamp.substring(0, 10);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(timestamp);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img1:
                // Steps back one panel; reaching step 1 hides the back image, so this image cannot
                // be tapped below step 1.
                viewPistion--;
                initVisblity(viewPistion);
                break;
            case R.id.starttime:
                // Cleared before the picker opens, so the end-time check below sees an empty start
                // unless the field is filled again.
                start_time.setText("");
                new SelectTime((AiWidgetActivity) mContext).showTimerPicker(R.layout.dialog_timepicker, start_time, "yyyy-MM-dd HH:mm:ss");
                break;
            case R.id.endtime:
                end_time.setText("");
                new SelectTime((AiWidgetActivity) mContext).showTimerPicker(end_time, "yyyy-MM-dd HH:mm:ss", new SelectTime.OnOKListener() {
                    @Override
                    public void getData(String str) {
                        // Advances to step 3 only when both fields are non-empty and the start
                        // second is strictly before the end second. Equal or reversed times leave
                        // the form on step 2 with no prompt; for example, a start at 09:00:00 and
                        // an end at 08:00:00 on the same day do not advance.
                        if(!TextUtils.isEmpty(start_time.getText().toString())&& !TextUtils.isEmpty(end_time.getText().toString())){
                            if(getTime(start_time.getText().toString())< getTime(end_time.getText().toString())){
                                viewPistion = 3;
                                initVisblity(viewPistion);
                                config.getSynthesizer().speak("您要出差的地址");
                            }
                        }
                    }
                });

                break;
            case R.id.bt1:
                if (isoncl) {
                    isoncl = false;
                    // isoncl is now false and stays so until toLeave's callback resets it after a
                    // false flag or a failure.
                    String date = resultMap.get("leaveTime");
                    Date dt = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Turns the chosen time label into start and end strings. Tomorrow or the day
                    // after gives the morning 06:00 to 12:00, the afternoon 13:00 to 18:00 and the
                    // whole day 06:00 to 18:00; "其他时间" takes the picked texts. For any other
                    // label, startTime and endTime keep whatever they held before.
                    if (date.equals("明天上午")) {
                        //明天
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "06:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "12:00:00";
                    } else if (date.equals("明天下午")) {
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "13:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "18:00:00";

                    } else if (date.equals("明天全天")) {
                        //（明天全天）
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "06:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "18:00:00";

                    } else if (date.equals("后天上午")) {
                        //（后天上午）
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24 * 2) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "06:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "12:00:00";

                    } else if (date.equals("后天下午")) {
                        //（后天下午）
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24 * 2) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "13:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "18:00:00";

                    } else if (date.equals("后天全天")) {
                        //（后天全天）
                        dt.setTime((dt.getTime() / 1000 + 60 * 60 * 24 * 2) * 1000);
                        startTime = simpleDateFormat.format(dt).toString() + " " + "06:00:00";
                        endTime = simpleDateFormat.format(dt).toString() + " " + "18:00:00";

                    } else if (date.equals("其他时间")) {
                        //（手动选择的开始、结束时间）
                        startTime = start_time.getText().toString();
                        endTime = end_time.getText().toString();
                    }
                    // The free-text reason replaces the label only when the stored label is
                    // exactly "以上都不是"; otherwise the label itself is sent, and it is null if no
                    // reason was picked.
                    if (!TextUtils.isEmpty(resultMap.get("leaveWhy")) && resultMap.get("leaveWhy").equals("以上都不是")) {
                        reason = editReason.getText().toString();
                    } else {
                        reason = resultMap.get("leaveWhy");
                    }

                    // For the unit, the free-text trigger is the label "其他单位", not the row
                    // position that revealed the field; the two agree only while that label sits
                    // in the last row.
                    if (!TextUtils.isEmpty(resultMap.get("leaveType")) && resultMap.get("leaveType").equals("其他单位")) {
                        leaveType = editText.getText().toString();
                    } else {
                        leaveType = resultMap.get("leaveType");
                    }

                    // The address is handled the same way as the reason, with editText1 supplying
                    // the text for "以上都不是".
                    if (!TextUtils.isEmpty(resultMap.get("leaveAdress")) && resultMap.get("leaveAdress").equals("以上都不是")) {
                        leaveAdress = editText1.getText().toString();
                    } else {
                        leaveAdress = resultMap.get("leaveAdress");
                    }

                    toLeave(leaveType, startTime, endTime, reason, leaveAdress);
                }
                break;
        }

    }

    /**
     * Sends the form as a GET to /AI/leaveApply with flowType "1". When flag is true, the message
     * is shown and the host activity finishes. Otherwise only the message is shown. On a false
     * flag or a failure the confirm button is enabled again.
     */
    private void toLeave(String leaveType, String timeStart, String timeEnd, String reason, String leaveAdress) {
        RequestParams params = new RequestParams();
        // The chosen unit goes out as "unit" and the reason as "message"; any of these values is
        // null when its step was never answered.
        params.put("unit", leaveType);
        params.put("startTime", timeStart);
        params.put("endTime", timeEnd);
        params.put("address", leaveAdress);
        params.put("message", reason);
        params.put("flowType","1");
        ((BaseActivity) getContext()).RequestGet("/AI/leaveApply", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The response is parsed as JSON: "flag" decides between finishing the activity
                // and re-enabling the button, and "msg" is shown in both cases.
                JSONObject object = JSON.parseObject(response.toString());
                if (object.getBoolean("flag")) {
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    ((BaseActivity) mContext).finish();
                } else {
                    isoncl = true;
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object response) {
                isoncl = true;
                Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //设置请假类型
    @Override
    public void setBusinessType(List<BusinessTypeModel> leaveTypeModelList) {
        // Replaces the list and builds a new adapter around it; the item listeners in initView
        // read the field, so they always use the latest list.
        this.leaveTypeModelList = leaveTypeModelList;
        mLeaveTypeAdapter = new BusinessTypeAdapter(mContext, this.leaveTypeModelList);
        mLeaveTypeListView.setAdapter(mLeaveTypeAdapter);
    }

    //设置请假时间
    @Override
    public void setBusinessTime(List<BusinessTimeModel> leaveTimeModelList) {
        // Installs the time options for step 2; its last row is the one that opens the pickers.
        this.leaveTimeModelList = leaveTimeModelList;
        mLeaveTimeAdapter = new BusinessTimeAdapter(mContext, this.leaveTimeModelList);
        mLeaveTimeListView.setAdapter(mLeaveTimeAdapter);
    }

    //设置请假原因
    @Override
    public void setBusinessReason(List<BusinessWhyModel> leaveWhyModelList) {
        // Installs the reason options for step 4; its last row reveals editReason.
        this.leaveWhyModelList = leaveWhyModelList;
        mLeaveWhyAdapter = new BusinessWhyAdapter(mContext, this.leaveWhyModelList);
        mLeaveWhyListView.setAdapter(mLeaveWhyAdapter);
    }

    @Override
    public void setBusinessReasons(List<BusinessAddressModel> leaveAddressModelList) {
        // Installs the address options for step 3; its last row reveals editText1.
        this.leaveAddressModelList = leaveAddressModelList;
        mLeaveAddressAdapter = new BusinessAddressAdapter(mContext, this.leaveAddressModelList);
        mLeaveAdressListView.setAdapter(mLeaveAddressAdapter);
    }
}
