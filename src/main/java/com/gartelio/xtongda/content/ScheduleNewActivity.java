/*
 * Shows a screen that either creates a calendar entry or shows, edits and deletes an existing one,
 * depending on the "flag" intent extra; flag 1 means a ScheMegBean arrives as the "schedule"
 * extra. onCreate fills the form from that bean and locks the content field. The first tap on the
 * right title text then unlocks editing, and the next tap validates and calls newScheduleData. The
 * fields dtype, calLevelStr, calId, takerStr, ownerStr and isput carry form state between the
 * listeners and the request builder. Saving or deleting successfully returns result code 5 with
 * "data"="ok" and finishes through AppManager.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.CalanderTools;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

public class ScheduleNewActivity extends BaseActivity implements View.OnClickListener {
	private TextView begin_time, end_time, toptext, righttext, tv_delete, calLevel, textView4;
	private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6;
	private EditText message;
	private RadioGroup group;
	private PopupWindow popupWindow;
	private RadioButton work, self;
	/**
	 * Entry type sent as calType: "1" for work, "2" for self, kept in step with the radio group by
	 * listener.
	 */
	private String dtype = "1";
	/**
	 * 1 means an existing entry is being viewed or edited; any other value, including the default
	 * 0, means a new entry.
	 */
	private int flag;
	/**
	 * True while the form is editable; it decides what the save tap does and whether the time
	 * pickers open.
	 */
	private boolean isput = true;
	/**
	 * Priority code "1" to "4" sent as calLevel; an empty value blocks saving.
	 */
	private String calLevelStr = "";
	private ScheMegBean scheMegBean;
	private String url = "addCalender";
	/**
	 * calId, takerStr and ownerStr stay empty unless loaded from the bean, and empty ones are left
	 * out of the request.
	 */
	private String calId = "";
	private String  takerStr = "";
	private String ownerStr = "";
	private ToggleButton togglebtn;
	private View viewTog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sche_new);
		flag = getIntent().getIntExtra("flag", 0);
		scheMegBean = (ScheMegBean) getIntent().getSerializableExtra("schedule");
		initView();
		initListener();
		// View mode reads the bean directly, so it requires the bean and its calType to be
		// non-null or equals throws.
		if (flag == 1) {// 查看编辑
			toptext.setText(R.string.schDetail);
			righttext.setText(getString(R.string.editorMsg));
			if (scheMegBean.getCalType().equals("1")) {
				work.setChecked(true);
				work.setSelected(true);
				dtype = "1";
			} else {
				self.setChecked(true);
				self.setSelected(true);
				dtype = "2";
			}
			if(scheMegBean.getTaker()!=null){
			   takerStr = scheMegBean.getTaker();
			}
			if(scheMegBean.getOwner()!=null){
			  ownerStr = scheMegBean.getOwner();
			}
			// ":00" is appended to the stored times so the text matches what onClick and
			// newScheduleData later parse with DateUtils.getStringToDate.
			begin_time.setText(scheMegBean.getStim() + ":00");
			end_time.setText(scheMegBean.getEtim() + ":00");
			message.setText(scheMegBean.getContent());
			calLevelStr = scheMegBean.getCalLevel();
			calLevel.setText(getCel(scheMegBean.getCalLevel()));
			// Starting with isput false makes the first save tap switch to edit mode instead of
			// sending a request.
			isput = false;
			message.setEnabled(false);
			calId = scheMegBean.getCalId();
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setText(getString(R.string.dialog_str_query_delete));
			// The device-calendar toggle and its label are hidden while viewing and shown again
			// when editing starts.
			togglebtn.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
			viewTog.setVisibility(View.GONE);

		} else {
			togglebtn.setVisibility(View.VISIBLE);
			textView4.setVisibility(View.VISIBLE);
			viewTog.setVisibility(View.VISIBLE);
			// New entries default to priority "1" with the op1 label, so the empty-priority check
			// does not trip unless something clears it.
			calLevelStr = "1";
			calLevel.setText(getString(R.string.op1));
			tv_delete.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		calLevel = (TextView) findViewById(R.id.calLevel);
		group = (RadioGroup) findViewById(R.id.rg_sche_radiogroup);
		work = (RadioButton) findViewById(R.id.rg_sche_radio0);
		self = (RadioButton) findViewById(R.id.rg_sche_radio1);
		message = (EditText) findViewById(R.id.et_sche_message);
		begin_time = (TextView) findViewById(R.id.tv_sche_begin_time);
		textView4 = (TextView) findViewById(R.id.TextView04);
		end_time = (TextView) findViewById(R.id.tv_sche_endtime);
		tv_delete = (TextView) findViewById(R.id.textTitleRight2);
		togglebtn = (ToggleButton) findViewById(R.id.togglebtn);
		viewTog = findViewById(R.id.viewTog);
		toptext.setText(R.string.addSch);
		righttext.setText(getString(R.string.save));

	}

	/**
	 * Builds the request from the current form state, with a fixed beforeMin of "10" and empty
	 * beforeDay/beforeHour. Both time texts are converted with DateUtils.getStringToDate mode 11.
	 * The taker goes under the key "take".
	 */
	public void newScheduleData(String action) {
		DialogUtil.getInstance().showProgressDialog(ScheduleNewActivity.this);
		RequestParams params = new RequestParams();
		params.put("calLevel", calLevelStr);
		params.put("calType", dtype);
		params.put("beforeDay", "");
		params.put("beforeHour", "");
		params.put("beforeMin", "10");
		params.put("content", message.getText().toString());
		params.put("endTime", DateUtils.getStringToDate(end_time.getText().toString(), 11));
		params.put("calTime", DateUtils.getStringToDate(begin_time.getText().toString(), 11));
		params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
		if (!calId.isEmpty()) {
			params.put("calId", calId);
		}
		if(!takerStr.isEmpty()){
			params.put("take", takerStr);
		}
		if(!ownerStr.isEmpty()){
			params.put("owner", ownerStr);
		}

		// action is appended to the path, e.g. "editCalender" gives Info.Schedule +
		// "/editCalender".
		RequestPost_Host(Info.Schedule + "/" + action, params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object object) {
						// The device calendar event is added only after the server accepts the
						// entry and only when the toggle is on; its times are converted with mode
						// 13, not 11.
						if(togglebtn.isChecked()){
							togglebtn.setText("ON");
							CalanderTools.addEvent(ScheduleNewActivity.this,message.getText().toString(),DateUtils.getStringToDate(begin_time.getText().toString(), 13),DateUtils.getStringToDate(end_time.getText().toString(), 13), null);
							ShowToast(getString(R.string.scySucess));
						}
						DialogUtil.getInstance().dismissProgressDialog();
						Intent mIntent = new Intent();
						mIntent.putExtra("data", "ok");
						setResult(5, mIntent);
						AppManager.getAppManager().finishActivity();
					}

					@Override
					public void onFailure(Object object) {
						AppManager.getAppManager().finishActivity();
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));

	}

	/**
	 * Maps the self button to "2" and any other checked id to "1".
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == self.getId()) {
				dtype = "2";
			} else {
				dtype = "1";
			}
		}
	};

	private void initListener() {
		group.setOnCheckedChangeListener(listener);
		righttext.setOnClickListener(this);
		begin_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		calLevel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		togglebtn.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:// 保存
			// Throttles repeated save taps; see isFastClick.
			if (isFastClick()) {
				Toast.makeText(ScheduleNewActivity.this, "点击过快请稍后点击哦~", Toast.LENGTH_SHORT).show();
				return;
			}
			// In view mode this tap only unlocks editing and sends nothing.
			if (!isput) {
				righttext.setText(getString(R.string.save));
				message.setEnabled(true);
				togglebtn.setVisibility(View.VISIBLE);
				textView4.setVisibility(View.VISIBLE);
				viewTog.setVisibility(View.VISIBLE);
				isput = true;
				return;
			} else {
				// Checks run in order: both times set, start not after end, start not equal to
				// end, content non-empty, priority set. For example, with start 10:00 and end
				// 09:00 the second check shows schTip1 and returns.
				if (begin_time.getText().toString().isEmpty() || end_time.getText().toString().isEmpty()) {
					ShowToast(getString(R.string.schTip2));
					return;
				} else if (DateUtils.getStringToDate(begin_time.getText().toString(), 11) > DateUtils.getStringToDate(end_time.getText().toString(), 11)) {
					ShowToast(getString(R.string.schTip1));
					return;
				} else if (DateUtils.getStringToDate(begin_time.getText().toString(), 11) == DateUtils.getStringToDate(end_time.getText().toString(), 11)) {
					ShowToast(getString(R.string.end_schedule_equ));
					return;
				} else if (message.getText().toString().isEmpty()) {
					ShowToast(getString(R.string.schTip3));
					return;
				} else if (calLevelStr.equals("")) {
					ShowToast(getString(R.string.choosePriority));
					return;
				}

				// flag alone picks the endpoint, so an entry opened for viewing is always sent to
				// editCalender.
				if (flag == 1) {
					url = "editCalender";
				} else {
					url = "addCalender";
				}
				newScheduleData(url);
			}

			break;
		case R.id.textTitleRight2: // 查询模式下的删除
			delete();
			break;
		case R.id.tv_sche_begin_time:
			// Time pickers open only while the form is editable, so viewed times cannot change
			// until edit mode.
			if (isput) {
				SelectTime selTime = new SelectTime(this);
				selTime.showTimerPicker(R.layout.dialog_timepicker, begin_time);
			}
			break;
		case R.id.tv_sche_endtime:
			if (isput) {
				SelectTime set = new SelectTime(this);
				set.showTimerPicker(R.layout.dialog_timepicker, end_time);
			}
			break;
		case R.id.calLevel:
			initPopuptWindow(v);
			break;
		default:
			break;
		}
	}
	/**
	 * Static, so one timestamp is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	private static final int MIN_DELAY_TIME= 1000;  // 两次点击间隔不能少于1000ms
	/**
	 * Returns true when less than MIN_DELAY_TIME ms has passed since the previous call, and every
	 * call resets the timestamp. Taps at t, t+600 and t+1300 give true at t+600 and again true at
	 * t+1300, because only 700 ms passed since t+600.
	 */
	public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
	}


	@SuppressLint("ResourceAsColor")
	public void initPopuptWindow(View v) {
		View popView = View.inflate(this, R.layout.pop_schedule, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		layout1 = (LinearLayout) popView.findViewById(R.id.layout1);
		layout2 = (LinearLayout) popView.findViewById(R.id.layout2);
		layout3 = (LinearLayout) popView.findViewById(R.id.layout3);
		layout4 = (LinearLayout) popView.findViewById(R.id.layout4);
		layout5 = (LinearLayout) popView.findViewById(R.id.layout5);
		layout6 = (LinearLayout) popView.findViewById(R.id.layout6);


		layout1.setOnClickListener(popupclick);
		layout2.setOnClickListener(popupclick);
		layout3.setOnClickListener(popupclick);
		layout4.setOnClickListener(popupclick);
		layout5.setOnClickListener(popupclick);
		layout6.setOnClickListener(popupclick);
	}

	View.OnClickListener popupclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only layout2 to layout5 change the priority, to "1" to "4"; any other row just
			// closes the popup.
			switch (v.getId()) {
			case R.id.layout2:
				calLevelStr = "1";
				calLevel.setText(getCel(calLevelStr));
				break;
			case R.id.layout3:
				calLevelStr = "2";
				calLevel.setText(getCel(calLevelStr));
				break;
			case R.id.layout4:
				calLevelStr = "3";
				calLevel.setText(getCel(calLevelStr));
				break;
			case R.id.layout5:
				calLevelStr = "4";
				calLevel.setText(getCel(calLevelStr));
				break;
			}
			popupWindow.dismiss();
		}
	};

	/**
	 * Maps a priority code to its label string; any other code yields an empty string.
	 */
	public String getCel(String object) {
		String cal = "";
		switch (object) {
		case "1":
			cal = getString(R.string.op1);
			break;
		case "2":
			cal = getString(R.string.op2);
			break;
		case "3":
			cal = getString(R.string.op3);
			break;
		case "4":
			cal = getString(R.string.op4);
			break;
		}
		return cal;
	}

	/**
	 * Asks for confirmation, then deletes by the bean's calId. The trigger view is INVISIBLE for
	 * new entries, so this is reachable only in view mode.
	 */
	public void delete() {
		MyDialogTool.showCustomDialog(ScheduleNewActivity.this, getString(R.string.sureDel), new MyDialogTool.DialogCallBack() {
			
			@Override
			public void setOnConfrimListener() {
				delete(scheMegBean.getCalId());
				
			}
			
			@Override
			public void setOnCancelListener() {
				
			}
		});
	}

	/**
	 * Sends the delete as a GET; success returns the same result as saving, while failure only
	 * hides the progress dialog and leaves the screen open.
	 */
	public void delete(String calId) {
		DialogUtil.getInstance().showProgressDialog(ScheduleNewActivity.this);
		RequestParams params = new RequestParams();
		params.put("calId", calId);
		RequestGet(Info.Schedule + "/delete", params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
				Intent mIntent = new Intent();
				mIntent.putExtra("data", "ok");
				setResult(5, mIntent);
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/**
	 * Swaps the toggle's background image to match its checked state and keeps its text centered.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding2);
				togglebtn.setGravity(Gravity.CENTER);
			} else {
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding1);
				togglebtn.setGravity(Gravity.CENTER);
			}
		}
	};

}
