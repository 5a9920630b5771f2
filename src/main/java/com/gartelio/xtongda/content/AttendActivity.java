/*
 * Attendance home screen: it shows today's date and asks "/attend/seledAttend" for the user's
 * attendance settings, then shows or hides the feature tiles and builds one sign-in button per
 * enabled time slot. The settings bean and the three parallel slot arrays are state shared between
 * the response handler, setDisplayedButtons and the button click listener. selfSettings stays null
 * until a response with a data object arrives, so the handlers that need it check for null or show
 * a toast. Coming back from the settings screen (request code 10) clears the buttons and reloads.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.AttendSettingBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.widget.view.FlowLayout;

/**
 * 考勤界面
 */
@SuppressLint("NewApi")
public class AttendActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle, mMySignIn, mSeting;
	private TextView mTime, mType, text_zw, mAttend_out, mAttend_statistic;
	private RelativeLayout waiqinLayout, waichuLayout, qingjiaLayout,
			chuchaiLayout, tongjiLayout;
	private RelativeLayout jbansLayout, zbansLayout, jbanxLayout, zbanxLayout;
	private RelativeLayout tanxinLayout;
	private FlowLayout mFixGridLayout;
	/**
	 * Group containers whose visibility is switched as a whole: jbly by the overtime flag, zbly by
	 * the duty flag, tanxin by attendType "1".
	 */
	LinearLayout jbly,tanxin,zbly;

	/**
	 * The "code" field of the last settings response, also saved to Cfg under "mTongJi".
	 */
	String mTongJi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend);
		initView();
		setListener();
		mTime.setText(DateUtils.getNowDate("yyyy-MM-dd") + "\t "
				+ DateUtils.getDayOfWeek(mContext));
		// The request is asynchronous, so the tiles and slot buttons appear only after its
		// callback runs.
		getSettingsData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mMySignIn = (TextView) findViewById(R.id.textTitleRight);
		mSeting = (TextView) findViewById(R.id.textTitleRight2);
		waiqinLayout = (RelativeLayout) findViewById(R.id.waiqinLayout);
		waichuLayout = (RelativeLayout) findViewById(R.id.waichuLayout);
		qingjiaLayout = (RelativeLayout) findViewById(R.id.qingjiaLayout);
		chuchaiLayout = (RelativeLayout) findViewById(R.id.chuchaiLayout);
		jbansLayout = (RelativeLayout) findViewById(R.id.JbansLayout);
		zbansLayout = (RelativeLayout) findViewById(R.id.ZbansLayout);
		jbanxLayout = (RelativeLayout) findViewById(R.id.JbanxLayout);
		zbanxLayout = (RelativeLayout) findViewById(R.id.ZbanxLayout);
		tanxinLayout = (RelativeLayout) findViewById(R.id.tanxinLayout);
		jbly=(LinearLayout)findViewById(R.id.jbly);
		tanxin=(LinearLayout)findViewById(R.id.tanxin);
		zbly=(LinearLayout)findViewById(R.id.zbly);
		mTitle.setText(R.string.phSign);
		mMySignIn.setText(R.string.mySign);
		// The settings link gets its text and click listener only when is_admin or userPrivOther
		// is stored as "1"; missing keys default to "" and skip this block.
		if (Cfg.loadStr(this, "is_admin", "").equals("1") || Cfg.loadStr(this, "userPrivOther", "").equals("1")) {
			mSeting.setVisibility(View.VISIBLE);
			mSeting.setText(getString(R.string.set));
			mSeting.setOnClickListener(this);
		}
		mTime = (TextView) findViewById(R.id.attend_time);
		mType = (TextView) findViewById(R.id.attend_type);
		text_zw = (TextView) findViewById(R.id.text_zw);
		mAttend_out = (TextView) findViewById(R.id.attend_out);
		mAttend_statistic = (TextView) findViewById(R.id.attend_statistic);
		tongjiLayout = (RelativeLayout) findViewById(R.id.tongjiLayout);
		mFixGridLayout = (FlowLayout) findViewById(R.id.attend_sign_fixgrid);
		// Width comes from a dimen resource plus a 10dp top margin; the 165dp slot buttons added
		// later wrap inside this width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				this.getResources().getDimensionPixelSize(
						R.dimen.LinearLayout_width310),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DisplayUtil.dip2px(this, 10), 0, 0);
		mFixGridLayout.setLayoutParams(layoutParams);
	}

	private void setListener() {
		mMySignIn.setOnClickListener(this);
		tongjiLayout.setOnClickListener(this);
		chuchaiLayout.setOnClickListener(this);
		waichuLayout.setOnClickListener(this);
		qingjiaLayout.setOnClickListener(this);
		waiqinLayout.setOnClickListener(this);
		jbansLayout.setOnClickListener(this);
		jbanxLayout.setOnClickListener(this);
		zbansLayout.setOnClickListener(this);
		zbanxLayout.setOnClickListener(this);
		tanxinLayout.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左边按钮
		case R.id.imageTitleBack:
			AppManager.getAppManager().finishActivity(this);
			break;
		// 设置
		case R.id.textTitleRight2:
			// Request code 10 is the one onActivityResult checks to rebuild the buttons.
			startActivityForResult(new Intent(this, AttendSettingsActivity.class), 10);
			break;
		// 我的签到
		case R.id.textTitleRight:
			startActivity(new Intent(this, AttendRecordActivity.class));
			break;
		case R.id.tongjiLayout:
			startActivity(new Intent(this, AttendStatisticActivity.class));
			break;
		case R.id.chuchaiLayout: {
			Intent intent = new Intent(AttendActivity.this,
					AttendBusinessActivity.class);
			intent.putExtra("title", getString(R.string.attend_1));
			startActivity(intent);
			break;
		}
		case R.id.qingjiaLayout: {
			Intent intent = new Intent(AttendActivity.this,
					AttendLeavelActivity.class);
			intent.putExtra("title", getString(R.string.attend_2));
			startActivity(intent);
			break;
		}
		case R.id.waiqinLayout:
			startActivity(new Intent(this, AttendOutActivity.class));
			break;
		case R.id.waichuLayout: {
			Intent intent = new Intent(AttendActivity.this,
					AttendOutApplyActivity.class);
			intent.putExtra("title", getString(R.string.attend_3));
			startActivity(intent);
			break;
		}
		// All four tiles share one branch and differ only by aflag "7" to "10". They need loaded
		// settings; before a successful load a network-error toast is shown instead.
		case R.id.JbansLayout:
		case R.id.JbanxLayout:
		case R.id.ZbansLayout:
		case R.id.ZbanxLayout:
			if (selfSettings != null) {
				Intent intent1 = new Intent(AttendActivity.this,
						AttendJBActivity.class);
				if (v.getId() == R.id.JbansLayout) {
					intent1.putExtra("aflag", "7");
				} else if (v.getId() == R.id.JbanxLayout) {
					intent1.putExtra("aflag", "8");
				} else if (v.getId() == R.id.ZbansLayout) {
					intent1.putExtra("aflag", "9");
				} else if (v.getId() == R.id.ZbanxLayout){
					intent1.putExtra("aflag", "10");
				}
				intent1.putExtra("selfSetting", selfSettings);
				startActivity(intent1);
			} else {
				this.ShowToast(getResources().getString(R.string.net_error));
			}
			break;
		case R.id.tanxinLayout: {
			Intent intent = new Intent(AttendActivity.this,
					AttendSignInsActivity.class);
			// Unlike the overtime tiles, there is no null check here, so selfSettings is passed
			// whether or not it has loaded.
			intent.putExtra("aflag", "20");
			intent.putExtra("selfSetting", selfSettings);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code is. removeAllViews is needed because
		// setDisplayedButtons only appends, so a second load would otherwise duplicate every slot
		// button.
		if (requestCode == 10) {
			mFixGridLayout.removeAllViews();
			getSettingsData();
		}
	}

	/**
	 * 考勤设置作用域数据
	 */
	private AttendSettingBean selfSettings;
	/**
	 * Index i of switchx, time and commute describes slot i+1, which is the tag and aflag of that
	 * slot's button.
	 */
	String[] switchx = new String[6];// switchx[att_index] att_index录点
										// 0：关闭的，1：开启的
	String[] time = new String[6];// 预设的考勤时间
	String[] commute = new String[6];// 考勤事件 -- 1:上班，不为1 （有值的话） ：下班

	private void getSettingsData() {
		RequestParams params = new RequestParams();
		RequestGet("/attend/seledAttend", params, new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				JSONObject obj = JSON.parseObject(o.toString());
				try {
					mTongJi = obj.getString("code");
					Cfg.saveStr(AttendActivity.this.getApplication(), "mTongJi", mTongJi);
					JSONObject jobj = obj.getJSONObject("data");
					// Without a data object no buttons are built, and selfSettings keeps its
					// earlier value: null on the first load.
					if (jobj != null) {
						// 服务端字段 "switch" 改名后再映射到实体
						String attend = obj.getJSONObject("data").toString()
								.replaceFirst("switch", "atimeSetotherList");
						selfSettings = JSON.parseObject(attend,
								AttendSettingBean.class);
						setDisplayedButtons(selfSettings);
						mType.setText(getString(R.string.yourSin)
								+ selfSettings.getAttendSet()
										.getTitle());
						text_zw.setVisibility(View.GONE);
					} else {
						mType.setText(getString(R.string.yourSin) + "未设置排班，无需签到");
						text_zw.setVisibility(View.VISIBLE);
						text_zw.setText("无需签到");
					}
				} catch (Exception e) {
					ShowToast("考勤设置出现异常，请联系管理员");
				}
			}

			@Override
			public void onFailure(Object o) {
				ShowToast("考勤设置出现异常，请联系管理员");
			}
		});
	}

	/**
	 * 显示中的按钮
	 */
	private void setDisplayedButtons(AttendSettingBean bean) {
		// The statistics tile is shown whenever settings were received. Each flag below makes its
		// tile visible only when it is exactly "1"; null or any other value hides it.
		tongjiLayout.setVisibility(View.VISIBLE);
		if (bean.getAttendSet().getIsOut() != null
				&& bean.getAttendSet().getIsOut().equals("1")) {
			waiqinLayout.setVisibility(View.VISIBLE);
		} else {
			waiqinLayout.setVisibility(View.GONE);
		}
		if (bean.getAttendSet().getIsDuty() != null
				&& bean.getAttendSet().getIsDuty().equals("1")) {
			zbly.setVisibility(View.VISIBLE);
		} else {
			zbly.setVisibility(View.GONE);
		}
		if (bean.getAttendSet().getIsLeave() != null
				&& bean.getAttendSet().getIsLeave().equals("1")) {
			qingjiaLayout.setVisibility(View.VISIBLE);
		} else {
			qingjiaLayout.setVisibility(View.GONE);
		}
		if (bean.getAttendSet().getIsGo() != null
				&& bean.getAttendSet().getIsGo().equals("1")) {
			waichuLayout.setVisibility(View.VISIBLE);
		} else {
			waichuLayout.setVisibility(View.GONE);
		}
		if (bean.getAttendSet().getIsTrip() != null
				&& bean.getAttendSet().getIsTrip().equals("1")) {
			chuchaiLayout.setVisibility(View.VISIBLE);
		} else {
			chuchaiLayout.setVisibility(View.GONE);
		}
		if (bean.getAttendSet().getIsOvertime() != null
				&& bean.getAttendSet().getIsOvertime().equals("1")) {
			jbly.setVisibility(View.VISIBLE);
		} else {
			jbly.setVisibility(View.GONE);
		}

		// In attendType "1" only the tanxin block is shown and no slot buttons are built. In every
		// other type the six slots are copied into the arrays and turned into buttons.
		if (bean.getAttendSet().getAttendType() != null
				&& bean.getAttendSet().getAttendType().equals("1")) {
			tanxin.setVisibility(View.VISIBLE);
		}else{
			tanxin.setVisibility(View.GONE);
			switchx[0] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime1Setother();
			time[0] = bean.getAttendSet().getTimeList().getAtime1();
			commute[0] = bean.getAttendSet().getCommuteList().getCommute1();
			switchx[1] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime2Setother();
			time[1] = bean.getAttendSet().getTimeList().getAtime2();
			commute[1] = bean.getAttendSet().getCommuteList().getCommute2();
			switchx[2] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime3Setother();
			time[2] = bean.getAttendSet().getTimeList().getAtime3();
			commute[2] = bean.getAttendSet().getCommuteList().getCommute3();
			switchx[3] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime4Setother();
			time[3] = bean.getAttendSet().getTimeList().getAtime4();
			commute[3] = bean.getAttendSet().getCommuteList().getCommute4();
			switchx[4] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime5Setother();
			time[4] = bean.getAttendSet().getTimeList().getAtime5();
			commute[4] = bean.getAttendSet().getCommuteList().getCommute5();
			switchx[5] = bean.getAttendSet().getAtimeSetotherList()
					.getAtime6Setother();
			time[5] = bean.getAttendSet().getTimeList().getAtime6();
			commute[5] = bean.getAttendSet().getCommuteList().getCommute6();
			for (int i = 0; i < switchx.length; i++) {
				// Only slots switched on with "1" get a button. A null entry throws here, and the
				// exception is caught by getSettingsData's catch.
				if (switchx[i].equals("1")) {// 如果是开启的
					View layout = View.inflate(AttendActivity.this,
							R.layout.item_attend_sign, null);
					layout.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(
							AttendActivity.this, 165), ViewGroup.LayoutParams.WRAP_CONTENT));
	
					// Tags run from 1 to 6. clickListener subtracts 1 to read the slot's time and
					// commute, and forwards the tag as aflag.
					layout.setTag(i + 1);
					layout.setOnClickListener(clickListener);
	
					LinearLayout ll = (LinearLayout) layout
							.findViewById(R.id.ll_attend_bg);
					// commute "1" marks a clock-in slot and gets the first background and icon;
					// any other value is treated as clock-out.
					ll.setBackgroundResource(commute[i].equals("1") ? R.mipmap.attend_sign_bg1
							: R.mipmap.attend_sign_bg2);
	
					ImageView iv = (ImageView) layout
							.findViewById(R.id.iv_attend_icon);
					iv.setBackgroundResource(commute[i].equals("1") ? R.mipmap.attend_sign1
							: R.mipmap.attend_sign2);
	
					TextView tv = (TextView) layout
							.findViewById(R.id.tv_attend_time);
					// Drops seconds for display: "08:30:00" splits into three parts and becomes
					// "08:30", while "08:30" has two parts and is kept unchanged.
					String[] stringbefordian = time[i].split(":");
					String zz = "";
					if (stringbefordian.length > 2) {
						zz = stringbefordian[0] + ":" + stringbefordian[1];
					} else {
						zz = time[i];
					}
					tv.setText((commute[i].equals("1") ? getString(R.string.upWork)
							: getString(R.string.afterWork)) + ":(" + zz + ")");
	
					mFixGridLayout.addView(layout);
				}
			}
		}
		
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tags are only ever "1" to "6", so every button runs the same branch.
			switch (v.getTag().toString()) {
			case "1":
			case "2":
			case "3":
			case "4":
			case "5":
			case "6":
				// Only attendType "0" enforces the time window. Any other type that reaches here
				// opens the sign-in screen directly.
				if (selfSettings.getAttendSet()
						.getAttendType().equals("0")) {// 0是一般考勤
					if (isValidSignInTime(time[Integer.parseInt(v.getTag().toString()) - 1],
							commute[Integer.parseInt(v.getTag().toString()) - 1])) {

						Intent intent = new Intent(AttendActivity.this,
								AttendSignInActivity.class);
						intent.putExtra("aflag", v.getTag().toString());
						intent.putExtra("selfSetting", selfSettings);
						startActivity(intent);
					} else {
						// The toast picks the same offsets isValidSignInTime used: Worktime for
						// clock-in slots, Workafter for the others.
						if(commute[Integer.parseInt(v.getTag().toString()) - 1].equals("1"))
							
							Toast.makeText(AttendActivity.this, "不在签到时间范围内（提前"
									+ selfSettings.getAttendSet()
											.getWorktimeF() + "分钟，延后"
									+ selfSettings.getAttendSet()
											.getWorktimeB() + "分钟）",
									Toast.LENGTH_SHORT).show();
						else	
							Toast.makeText(AttendActivity.this, "不在签到时间范围内（提前"
									+ selfSettings.getAttendSet()
											.getWorkafterF() + "分钟，延后"
									+ selfSettings.getAttendSet()
											.getWorkafterB() + "分钟）",
									Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(AttendActivity.this,
							AttendSignInActivity.class);
					intent.putExtra("aflag", v.getTag().toString());
					intent.putExtra("selfSetting", selfSettings);
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * 以item最后的时间 左右加设置的偏移时间 来与当前时间作比较，当前时间位于此时间区间内时方可有效
	 */
	private boolean isValidSignInTime(String fixTime, String xiaban) {
		// The current time is formatted and re-parsed as "HH:mm", so seconds are dropped and both
		// times sit on the same reference day. This makes the epoch-second comparison a pure
		// time-of-day test that does not wrap past midnight.
		long now_sec = DateUtils.stringToDate(
				DateUtils.getNowDate("HH:mm"), "HH:mm").getTime() / 1000;
		
		// A slot with no preset time can always be signed.
		if(fixTime.isEmpty())
			return true;
		
		long fix_sec = DateUtils.stringToDate(fixTime, "HH:mm").getTime() / 1000;

		long left_sec = 0;
		long right_sec = 0;
		// Example: fixTime "08:30" with WorktimeF "0:30" and WorktimeB "1:00" gives left 08:00 and
		// right 09:30. Both bounds are inclusive, so signing at exactly 09:30 is allowed.
		if(xiaban.equals("1")){
			 left_sec = fix_sec - totalSec(selfSettings.getAttendSet().getWorktimeF());
			 right_sec = fix_sec + totalSec(selfSettings.getAttendSet().getWorktimeB());
		}else{
			 left_sec = fix_sec - totalSec(selfSettings.getAttendSet().getWorkafterF());
			 right_sec = fix_sec + totalSec(selfSettings.getAttendSet().getWorkafterB());
		}
		
		if (left_sec <= now_sec && now_sec <= right_sec) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses an "H:mm" offset into seconds: "1:30" gives 5400, and "2" gives 7200 because a lone
	 * part counts as hours. Null gives 0. A non-numeric part prints the error and keeps what was
	 * already parsed, so "x:30" gives 0 because hours fail before minutes are read, and "1:xx"
	 * gives 3600. An empty string also fails parsing and gives 0.
	 */
	private long totalSec(String HHmm) {
		long left_sec = 0;
		long left_hour = 0;
		long left_minute = 0;
		if (HHmm != null) {
			try {
				String tt[] = HHmm.split(":");
				left_hour = Integer.parseInt(tt[0]);
				if (tt.length > 1)
					left_minute = Integer.parseInt(tt[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		left_sec += left_hour * 3600;
		left_sec += left_minute * 60;
		return left_sec;
	}
}
