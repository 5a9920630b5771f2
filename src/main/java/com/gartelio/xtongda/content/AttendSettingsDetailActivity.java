/*
 * Provides the screen that creates or edits one attendance rule, then sends the whole rule to the
 * server in a single request. When the intent carries a sid, getRecords loads the stored rule into
 * bean and refreshViews copies it into the widgets; without one, the form starts with Monday to
 * Friday as workdays. Edits go through the onClick dispatcher, the time and distance pickers, and
 * sub-screens whose results come back in onActivityResult. Several fields are shared between
 * loading and saving: bean, week, gps_LauLog, mLocation, distanceValue, attendip and attendType.
 * On save, the form is checked first and submitChanges then posts every value to the create or
 * update url chosen in onCreate.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.AttendSettingDetailBean;
import com.gartelio.xtongda.model.AttendWIFIBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity whose clicks mostly go through one onClick switch. The form has two modes: mode "0"
 * shows six timed check slots, and mode "1" shows a start time, an end time and a work-hours count
 * instead.
 */
public class AttendSettingsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept so that anonymous listeners and dialogs can use it as their
     * Context.
     */
    private Context mContext;
    /**
     * mSid is the rule id from the intent and is null for a new rule. url is set once in onCreate
     * from it and is the endpoint submitChanges posts to.
     */
    private String mSid, url;

    /**
     * The four before/after fields hold tolerance times picked with createTimePicker. submit is
     * the title bar's right-hand text, which acts as the save button. distance shows the chosen
     * radius as a number followed by "m".
     */
    private TextView title, beforeWorkStart, afterWorkStart, beforeWorkEnd, afterWorkEnd, submit, changeLocation, distance;
    /**
     * time11 and time111 are the start and end fields of mode "1". The six slot views are reached
     * only through the timePickers array.
     */
    private TextView time1, time2, time3, time4, time5, time6, time11, time111;
    private TextView leixing1, leixing2, leixing3, leixing4, leixing5, leixing6;
    private TextView qiandao1, qiandao2, qiandao3, qiandao4, qiandao5, qiandao6;
    private TextView sj1, sj2, sj3, sj4, sj5, sj6;
    private TextView iswork;
    private ToggleButton switch1, switch2, switch3, switch4, switch5, switch6;
    /**
     * The initializer copies the switch fields while they are still null, so the array starts with
     * six nulls; initViews fills it by index. Code must use switches[i], because the named switch
     * fields never receive the views.
     */
    private ToggleButton[] switches = {switch1, switch2, switch3, switch4, switch5, switch6};
    private EditText name, kaishi, jieshu;
    private TextView shijian1, shijian2, shijian3, gang, ip;
    private RadioButton tanxin, guding, shi, fou;
    private RadioButton startWork1, startWork2, startWork3, startWork4, startWork5, startWork6;
    private RadioButton endWork1, endWork2, endWork3, endWork4, endWork5, endWork6;
    private ToggleButton isAttend_diatance, isAttendOut;
    private TextView shifou1, shifou2, shifou3, shifou4, shifou5, shifou6;
    private RadioGroup radio_gp1, radio_gp2, radio_gp3, radio_gp4, radio_gp5, radio_gp6;
    /**
     * Filled by index in initViews, like switches. Index i goes with switches[i] and with the
     * server fields atime(i+1), atime(i+1)Setother and commute(i+1).
     */
    private TextView[] timePickers = {time1, time2, time3, time4, time5, time6};

    /**
     * Editable hours count for mode "1", sent as workHours.
     */
    private EditText time1111;;
    /**
     * Set to "0" or "1" by refreshViews and by the mode radio clicks, and sent unchanged as
     * attendType.
     */
    private String attendType;

    /**
     * gps_LauLog holds the "lat,lng" part of the location string. time is scratch space for
     * refreshViews. attendip is "1" when the IP range applies and "0" when it does not; it stays
     * null until a record is loaded or an IP radio is clicked.
     */
    private String gps_LauLog, time, attendip;
    /**
     * The place name, which is the third comma field of the location string.
     */
    private String mLocation;
    /**
     * Placeholder text for a slot with no time. submitChanges compares slot text against it to
     * decide whether a time was chosen.
     */
    private String str = "";
    /**
     * Scratch flag reused for each of the six commute values in refreshViews.
     */
    private boolean isStartWork = true;
    /**
     * Radius in meters, where 0 means none chosen. Save refuses location mode while it is 0.
     */
    private int distanceValue = 0;

    /**
     * Starts empty and is replaced by the loaded record. It also carries the WiFi selection
     * (wifiAddr and wifiName) from the WiFi sub-screen to submitChanges, and is handed to that
     * sub-screen as an extra.
     */
    private AttendSettingDetailBean bean;
    /**
     * Scratch space for the four tolerance values in refreshViews.
     */
    private String timeLimit;
    /**
     * Comma list of day numbers from 1 (Monday) to 7 (Sunday), for example "1,2,3,4,5". It is
     * shown through getWeek, sent as workdate and handed to AttendWorkActivity.
     */
    private String week;
    //忘打卡
    private ToggleButton isAttentJban,isAttentZban,isAttentCcai,isAttentQjia,isAttentWchu;
    //绑定wifiMAC
    private ToggleButton isWifiAttendOut;
    /**
     * tv_wifiValues shows the chosen WiFi names and is clickable only while the WiFi toggle is on,
     * as set by isOpenWiFi.
     */
    private TextView tv_wifi, tv_wifiValues;

    /**
     * The order matters here. str must be set and initViews must fill the arrays before
     * setListeners walks timePickers to put the placeholder in each slot. For an edit, the fields
     * fill later, when the GET response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_settings_details);

        mContext = this;
        str = getString(R.string.chooseTime);
        initViews();
        setListeners();
        // If the extra is absent, mSid is null and the screen stays in new-rule mode.
        mSid = getIntent().getStringExtra("sid");

        // An empty bean lets the WiFi and save code read it before any load completes, and for a
        // new rule that is never loaded.
        bean = new AttendSettingDetailBean();

        if (mSid != null) {
            url = "/attendSet/updateAttendSet";
            getRecords(mSid);
        } else {

            // Default workdays for a new rule. getWeek shows this exact string as the single
            // workday label.
            url = "/attendSet/newAttendSet";
            week = "1,2,3,4,5";
            iswork.setText(getWeek(week));
        }
    }

    /**
     * Looks up every view and wires the mode radios, the IP radios and the two mode "1" time
     * fields. All other listeners are attached in setListeners.
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.editSignType);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        tv_wifi= (TextView) findViewById(R.id.tv_wifi);
        tv_wifiValues= (TextView) findViewById(R.id.tv_wifiValues);

        submit = (TextView) findViewById(R.id.textTitleRight);
        submit.setText(R.string.save);
        name = (EditText) findViewById(R.id.group_name);
        time11 = (TextView) findViewById(R.id.time11);

        time111 = (TextView) findViewById(R.id.time111);
        time1111 = (EditText) findViewById(R.id.time1111);
        shijian1 = (TextView) findViewById(R.id.shijian1);
        shijian2 = (TextView) findViewById(R.id.shijian2);
        shijian3 = (TextView) findViewById(R.id.shijian3);
        tanxin = (RadioButton) findViewById(R.id.tanxings);
        guding = (RadioButton) findViewById(R.id.guding);

        shi = (RadioButton) findViewById(R.id.shi);
        fou = (RadioButton) findViewById(R.id.fou);
        kaishi = (EditText) findViewById(R.id.kaishi);
        jieshu = (EditText) findViewById(R.id.jieshu);
        ip = (TextView) findViewById(R.id.ip);
        gang = (TextView) findViewById(R.id.gang);

        name = (EditText) findViewById(R.id.group_name);

        guding.setOnClickListener(this);
        tanxin.setOnClickListener(this);
        shi.setOnClickListener(this);
        fou.setOnClickListener(this);


        // These two fields get their own listeners instead of going through onClick, so they open
        // the picker directly, with no switch check.
        time11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTimePicker((TextView) v);
            }
        });
        time111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTimePicker((TextView) v);
            }
        });

        // Each slot view is stored at the same index as its switch in the next block; onClick and
        // submitChanges rely on that pairing.
        timePickers[0] = (TextView) findViewById(R.id.time1);
        timePickers[1] = (TextView) findViewById(R.id.time2);
        timePickers[2] = (TextView) findViewById(R.id.time3);
        timePickers[3] = (TextView) findViewById(R.id.time4);
        timePickers[4] = (TextView) findViewById(R.id.time5);
        timePickers[5] = (TextView) findViewById(R.id.time6);
        switches[0] = (ToggleButton) findViewById(R.id.switch1);
        switches[1] = (ToggleButton) findViewById(R.id.switch2);
        switches[2] = (ToggleButton) findViewById(R.id.switch3);
        switches[3] = (ToggleButton) findViewById(R.id.switch4);
        switches[4] = (ToggleButton) findViewById(R.id.switch5);
        switches[5] = (ToggleButton) findViewById(R.id.switch6);
        qiandao1 = (TextView) findViewById(R.id.sign_in_label1);
        qiandao2 = (TextView) findViewById(R.id.sign_in_label2);
        qiandao3 = (TextView) findViewById(R.id.sign_in_label3);
        qiandao4 = (TextView) findViewById(R.id.sign_in_label4);
        qiandao5 = (TextView) findViewById(R.id.sign_in_label5);
        qiandao6 = (TextView) findViewById(R.id.sign_in_label6);
        shifou1 = (TextView) findViewById(R.id.shifou1);
        shifou2 = (TextView) findViewById(R.id.shifou2);
        shifou3 = (TextView) findViewById(R.id.shifou3);
        shifou4 = (TextView) findViewById(R.id.shifou4);
        shifou5 = (TextView) findViewById(R.id.shifou5);
        shifou6 = (TextView) findViewById(R.id.shifou6);
        sj1 = (TextView) findViewById(R.id.sj1);
        sj2 = (TextView) findViewById(R.id.sj2);
        sj3 = (TextView) findViewById(R.id.sj3);
        sj4 = (TextView) findViewById(R.id.sj4);
        sj5 = (TextView) findViewById(R.id.sj5);
        sj6 = (TextView) findViewById(R.id.sj6);
        leixing1 = (TextView) findViewById(R.id.leixing1);
        leixing2 = (TextView) findViewById(R.id.leixing2);
        leixing3 = (TextView) findViewById(R.id.leixing3);
        leixing4 = (TextView) findViewById(R.id.leixing4);
        leixing5 = (TextView) findViewById(R.id.leixing5);
        leixing6 = (TextView) findViewById(R.id.leixing6);
        radio_gp1 = (RadioGroup) findViewById(R.id.radio_gp1);
        radio_gp2 = (RadioGroup) findViewById(R.id.radio_gp2);
        radio_gp3 = (RadioGroup) findViewById(R.id.radio_gp3);
        radio_gp4 = (RadioGroup) findViewById(R.id.radio_gp4);
        radio_gp5 = (RadioGroup) findViewById(R.id.radio_gp5);
        radio_gp6 = (RadioGroup) findViewById(R.id.radio_gp6);

        beforeWorkStart = (TextView) findViewById(R.id.before_work_start);
        afterWorkStart = (TextView) findViewById(R.id.after_work_start);
        beforeWorkEnd = (TextView) findViewById(R.id.before_work_end);
        afterWorkEnd = (TextView) findViewById(R.id.after_work_end);

        changeLocation = (TextView) findViewById(R.id.change_location);
        distance = (TextView) findViewById(R.id.distance);
        isAttend_diatance = (ToggleButton) findViewById(R.id.isAttend_distance);

        isAttendOut = (ToggleButton) findViewById(R.id.isAttendOut);
        isWifiAttendOut= (ToggleButton) findViewById(R.id.isWifiAttendOut);

        isAttentJban= (ToggleButton) findViewById(R.id.isAttendjban);
        isAttentZban= (ToggleButton) findViewById(R.id.isAttendzban);
        isAttentCcai= (ToggleButton) findViewById(R.id.isAttendccai);
        isAttentQjia= (ToggleButton) findViewById(R.id.isAttendqjia);
        isAttentWchu= (ToggleButton) findViewById(R.id.isAttendwchu);

        // The check-in and check-out radio buttons for each slot. In submitChanges, startWorkN
        // being checked sends commuteN as "1", and anything else sends "2".
        startWork1 = (RadioButton) findViewById(R.id.check_in_radio_btn1);
        startWork2 = (RadioButton) findViewById(R.id.check_in_radio_btn2);
        startWork3 = (RadioButton) findViewById(R.id.check_in_radio_btn3);
        startWork4 = (RadioButton) findViewById(R.id.check_in_radio_btn4);
        startWork5 = (RadioButton) findViewById(R.id.check_in_radio_btn5);
        startWork6 = (RadioButton) findViewById(R.id.check_in_radio_btn6);
        endWork1 = (RadioButton) findViewById(R.id.check_out_radio_btn1);
        endWork2 = (RadioButton) findViewById(R.id.check_out_radio_btn2);
        endWork3 = (RadioButton) findViewById(R.id.check_out_radio_btn3);
        endWork4 = (RadioButton) findViewById(R.id.check_out_radio_btn4);
        endWork5 = (RadioButton) findViewById(R.id.check_out_radio_btn5);
        endWork6 = (RadioButton) findViewById(R.id.check_out_radio_btn6);
        iswork = (TextView) findViewById(R.id.iswork);
    }

    /**
     * Puts the placeholder into all six slots so they read as unset until refreshViews replaces
     * them. Slot clicks reach onClick, which opens a picker only when the matching switch is on.
     */
    private void setListeners() {
        for (int i = 0; i < timePickers.length; i++) {
            timePickers[i].setText(str);
            timePickers[i].setOnClickListener(this);
        }
        submit.setOnClickListener(this);
        beforeWorkStart.setOnClickListener(this);
        afterWorkStart.setOnClickListener(this);
        beforeWorkEnd.setOnClickListener(this);
        afterWorkEnd.setOnClickListener(this);
        changeLocation.setOnClickListener(this);
        changeLocation.setText(R.string.chooseLocal);
        distance.setOnClickListener(this);
        distance.setText(R.string.chooseFanwei);
        // The WiFi toggle's click is handled in onClick, which first checks whether the WiFi radio
        // is enabled.
        isWifiAttendOut.setOnClickListener(this);
        tv_wifiValues.setOnClickListener(this);
        tv_wifiValues.setText(R.string.attend_wifi_text);
        iswork.setOnClickListener(this);

    }

    /**
     * 判断WIFI是否已开启
     */
    public boolean isLinkWIFI(){
        // Reports only whether the device's WiFi radio is enabled, not whether it is connected to
        // a network.
        WifiManager wifiManager= (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * 根据WIFI打卡开关设置WIFI选项的可用状态
     */
    public void isOpenWiFi(){
        // Reads the toggle state without changing it. It is called after refreshViews sets the
        // toggle and after a user click, to make the WiFi row look enabled or disabled and to
        // switch its clickability.
        if (isWifiAttendOut.isChecked()){
            tv_wifiValues.setClickable(true);
            tv_wifi.setTextColor(getResources().getColor(R.color.textcolor_black));
            tv_wifiValues.setTextColor(getResources().getColor(R.color.textcolor3));
        }else {
            tv_wifiValues.setClickable(false);
            tv_wifi.setTextColor(getResources().getColor(R.color.textcolor_gray));
            tv_wifiValues.setTextColor(getResources().getColor(R.color.textcolor_gray));
        }
    }

    /**
     * Shows a progress dialog, queries the rule by sid, and parses the response's "object" member
     * into a new bean that replaces the empty one. The workday label is set and refreshViews runs
     * before the dialog closes. On failure the dialog closes and the widgets keep their initial
     * state.
     */
    private void getRecords(String sid) {
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        params.put("sid", sid);
        RequestGet("/attendSet/queryAttendSetId", params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                JSONObject o = JSON.parseObject(json.toString());

                bean = JSON.parseObject(o.getJSONObject("object").toString(), AttendSettingDetailBean.class);
                // An empty workdate clears the label and never calls getWeek, so week keeps its
                // previous value.
                if (bean.getWorkdate().isEmpty())
                    iswork.setText("");
                else {
                    week = bean.getWorkdate();
                    iswork.setText(getWeek(bean.getWorkdate()));
                }
                refreshViews(bean);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object json) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Copies a loaded record into the widgets. Times that are empty or "0" show the placeholder,
     * and flags of "1" turn toggles on. attendType "1" switches to the mode "1" layout, ipOn "1"
     * reveals the IP range, and location and range strings are parsed back into their fields.
     */
    private void refreshViews(AttendSettingDetailBean bean) {
        name.setText(bean.getTitle());

        // For example, atime1 "09:00:00" is shown as is, while "" or "0" shows str, so a later
        // save sends that slot as "".
        time = bean.getAtime1().isEmpty() || bean.getAtime1().equals("0") ? str : bean.getAtime1();
        timePickers[0].setText(time);
        time = bean.getAtime2().isEmpty() || bean.getAtime2().equals("0") ? str : bean.getAtime2();
        timePickers[1].setText(time);
        time = bean.getAtime3().isEmpty() || bean.getAtime3().equals("0") ? str : bean.getAtime3();
        timePickers[2].setText(time);
        time = bean.getAtime4().isEmpty() || bean.getAtime4().equals("0") ? str : bean.getAtime4();
        timePickers[3].setText(time);
        time = bean.getAtime5().isEmpty() || bean.getAtime5().equals("0") ? str : bean.getAtime5();
        timePickers[4].setText(time);
        time = bean.getAtime6().isEmpty() || bean.getAtime6().equals("0") ? str : bean.getAtime6();
        timePickers[5].setText(time);

        // Only the exact string "1" turns a slot switch on; any other value leaves it off.
        switches[0].setChecked(bean.getAtime1Setother().equals("1"));
        switches[1].setChecked(bean.getAtime2Setother().equals("1"));
        switches[2].setChecked(bean.getAtime3Setother().equals("1"));
        switches[3].setChecked(bean.getAtime4Setother().equals("1"));
        switches[4].setChecked(bean.getAtime5Setother().equals("1"));
        switches[5].setChecked(bean.getAtime6Setother().equals("1"));

        // Only "0" and "1" are matched. The "0" branch checks the radio and leaves all visibility
        // as inflated, while the "1" branch applies the same show and hide set as a click on the
        // mode "1" radio.
        if (bean.getAttendType().equals("0")) {
            guding.setChecked(true);
            attendType = "0";
        } else if (bean.getAttendType().equals("1")) {
            tanxin.setChecked(true);
            attendType = "1";
            shijian1.setVisibility(View.VISIBLE);
            shijian2.setVisibility(View.VISIBLE);
            shijian3.setVisibility(View.VISIBLE);
            time11.setVisibility(View.VISIBLE);

            time111.setVisibility(View.VISIBLE);
            time1111.setVisibility(View.VISIBLE);
            time11.setText(bean.getWorkStart());
            time111.setText(bean.getWorkEnd());
            leixing1.setVisibility(View.GONE);
            leixing2.setVisibility(View.GONE);
            leixing3.setVisibility(View.GONE);
            leixing4.setVisibility(View.GONE);
            leixing5.setVisibility(View.GONE);
            leixing6.setVisibility(View.GONE);
            sj1.setVisibility(View.GONE);
            sj2.setVisibility(View.GONE);
            sj3.setVisibility(View.GONE);
            sj4.setVisibility(View.GONE);
            sj5.setVisibility(View.GONE);
            sj6.setVisibility(View.GONE);
            shifou1.setVisibility(View.GONE);
            shifou2.setVisibility(View.GONE);
            shifou3.setVisibility(View.GONE);
            shifou4.setVisibility(View.GONE);
            shifou5.setVisibility(View.GONE);
            shifou6.setVisibility(View.GONE);
            switches[0].setVisibility(View.GONE);
            switches[1].setVisibility(View.GONE);
            switches[2].setVisibility(View.GONE);
            switches[3].setVisibility(View.GONE);
            switches[4].setVisibility(View.GONE);
            switches[5].setVisibility(View.GONE);
            startWork1.setVisibility(View.GONE);
            startWork2.setVisibility(View.GONE);
            startWork3.setVisibility(View.GONE);
            startWork4.setVisibility(View.GONE);
            startWork5.setVisibility(View.GONE);
            startWork6.setVisibility(View.GONE);
            endWork1.setVisibility(View.GONE);
            endWork2.setVisibility(View.GONE);
            endWork3.setVisibility(View.GONE);
            endWork4.setVisibility(View.GONE);
            endWork5.setVisibility(View.GONE);
            endWork6.setVisibility(View.GONE);
            timePickers[0].setVisibility(View.GONE);
            timePickers[1].setVisibility(View.GONE);
            timePickers[2].setVisibility(View.GONE);
            timePickers[3].setVisibility(View.GONE);
            timePickers[4].setVisibility(View.GONE);
            timePickers[5].setVisibility(View.GONE);
            qiandao1.setVisibility(View.GONE);
            qiandao2.setVisibility(View.GONE);
            qiandao3.setVisibility(View.GONE);
            qiandao4.setVisibility(View.GONE);
            qiandao5.setVisibility(View.GONE);
            qiandao6.setVisibility(View.GONE);
            radio_gp1.setVisibility(View.GONE);
            radio_gp2.setVisibility(View.GONE);
            radio_gp3.setVisibility(View.GONE);
            radio_gp4.setVisibility(View.GONE);
            radio_gp5.setVisibility(View.GONE);
            radio_gp6.setVisibility(View.GONE);
            // Concatenating with "" turns the work-hours value into text, whatever its type.
            time1111.setText(bean.getWorkHours() + "");
        }

        // Only "0" and "1" are matched. The "1" branch reveals the IP fields and fills them from
        // ipParagraph.
        if (bean.getIpOn().equals("0")) {
            fou.setChecked(true);
            attendip = "0";

        } else if (bean.getIpOn().equals("1")) {
            shi.setChecked(true);
            attendip = "1";
            ip.setVisibility(View.VISIBLE);
            gang.setVisibility(View.VISIBLE);
            kaishi.setVisibility(View.VISIBLE);
            jieshu.setVisibility(View.VISIBLE);

            String[] s = bean.getIpParagraph().split("-");
            kaishi.setText(s[0]);
            jieshu.setText(s[1]);
        }
        // An empty tolerance value is shown as "00", which createTimePicker treats as 00:00
        // because it has no colon.
        timeLimit = bean.getWorktimeF().isEmpty() ? "00" : bean.getWorktimeF();
        beforeWorkStart.setText(timeLimit);
        timeLimit = bean.getWorktimeB().isEmpty() ? "00" : bean.getWorktimeB();
        afterWorkStart.setText(timeLimit);
        timeLimit = bean.getWorkafterF().isEmpty() ? "00" : bean.getWorkafterF();
        beforeWorkEnd.setText(timeLimit);
        timeLimit = bean.getWorkafterB().isEmpty() ? "00" : bean.getWorkafterB();
        afterWorkEnd.setText(timeLimit);
        // A null or "1" commute value marks the slot as check-in; any other value, such as "2",
        // marks it as check-out. Both buttons are set explicitly every time.
        isStartWork = bean.getCommute1() == null || bean.getCommute1().equals("1");
        startWork1.setChecked(isStartWork);
        endWork1.setChecked(!isStartWork);
        isStartWork = bean.getCommute2() == null || bean.getCommute2().equals("1");
        startWork2.setChecked(isStartWork);
        endWork2.setChecked(!isStartWork);
        isStartWork = bean.getCommute3() == null || bean.getCommute3().equals("1");
        startWork3.setChecked(isStartWork);
        endWork3.setChecked(!isStartWork);
        isStartWork = bean.getCommute4() == null || bean.getCommute4().equals("1");
        startWork4.setChecked(isStartWork);
        endWork4.setChecked(!isStartWork);
        isStartWork = bean.getCommute5() == null || bean.getCommute5().equals("1");
        startWork5.setChecked(isStartWork);
        endWork5.setChecked(!isStartWork);
        isStartWork = bean.getCommute6() == null || bean.getCommute6().equals("1");
        startWork6.setChecked(isStartWork);
        endWork6.setChecked(!isStartWork);
        // Location checking is on only for the exact value "1"; null or any other value turns it
        // off.
        if (bean.getLocationOn() != null && bean.getLocationOn().equals("1"))
            isAttend_diatance.setChecked(true);
        else
            isAttend_diatance.setChecked(false);
        // Parses the stored form "lat,lng,name". For example, "30.1,120.2,Office" gives gps_LauLog
        // "30.1,120.2" and mLocation "Office"; any parts after the third are ignored.
        // submitChanges rebuilds the same form.
        if (bean.getLocation() != null && bean.getLocation().split(",").length >= 3) {
            String[] s2 = bean.getLocation().split(",");
            changeLocation.setText(s2[2]);
            gps_LauLog = s2[0] + "," + s2[1];
            mLocation = s2[2];
        } else if (bean.getLocation() != null && !bean.getLocation().isEmpty()) {
            changeLocation.setText(bean.getLocation());
            mLocation = bean.getLocation();

        } else
            changeLocation.setText(getString(R.string.chooseLocal));

        // For example, ranges "300" shows "300m" and sets distanceValue to 300. An empty value or
        // "0" shows the choose-range prompt and leaves distanceValue at 0.
        if (!(bean.getRanges().isEmpty()) && !(bean.getRanges().equals("0"))) {
            distance.setText(bean.getRanges() + "m");
            distanceValue = Integer.parseInt(bean.getRanges());
        } else
            distance.setText(getString(R.string.chooseFanwei));

        //是否开启下班外勤
        isAttendOut.setChecked(!(bean.getIsOut()==null) && !bean.getIsOut().isEmpty() &&  bean.getIsOut().equals("1"));
        //是否开启加班
        isAttentJban.setChecked(!(bean.getIsOvertime()==null) && !bean.getIsOvertime().isEmpty() &&  bean.getIsOvertime().equals("1"));
        //是否开启值班
        isAttentZban.setChecked(!(bean.getIsDuty()==null) && !bean.getIsDuty().isEmpty() &&  bean.getIsDuty().equals("1"));
        //是否开启请假
        isAttentQjia.setChecked(!(bean.getIsLeave()==null) && !bean.getIsLeave().isEmpty() &&  bean.getIsLeave().equals("1"));
        //是否开启外出
        isAttentWchu.setChecked(!(bean.getIsGo()==null) && !bean.getIsGo().isEmpty() &&  bean.getIsGo().equals("1"));
        //是否开启出差
        isAttentCcai.setChecked(!(bean.getIsTrip()==null) && !bean.getIsTrip().isEmpty() &&  bean.getIsTrip().equals("1"));

        //设置是否开启wifi打卡
        isWifiAttendOut.setChecked(!(bean.getWifiOn()==null) && "1".equals(bean.getWifiOn()) ? true : false);

        // Runs after the toggle is set, so the row's enabled look matches the loaded wifiOn value.
        isOpenWiFi();

        // With the toggle on and no stored name, the prompt text is shown; in every other case the
        // bean's name is shown.
        if(isWifiAttendOut.isChecked() && TextUtils.isEmpty(bean.getWifiName())){
            tv_wifiValues.setText(R.string.attend_wifi_text);
        }else {
            tv_wifiValues.setText(bean.getWifiName());
        }
    }
    /**
     * Handles most clicks. The loop first opens a time picker for a slot only when its switch is
     * on; slot ids match no case in the switch, so they fall through to default. Paired radios are
     * kept in sync by hand: each branch sets the partner button, the shared mode value and the
     * matching visibility.
     */
    @Override
    public void onClick(View v) {

        // The break stops after the first matching slot. With its switch off, a slot click opens
        // nothing.
        for (int i = 0; i < switches.length; i++) {
            if (switches[i].isChecked() && (v.getId() == timePickers[i].getId())) {
                createTimePicker(timePickers[i]);
                break;
            }
        }

        switch (v.getId()) {
            // A checked guding button selects mode "0": it hides the start, end and hours fields
            // and shows all six slot rows. The other branch checks tanxin and shows the mode "1"
            // fields.
            case R.id.guding:
                if (guding.isChecked() == true) {
                    attendType = "0";
                    tanxin.setChecked(false);
                    shijian1.setVisibility(View.GONE);
                    shijian2.setVisibility(View.GONE);
                    shijian3.setVisibility(View.GONE);
                    time11.setVisibility(View.GONE);
                    time111.setVisibility(View.GONE);
                    time1111.setVisibility(View.GONE);
                    leixing1.setVisibility(View.VISIBLE);
                    leixing2.setVisibility(View.VISIBLE);
                    leixing3.setVisibility(View.VISIBLE);
                    leixing4.setVisibility(View.VISIBLE);
                    leixing5.setVisibility(View.VISIBLE);
                    leixing6.setVisibility(View.VISIBLE);
                    sj1.setVisibility(View.VISIBLE);
                    sj2.setVisibility(View.VISIBLE);
                    sj3.setVisibility(View.VISIBLE);
                    sj4.setVisibility(View.VISIBLE);
                    sj5.setVisibility(View.VISIBLE);
                    sj6.setVisibility(View.VISIBLE);
                    shifou1.setVisibility(View.VISIBLE);
                    shifou2.setVisibility(View.VISIBLE);
                    shifou3.setVisibility(View.VISIBLE);
                    shifou4.setVisibility(View.VISIBLE);
                    shifou5.setVisibility(View.VISIBLE);
                    shifou6.setVisibility(View.VISIBLE);
                    switches[0].setVisibility(View.VISIBLE);
                    switches[1].setVisibility(View.VISIBLE);
                    switches[2].setVisibility(View.VISIBLE);
                    switches[3].setVisibility(View.VISIBLE);
                    switches[4].setVisibility(View.VISIBLE);
                    switches[5].setVisibility(View.VISIBLE);
                    startWork1.setVisibility(View.VISIBLE);
                    startWork2.setVisibility(View.VISIBLE);
                    startWork3.setVisibility(View.VISIBLE);
                    startWork4.setVisibility(View.VISIBLE);
                    startWork5.setVisibility(View.VISIBLE);
                    startWork6.setVisibility(View.VISIBLE);
                    endWork1.setVisibility(View.VISIBLE);
                    endWork2.setVisibility(View.VISIBLE);
                    endWork3.setVisibility(View.VISIBLE);
                    endWork4.setVisibility(View.VISIBLE);
                    endWork5.setVisibility(View.VISIBLE);
                    endWork6.setVisibility(View.VISIBLE);
                    timePickers[0].setVisibility(View.VISIBLE);
                    timePickers[1].setVisibility(View.VISIBLE);
                    timePickers[2].setVisibility(View.VISIBLE);
                    timePickers[3].setVisibility(View.VISIBLE);
                    timePickers[4].setVisibility(View.VISIBLE);
                    timePickers[5].setVisibility(View.VISIBLE);
                    qiandao1.setVisibility(View.VISIBLE);
                    qiandao2.setVisibility(View.VISIBLE);
                    qiandao3.setVisibility(View.VISIBLE);
                    qiandao4.setVisibility(View.VISIBLE);
                    qiandao5.setVisibility(View.VISIBLE);
                    qiandao6.setVisibility(View.VISIBLE);
                    radio_gp1.setVisibility(View.VISIBLE);
                    radio_gp2.setVisibility(View.VISIBLE);
                    radio_gp3.setVisibility(View.VISIBLE);
                    radio_gp4.setVisibility(View.VISIBLE);
                    radio_gp5.setVisibility(View.VISIBLE);
                    radio_gp6.setVisibility(View.VISIBLE);
                } else if(guding.isChecked() == false){
                    attendType = "";
                    tanxin.setChecked(true);
                    shijian1.setVisibility(View.VISIBLE);
                    shijian2.setVisibility(View.VISIBLE);
                    shijian3.setVisibility(View.VISIBLE);
                    time11.setVisibility(View.VISIBLE);
                    time111.setVisibility(View.VISIBLE);
                    time1111.setVisibility(View.VISIBLE);
                    leixing1.setVisibility(View.GONE);
                    leixing2.setVisibility(View.GONE);
                    leixing3.setVisibility(View.GONE);
                    leixing4.setVisibility(View.GONE);
                    leixing5.setVisibility(View.GONE);
                    leixing6.setVisibility(View.GONE);
                    sj1.setVisibility(View.GONE);
                    sj2.setVisibility(View.GONE);
                    sj3.setVisibility(View.GONE);
                    sj4.setVisibility(View.GONE);
                    sj5.setVisibility(View.GONE);
                    sj6.setVisibility(View.GONE);
                    shifou1.setVisibility(View.GONE);
                    shifou2.setVisibility(View.GONE);
                    shifou3.setVisibility(View.GONE);
                    shifou4.setVisibility(View.GONE);
                    shifou5.setVisibility(View.GONE);
                    shifou6.setVisibility(View.GONE);
                    switches[0].setVisibility(View.GONE);
                    switches[1].setVisibility(View.GONE);
                    switches[2].setVisibility(View.GONE);
                    switches[3].setVisibility(View.GONE);
                    switches[4].setVisibility(View.GONE);
                    switches[5].setVisibility(View.GONE);
                    startWork1.setVisibility(View.GONE);
                    startWork2.setVisibility(View.GONE);
                    startWork3.setVisibility(View.GONE);
                    startWork4.setVisibility(View.GONE);
                    startWork5.setVisibility(View.GONE);
                    startWork6.setVisibility(View.GONE);
                    endWork1.setVisibility(View.GONE);
                    endWork2.setVisibility(View.GONE);
                    endWork3.setVisibility(View.GONE);
                    endWork4.setVisibility(View.GONE);
                    endWork5.setVisibility(View.GONE);
                    endWork6.setVisibility(View.GONE);
                    timePickers[0].setVisibility(View.GONE);
                    timePickers[1].setVisibility(View.GONE);
                    timePickers[2].setVisibility(View.GONE);
                    timePickers[3].setVisibility(View.GONE);
                    timePickers[4].setVisibility(View.GONE);
                    timePickers[5].setVisibility(View.GONE);
                    qiandao1.setVisibility(View.GONE);
                    qiandao2.setVisibility(View.GONE);
                    qiandao3.setVisibility(View.GONE);
                    qiandao4.setVisibility(View.GONE);
                    qiandao5.setVisibility(View.GONE);
                    qiandao6.setVisibility(View.GONE);
                    radio_gp1.setVisibility(View.GONE);
                    radio_gp2.setVisibility(View.GONE);
                    radio_gp3.setVisibility(View.GONE);
                    radio_gp4.setVisibility(View.GONE);
                    radio_gp5.setVisibility(View.GONE);
                    radio_gp6.setVisibility(View.GONE);
                }
                break;
            // Mirrors the guding case. A checked tanxin button selects mode "1" and hides every
            // slot row, label, switch and radio group.
            case R.id.tanxings:
                    if (tanxin.isChecked() == true) {
                        attendType = "1";
                        guding.setChecked(false);
                        shijian1.setVisibility(View.VISIBLE);
                        shijian2.setVisibility(View.VISIBLE);
                        shijian3.setVisibility(View.VISIBLE);
                        time11.setVisibility(View.VISIBLE);
                        time111.setVisibility(View.VISIBLE);
                        time1111.setVisibility(View.VISIBLE);
                        leixing1.setVisibility(View.GONE);
                        leixing2.setVisibility(View.GONE);
                        leixing3.setVisibility(View.GONE);
                        leixing4.setVisibility(View.GONE);
                        leixing5.setVisibility(View.GONE);
                        leixing6.setVisibility(View.GONE);
                        sj1.setVisibility(View.GONE);
                        sj2.setVisibility(View.GONE);
                        sj3.setVisibility(View.GONE);
                        sj4.setVisibility(View.GONE);
                        sj5.setVisibility(View.GONE);
                        sj6.setVisibility(View.GONE);
                        shifou1.setVisibility(View.GONE);
                        shifou2.setVisibility(View.GONE);
                        shifou3.setVisibility(View.GONE);
                        shifou4.setVisibility(View.GONE);
                        shifou5.setVisibility(View.GONE);
                        shifou6.setVisibility(View.GONE);
                        switches[0].setVisibility(View.GONE);
                        switches[1].setVisibility(View.GONE);
                        switches[2].setVisibility(View.GONE);
                        switches[3].setVisibility(View.GONE);
                        switches[4].setVisibility(View.GONE);
                        switches[5].setVisibility(View.GONE);
                        startWork1.setVisibility(View.GONE);
                        startWork2.setVisibility(View.GONE);
                        startWork3.setVisibility(View.GONE);
                        startWork4.setVisibility(View.GONE);
                        startWork5.setVisibility(View.GONE);
                        startWork6.setVisibility(View.GONE);
                        endWork1.setVisibility(View.GONE);
                        endWork2.setVisibility(View.GONE);
                        endWork3.setVisibility(View.GONE);
                        endWork4.setVisibility(View.GONE);
                        endWork5.setVisibility(View.GONE);
                        endWork6.setVisibility(View.GONE);
                        timePickers[0].setVisibility(View.GONE);
                        timePickers[1].setVisibility(View.GONE);
                        timePickers[2].setVisibility(View.GONE);
                        timePickers[3].setVisibility(View.GONE);
                        timePickers[4].setVisibility(View.GONE);
                        timePickers[5].setVisibility(View.GONE);
                        qiandao1.setVisibility(View.GONE);
                        qiandao2.setVisibility(View.GONE);
                        qiandao3.setVisibility(View.GONE);
                        qiandao4.setVisibility(View.GONE);
                        qiandao5.setVisibility(View.GONE);
                        qiandao6.setVisibility(View.GONE);
                        radio_gp1.setVisibility(View.GONE);
                        radio_gp2.setVisibility(View.GONE);
                        radio_gp3.setVisibility(View.GONE);
                        radio_gp4.setVisibility(View.GONE);
                        radio_gp5.setVisibility(View.GONE);
                        radio_gp6.setVisibility(View.GONE);
                    } else if(tanxin.isChecked() == false){
                        guding.setChecked(true);
                        shijian1.setVisibility(View.GONE);
                        shijian2.setVisibility(View.GONE);
                        shijian3.setVisibility(View.GONE);
                        time11.setVisibility(View.GONE);
                        time111.setVisibility(View.GONE);
                        time1111.setVisibility(View.GONE);
                        attendType = "";
                        leixing1.setVisibility(View.VISIBLE);
                        leixing2.setVisibility(View.VISIBLE);
                        leixing3.setVisibility(View.VISIBLE);
                        leixing4.setVisibility(View.VISIBLE);
                        leixing5.setVisibility(View.VISIBLE);
                        leixing6.setVisibility(View.VISIBLE);
                        sj1.setVisibility(View.VISIBLE);
                        sj2.setVisibility(View.VISIBLE);
                        sj3.setVisibility(View.VISIBLE);
                        sj4.setVisibility(View.VISIBLE);
                        sj5.setVisibility(View.VISIBLE);
                        sj6.setVisibility(View.VISIBLE);
                        shifou1.setVisibility(View.VISIBLE);
                        shifou2.setVisibility(View.VISIBLE);
                        shifou3.setVisibility(View.VISIBLE);
                        shifou4.setVisibility(View.VISIBLE);
                        shifou5.setVisibility(View.VISIBLE);
                        shifou6.setVisibility(View.VISIBLE);
                        switches[0].setVisibility(View.VISIBLE);
                        switches[1].setVisibility(View.VISIBLE);
                        switches[2].setVisibility(View.VISIBLE);
                        switches[3].setVisibility(View.VISIBLE);
                        switches[4].setVisibility(View.VISIBLE);
                        switches[5].setVisibility(View.VISIBLE);
                        startWork1.setVisibility(View.VISIBLE);
                        startWork2.setVisibility(View.VISIBLE);
                        startWork3.setVisibility(View.VISIBLE);
                        startWork4.setVisibility(View.VISIBLE);
                        startWork5.setVisibility(View.VISIBLE);
                        startWork6.setVisibility(View.VISIBLE);
                        endWork1.setVisibility(View.VISIBLE);
                        endWork2.setVisibility(View.VISIBLE);
                        endWork3.setVisibility(View.VISIBLE);
                        endWork4.setVisibility(View.VISIBLE);
                        endWork5.setVisibility(View.VISIBLE);
                        endWork6.setVisibility(View.VISIBLE);
                        timePickers[0].setVisibility(View.VISIBLE);
                        timePickers[1].setVisibility(View.VISIBLE);
                        timePickers[2].setVisibility(View.VISIBLE);
                        timePickers[3].setVisibility(View.VISIBLE);
                        timePickers[4].setVisibility(View.VISIBLE);
                        timePickers[5].setVisibility(View.VISIBLE);
                        qiandao1.setVisibility(View.VISIBLE);
                        qiandao2.setVisibility(View.VISIBLE);
                        qiandao3.setVisibility(View.VISIBLE);
                        qiandao4.setVisibility(View.VISIBLE);
                        qiandao5.setVisibility(View.VISIBLE);
                        qiandao6.setVisibility(View.VISIBLE);
                        radio_gp1.setVisibility(View.VISIBLE);
                        radio_gp2.setVisibility(View.VISIBLE);
                        radio_gp3.setVisibility(View.VISIBLE);
                        radio_gp4.setVisibility(View.VISIBLE);
                        radio_gp5.setVisibility(View.VISIBLE);
                        radio_gp6.setVisibility(View.VISIBLE);
                    }
                    break;
                // shi and fou form the IP on/off pair. Each branch sets attendip and shows or
                // hides the range fields; hidden fields keep their text.
                case R.id.shi:
                if (shi.isChecked() == true) {
                    fou.setChecked(false);
                    attendip = "1";
                    ip.setVisibility(View.VISIBLE);
                    gang.setVisibility(View.VISIBLE);
                    kaishi.setVisibility(View.VISIBLE);
                    jieshu.setVisibility(View.VISIBLE);
                } else if(shi.isChecked() == false){
                    fou.setChecked(true);
                    attendip = "0";
                    ip.setVisibility(View.GONE);
                    gang.setVisibility(View.GONE);
                    kaishi.setVisibility(View.GONE);
                    jieshu.setVisibility(View.GONE);
                }
                break;
            case R.id.fou:
                if (fou.isChecked() == true) {
                    shi.setChecked(false);
                    attendip = "0";
                    ip.setVisibility(View.GONE);
                    gang.setVisibility(View.GONE);
                    kaishi.setVisibility(View.GONE);
                    jieshu.setVisibility(View.GONE);
                } else if(fou.isChecked() == false){
                    shi.setChecked(true);
                    attendip = "1";
                    ip.setVisibility(View.VISIBLE);
                    gang.setVisibility(View.VISIBLE);
                    kaishi.setVisibility(View.VISIBLE);
                    jieshu.setVisibility(View.VISIBLE);
                }
                break;
            // The four tolerance fields open the picker unconditionally. The result replaces the
            // text in the form "HH:mm:00".
            case R.id.before_work_start:
                createTimePicker((TextView) v);
                break;
            case R.id.after_work_start:
                createTimePicker((TextView) v);
                break;
            case R.id.before_work_end:
                createTimePicker((TextView) v);
                break;
            case R.id.after_work_end:
                createTimePicker((TextView) v);
                break;

            // The location picker opens only while location checking is on. Its result comes back
            // under request code 0 as a "lat,lng,name" string.
            case R.id.change_location:
                if (isAttend_diatance.isChecked()) {
                    Intent intent = new Intent(mContext, GpsActivity.class);
                    intent.putExtra("state", 4);
                    startActivityForResult(intent, 0);
                }
                break;
            // Gated on the same toggle as the location picker, so radius and place are only edited
            // together.
            case R.id.distance:
                if (isAttend_diatance.isChecked()) {
                    createNumberPicker();
                }
                break;

            // By the time this runs, the click has already flipped the toggle. If the WiFi radio
            // is enabled, the row is restyled for the new state. Otherwise the toggle is forced
            // back off, the row is greyed, and a dialog offers to open the system WiFi settings.
            case R.id.isWifiAttendOut:
                if (isLinkWIFI()){
                    isOpenWiFi();
                    // Restores the prompt if the names label was left blank.
                    if(TextUtils.isEmpty(tv_wifiValues.getText().toString().trim())){
                        tv_wifiValues.setText(R.string.attend_wifi_text);
                    }
                }else {
                    isWifiAttendOut.setChecked(false);
                    tv_wifiValues.setClickable(false);
                    tv_wifi.setTextColor(getResources().getColor(R.color.textcolor_gray));
                    tv_wifiValues.setTextColor(getResources().getColor(R.color.textcolor_gray));
                    MyDialogTool.showCustomDialog(this, "您未连接WiFi，是否设置您的WiFi？", new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
                }

                break;

            // Save checks run in order and stop at the first failure: the name must not be blank;
            // WiFi mode needs stored MAC addresses; location mode needs coordinates and a nonzero
            // radius; IP mode needs valid addresses. Only after all of them pass does
            // submitChanges send the request.
            case R.id.textTitleRight:
                if (name.getText().toString().trim().isEmpty()) {
                    ShowToast(getString(R.string.isEmpty));
                    return;
                }
                if(isWifiAttendOut.isChecked()){
                    if(TextUtils.isEmpty(bean.getWifiAddr())){
                        ShowToast(getString(R.string.noChooseW));
                        return;
                    }
                    // Turning location off here makes WiFi and location checking mutually
                    // exclusive in what is saved: submitChanges then sends locationOn "0" with an
                    // empty location and range.
                    isAttend_diatance.setChecked(false);
                }else{
                    if (isAttend_diatance.isChecked()) {
                        if (TextUtils.isEmpty(gps_LauLog)|| distanceValue == 0) {
                            ShowToast(getString(R.string.noChooseL));
                            return;
                        }
                    }
                }

                // A null attendip, which is possible for a new rule where no IP radio was clicked,
                // skips the IP checks just as "0" does.
                if (attendip == null || attendip.equals("0")) {

                } else if (attendip.equals("1")) {
                    // This rejects only the case where both fields are empty. If just one is
                    // empty, it reaches isIP, which fails on length, and the "ip字段错误" toast is
                    // shown.
                    if (kaishi.getText().toString().equals("") && jieshu.getText().toString().equals("")) {
                        Toast.makeText(AttendSettingsDetailActivity.this, "ip字段不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Boolean r = isIP(kaishi.getText().toString());
                    Boolean r1 = isIP(jieshu.getText().toString());
                    if (r && r1) {
                    } else {
                        Toast.makeText(AttendSettingsDetailActivity.this, "ip字段错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                submitChanges(url);
                break;
            // Opens the workday chooser with the current week list. The result returns under
            // request code 22.
            case R.id.iswork:
                Intent intent = new Intent(AttendSettingsDetailActivity.this,AttendWorkActivity.class);
                intent.putExtra("week",week );
                startActivityForResult(intent, 22);
                break;

            // Passes bean to the WiFi chooser and expects the chosen list back under request code
            // 2001. Clicks arrive here only while the label is clickable, which isOpenWiFi allows
            // only when the toggle is on.
            case R.id.tv_wifiValues:
                Intent intent1 = new Intent(this, AttendSettingsWIFIActivity.class);
                intent1.putExtra("bean",bean);
                startActivityForResult(intent1, 2001);
                break;
            default:
                break;
        }
    }

    /**
     * Handles three request codes: 0 for location, 22 for workdays and 2001 for WiFi. Each is
     * processed only with RESULT_OK, so a cancelled sub-screen leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The picked place arrives in the same "lat,lng,name" form that refreshViews parses.
            String temp = data.getStringExtra("data");

            // For example, "31.2,121.5,Plant A" sets gps_LauLog to "31.2,121.5" and the name to
            // "Plant A". With fewer parts, only the name changes and gps_LauLog keeps its earlier
            // value.
            if (temp.split(",").length >= 3) {
                gps_LauLog = temp.split(",")[0] + "," + temp.split(",")[1];
                changeLocation.setText(temp.split(",")[2]);
                mLocation = temp.split(",")[2];
            } else {
                changeLocation.setText(temp);
                mLocation = temp;
            }
        }

        if (requestCode == 22 && resultCode == RESULT_OK) {
            // The new day list is read from the "weekBuffer" key of the "bean" bundle and rendered
            // through getWeek.
            week = data.getBundleExtra("bean").getString("weekBuffer");
            iswork.setText(getWeek(week));
        }
        if (requestCode==2001 && resultCode == RESULT_OK) {
            // Joins the chosen networks in list order, putting MACs into wifiAddr and names into
            // wifiName. A separator is added only before the last entry, so two entries give
            // "mac1,mac2" and "nameA,nameB". An empty list stores an empty wifiAddr, which makes
            // save refuse WiFi mode.
            List<AttendWIFIBean> beanList = (List<AttendWIFIBean>) data.getBundleExtra("bean").getSerializable("bean");
            StringBuilder buffer = new StringBuilder();
            StringBuilder bufferName = new StringBuilder();
            if (beanList.size()>0){
                for (int i = 0; i < beanList.size(); i++) {
                    buffer.append(beanList.get(i).getRoute_Mac());
                    bufferName.append(beanList.get(i).getWifi_name());
                    if (i< beanList.size()-1){
                        buffer.append(",");
                        bufferName.append(",");
                    }
                }
                bean.setWifiAddr(buffer.toString());
                bean.setWifiName(bufferName.toString());
            }else {
                bean.setWifiName(getString(R.string.attend_wifi_text));
                bean.setWifiAddr("");
            }
            tv_wifiValues.setText(bean.getWifiName());

        }
    }

    /**
     * Turns a day-number list into localized day names joined by commas. For example, "1,3,6"
     * gives the Monday, Wednesday and Saturday names in that order. Numbers outside 1 to 7 are
     * skipped, and a part that is not a number makes parseInt throw.
     */
    private String getWeek(String week) {
        String[] whichDay = week.split(",");
        StringBuffer buffer = new StringBuffer();
        // Only this exact string gets the single workday label. A list such as "5,4,3,2,1" goes
        // through the loop and produces five names.
        if(week.equals("1,2,3,4,5")){
            return getString(R.string.workday);
        }
        for (int i = 0; i < whichDay.length; i++) {
            if(Integer.parseInt(whichDay[i]) == 1){
                buffer.append( getString(R.string.Monday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 2){
                buffer.append( getString(R.string.Tuesday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 3){
                buffer.append( getString(R.string.Wednesday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 4){
                buffer.append( getString(R.string.Thursday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 5){
                buffer.append( getString(R.string.Friday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 6){
                buffer.append( getString(R.string.Saturday) +",");
            }else if(Integer.parseInt(whichDay[i]) == 7){
                buffer.append( getString(R.string.Sunday) +",");
            }
        }
        // Removes the trailing comma. This needs at least one recognized day; with none, the
        // buffer is empty and deleteCharAt(-1) throws.
        buffer.deleteCharAt(buffer.length()-1);
        return buffer.toString();
    }


    /**
     * Shows a picker whose value is an index from 0 to 14 into num, while it displays the matching
     * meter labels. OK writes the chosen radius; cancel keeps the previous one.
     */
    @SuppressLint("InflateParams")
    private void createNumberPicker() {
        final String[] num = {"10", "20", "30", "40", "50", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_distance_numpicker, null);
        final NumberPicker units = (NumberPicker) view.findViewById(R.id.dialog_distance_picker);
        units.setDisplayedValues(num);
        units.setMinValue(0);
        units.setMaxValue(num.length - 1);
        // Blocking descendant focus keeps the picker's inner text field from taking input, so the
        // value changes only by scrolling.
        units.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        builder.setView(view);
        builder.setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, index 5 gives "100", which shows "100m" and sets distanceValue to
                // 100.
                distance.setText(num[units.getValue()] + "m");
                distanceValue = Integer.parseInt(num[units.getValue()]);
            }
        }).setNegativeButton(R.string.text_cancel, null).show();
    }

    /**
     * Opens a 24-hour dialog that starts at the field's current time and writes the chosen time
     * back as "HH:mm:00". It is used for the six slots, the four tolerance fields and the mode "1"
     * start and end fields.
     */
    public void createTimePicker(final TextView text) {
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        String timeStr[];
        // Text without a colon, such as the placeholder or "00", starts the dialog at 00:00. Only
        // the first two parts of text like "09:30:00" are read.
        if (text.getText().toString().contains(":"))
            timeStr = text.getText().toString().split(":");
        else
            timeStr = "00:00".split(":");
        // For example, "09:30:00" gives hour 9 and minute 30. Text that has a colon but
        // non-numeric parts makes parseInt throw.
        int hour = Integer.parseInt(timeStr[0]);
        int minute = Integer.parseInt(timeStr[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The four branches zero-pad whichever part is below 10. For example, 8:05 gives
                // "08:05:00", 14:05 gives "14:05:00", 8:30 gives "08:30:00" and 14:30 gives
                // "14:30:00".
                if (hourOfDay <=9 && minute > 9){
                    text.setText("0"+hourOfDay + ":" + minute+":"+"00");
                }else if(minute <=9 && hourOfDay > 9){
                    text.setText(hourOfDay + ":0" + minute+":"+"00");
                }else if(minute <=9 && hourOfDay <= 9){
                    text.setText("0"+hourOfDay + ":0" + minute+":"+"00");
                }else {
                    text.setText(hourOfDay + ":" + minute+":"+"00");
                }

            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    /**
     * Builds every parameter from the current widget state and posts it to url. A response flag of
     * "true" shows a toast and closes the screen; any other flag shows the server's msg text. A
     * network failure only closes the progress dialog.
     */
    private void submitChanges(String url) {
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        // The user id comes from saved preferences, with "" as the default.
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("title", name.getText().toString());
        // "1" means check-in and "2" means check-out, which matches refreshViews, where any value
        // other than null or "1" reads back as check-out.
        params.put("commute1", startWork1.isChecked() ? "1" : "2");
        params.put("commute2", startWork2.isChecked() ? "1" : "2");
        params.put("commute3", startWork3.isChecked() ? "1" : "2");
        params.put("commute4", startWork4.isChecked() ? "1" : "2");
        params.put("commute5", startWork5.isChecked() ? "1" : "2");
        params.put("commute6", startWork6.isChecked() ? "1" : "2");
        params.put("workdate", week);
        // A slot time is sent only when its switch is on and a time was picked; setTime pads a
        // two-part time to three parts. Otherwise "" is sent, which refreshViews later shows as
        // the placeholder.
        if (switches[0].isChecked() && !timePickers[0].getText().toString().equals(str))
            params.put("atime1", setTime(timePickers[0].getText().toString()));
        else
            params.put("atime1", "");
        if (switches[1].isChecked() && !timePickers[1].getText().toString().equals(str))
            params.put("atime2", setTime(timePickers[1].getText().toString()));
        else
            params.put("atime2", "");
        if (switches[2].isChecked() && !timePickers[2].getText().toString().equals(str))
            params.put("atime3", setTime(timePickers[2].getText().toString()));
        else
            params.put("atime3", "");
        if (switches[3].isChecked() && !timePickers[3].getText().toString().equals(str))
            params.put("atime4", setTime(timePickers[3].getText().toString()));
        else
            params.put("atime4", "");
        if (switches[4].isChecked() && !timePickers[4].getText().toString().equals(str))
            params.put("atime5", setTime(timePickers[4].getText().toString()));
        else
            params.put("atime5", "");
        if (switches[5].isChecked() && !timePickers[5].getText().toString().equals(str))
            params.put("atime6", setTime(timePickers[5].getText().toString()));
        else
            params.put("atime6", "");

        // sid is present only when editing, which is also when url is the update endpoint.
        if (mSid != null)
            params.put("sid", mSid);
        params.put("locationOn", isAttend_diatance.isChecked() ? "1" : "0");

        // Rebuilds the "lat,lng,name" form that refreshViews and onActivityResult parse, with the
        // range as whole meters, for example "100".
        if (isAttend_diatance.isChecked()) {
            params.put("location", gps_LauLog + "," + mLocation);
            params.put("ranges", distanceValue + "");

        } else {
            params.put("location", "");
            params.put("ranges", "");
        }
        // Sent as held: "1", "0", or null for a new rule where neither IP radio was clicked.
        params.put("ipOn", attendip);
        // The range is sent whenever both fields hold text, even with ipOn "0", because hidden
        // fields keep their contents.
        if (kaishi.getText().toString().equals("") || jieshu.getText().toString().equals("")) {
            params.put("ipParagraph", "");
        } else {
            params.put("ipParagraph", kaishi.getText().toString() + "-" + jieshu.getText().toString());
        }

        // Each slot's switch state is sent as "1" or "0" whether or not its time was picked.
        params.put("atime1Setother", switches[0].isChecked() ? "1" : "0");
        params.put("atime2Setother", switches[1].isChecked() ? "1" : "0");
        params.put("atime3Setother", switches[2].isChecked() ? "1" : "0");
        params.put("atime4Setother", switches[3].isChecked() ? "1" : "0");
        params.put("atime5Setother", switches[4].isChecked() ? "1" : "0");
        params.put("atime6Setother", switches[5].isChecked() ? "1" : "0");
        // Sent as displayed, for example "00" when untouched or "00:15:00" after picking.
        params.put("worktimeF", beforeWorkStart.getText().toString().trim());
        params.put("worktimeB", afterWorkStart.getText().toString().trim());
        params.put("workafterF", beforeWorkEnd.getText().toString().trim());
        params.put("workafterB", afterWorkEnd.getText().toString().trim());
        params.put("attendType",attendType);
        // The mode "1" fields are sent in both modes.
        params.put("workStart",time11.getText().toString());
        params.put("workEnd",time111.getText().toString());
        params.put("workHours",time1111.getText().toString());
        //下班外勤
        params.put("isOut", isAttendOut.isChecked() ? "1" : "0");

        //忘打卡
        params.put("isOvertime",isAttentJban.isChecked()? "1":"0"); // 加班
        params.put("isDuty",isAttentZban.isChecked()? "1":"0"); // 值班
        params.put("isLeave",isAttentQjia.isChecked()? "1":"0"); // 请假
        params.put("isGo",isAttentWchu.isChecked()? "1":"0"); // 外出
        params.put("isTrip",isAttentCcai.isChecked()? "1":"0"); // 出差
        params.put("wifiOn", isWifiAttendOut.isChecked()? "1":"0"); //WIFI打卡

        // wifiAddr is null only when neither the loaded record nor the WiFi chooser set it; in
        // that case both WiFi values are sent empty.
        if(bean.getWifiAddr() == null){
            params.put("wifiAddr","");
            params.put("wifiName","");
        }else {
            params.put("wifiAddr",bean.getWifiAddr());
            params.put("wifiName",bean.getWifiName());
        }
        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject o = JSON.parseObject(json.toString());
                // The flag is compared as the string "true".
                if (o.getString("flag").equals("true")) {
                    Toast.makeText(mContext, getString(R.string.sendsuccessSave), Toast.LENGTH_SHORT).show();
                    AppManager.getAppManager().finishActivity(AttendSettingsDetailActivity.this);
                } else
                    ShowToast(JSON.parseObject(json.toString()).getString("msg"));
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public boolean isIP(String addr) {

        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        // matches() requires the whole text to fit the pattern, so extra parts, signs and leading
        // zeros are rejected. For example, "1.2.3.4.5" and "01.2.3.4" both fail here.
        boolean ipAddress = mat.matches();

        // 再逐段校验数值范围
        if (ipAddress == true) {
            // The dot is escaped because split takes a regular expression, and an unescaped dot
            // would match every character.
            String[] ips = addr.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String ip : ips) {
                        if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
        // This point is reached only when the regex did not match, so it returns false.
        return ipAddress;
    }


    /**
     * Pads a two-part time with seconds: "08:30" becomes "08:30:00". Any other shape, including
     * the "HH:mm:00" the picker writes, is returned unchanged.
     */
    public String setTime(String time){
        if(time.split(":").length == 2){
            return time + ":00";
        }else {
            return time;
        }

    }
}
