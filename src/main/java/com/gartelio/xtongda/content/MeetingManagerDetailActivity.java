/*
 * Shows one meeting record, loaded by the "sid" intent extra, first as a read-only form, and lets
 * the user change its status, edit it, delete it or open a QR code for it from a title-bar popup.
 * onCreate binds the views, creates the photo helper, wires the listeners and then calls getData,
 * which fills the form, the reminder flags and the attachment strip from the server reply.
 * Choosing the edit item unlocks the fields, and the same title button then runs judge, which
 * validates the form and saves either through getFile and upLoadData or straight through sendData.
 * Picker screens report back through onActivityResult, which stores display text and hidden ids in
 * fields that sendData later posts.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyTaskTakersAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.WorkReportCallBackReplay;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.view.MyHorizontalScrollView;
import com.jalnelor.chatdemo.utils.FileNameDecode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the WorkReportCallBackReplay for the attachment adapter, which is why the adapter
 * is built with this activity passed twice and why setDate and showpop are overridden here.
 */
public class MeetingManagerDetailActivity extends BaseActivity implements OnClickListener, WorkReportCallBackReplay{
	private ImageView mApplyBut,mNotePeoBut,applyPeoBut,mInnerBut,mRoomDeviceBut,roomBut,fileBtn;
	private TextView mApply,mTimeEnd,mTimeStart,mRoom,mNotePeo,mAttendInner,
	mRoomDevice,roomSpinnerText,applyPeoText,title,titleLeft;
	private EditText mTitle,mName,mAttendOut,mDescribe,tipEdit1,tipEdit2;
	private CheckBox writeSch,msg_tip,innser_msg_tip;
	/**
	 * Filled from the shared selection singleton only when the attendee chooser (request 1)
	 * returns without data; back clears its map so the next chooser does not start with stale
	 * picks.
	 */
	SelectDataImpl data1;
	
	/**
	 * The string fields below come in display-text and id pairs: the text is shown in a view, and
	 * the id is what sendData posts, for example roomId as meetRoomId and mId as managerId.
	 */
	private String applyPeoStr = "";
	private String applyPeoUserId = "";
	private String noteStr = "";
	private String noteId = "";
	private String inAttentStr = "";
	private String inAttentId = "";
	private String mStr = "";
	/**
	 * Id of the approval manager, set by getData from managerId or by the applyPeo picker (request
	 * 104), and posted as managerId.
	 */
	private String mId = "";
	private String deviceStr = "";
	private String deviceId = "";
	private String roomStr = "";
	private String roomId = "";
	private List<UserBean> userBeanPeo = new ArrayList<UserBean>();
	/**
	 * The three flags hold "0" or "1" and are sent as isWriteCalednar, smsRemind and sms2Remind;
	 * getData seeds them from the server and the checkbox listeners flip them.
	 */
	private String isWrite = "0";//是否生成日程安排
	private String isInserMsg = "0";//提醒---站内短信
	private String msg = "0";//提醒---消息提醒
	/**
	 * When false, the title button opens the action popup; when true it saves through judge. Only
	 * the edit item of the popup turns it on.
	 */
	private Boolean isEdit = false;//是否可编与辑
	private List<Attachment> fileBeans = new ArrayList<Attachment>();
	/**
	 * Comma-separated ids and asterisk-separated names of the attachments already on the server
	 * that are still kept in the list; getFile rebuilds both before every save.
	 */
	private String getAttachMentId = "";
	private String getAttachMentName = "";
	/**
	 * Set when the loaded meeting had attachments, so judge can tell "user removed all old
	 * attachments" (send empty attachment fields) from "there never were any".
	 */
	private Boolean fileFlag = false;
	private PhotoUtils photoUtils;
	private MyTaskTakersAdapter attachAdapter;
	private MyHorizontalScrollView attachScroll;
	private RelativeLayout relayoutcode;
	/**
	 * Records which popup item (1 to 5) was chosen last.
	 */
	private String doFlag = "";
	/**
	 * JSON holding the mark and sid of this meeting, built in getData and passed to the QR code
	 * screen.
	 */
	private String strJson = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting_apply);
		initView();
		setPortraitChangeListener();
		setListener();
		getData();
	}

	/**
	 * Binds every view, starts in read-only mode and creates the attachment adapter over the
	 * initially empty fileBeans list.
	 */
	private void initView() {
		title = (TextView) this.findViewById(R.id.textTitleName);
		titleLeft = (TextView) this.findViewById(R.id.textTitleRight);
		mName = (EditText) this.findViewById(R.id.mName);
		mTitle = (EditText) this.findViewById(R.id.mTitle);
		mApply = (TextView) this.findViewById(R.id.mApply);
		mTimeEnd = (TextView) this.findViewById(R.id.mTimeEnd);
		mTimeStart = (TextView) this.findViewById(R.id.mTimeStart);
		mRoom = (TextView) this.findViewById(R.id.mRoom);
		mNotePeo = (TextView) this.findViewById(R.id.mNotePeo);
		mAttendOut = (EditText) this.findViewById(R.id.mAttendOut);
		mAttendInner = (TextView) this.findViewById(R.id.mAttendInner);
		roomSpinnerText = (TextView)  this.findViewById(R.id.roomSpinnerText);
		applyPeoText = (TextView)  this.findViewById(R.id.applyPeoText);
		mRoomDevice = (TextView)  this.findViewById(R.id.mRoomDevice);
		mDescribe = (EditText)  this.findViewById(R.id.mDescribe);
		writeSch = (CheckBox)  this.findViewById(R.id.writeSch);
		msg_tip = (CheckBox)  this.findViewById(R.id.msg_tip);
		innser_msg_tip = (CheckBox)  this.findViewById(R.id.innser_msg_tip);
		title = (TextView) this.findViewById(R.id.textTitleName);
		mApplyBut = (ImageView) this.findViewById(R.id.mApplyBut);
		mNotePeoBut = (ImageView) this.findViewById(R.id.mNotePeoBut);
		applyPeoBut = (ImageView) this.findViewById(R.id.applyPeoBut);
		mInnerBut = (ImageView)  this.findViewById(R.id.mInnerBut);
		mRoomDeviceBut  = (ImageView) this.findViewById(R.id.mRoomDeviceBut);
		roomBut = (ImageView) this.findViewById(R.id.roomBut);
		fileBtn = (ImageView) this.findViewById(R.id.fileBtn);
		attachScroll = (MyHorizontalScrollView) this.findViewById(R.id.attachScroll);
		tipEdit1 = (EditText) this.findViewById(R.id.tipEdit1);
		tipEdit2 = (EditText) this.findViewById(R.id.tipEdit2);
		relayoutcode = (RelativeLayout) this.findViewById(R.id.relayoutcode);
		
		relayoutcode.setVisibility(View.VISIBLE);
		title.setText(R.string.meeting_detail);
		titleLeft.setText(getString(R.string.roletodo));
		isEdit = false;
		// Must be created before setTextColor is called below, because setTextColor configures and
		// redraws this adapter.
		attachAdapter = new MyTaskTakersAdapter(fileBeans, this,this);
		// Grey text and false switch all fields and picker buttons to read-only until the edit
		// item is chosen.
		setTextColor(getResources().getColor(R.color.textcolor_gray),isEdit);
	}

	/**
	 * Routes every clickable view to onClick and makes each reminder checkbox flip its matching
	 * flag.
	 */
	public void setListener(){
		mApplyBut.setOnClickListener(this);
		mTimeStart.setOnClickListener(this);
		mTimeEnd.setOnClickListener(this);
		mNotePeoBut.setOnClickListener(this);
		mInnerBut.setOnClickListener(this);
		mRoomDeviceBut.setOnClickListener(this);
		roomBut.setOnClickListener(this);
		applyPeoBut.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		relayoutcode.setOnClickListener(this);
		
		// The listeners flip the string flag on every change instead of reading the checked
		// argument, so a flag stays correct only while it starts equal to the checkbox state;
		// getData sets both together for that reason.
		writeSch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if(isWrite.equals("0")){
					isWrite = "1";
				}else {
					isWrite = "0";
				}
			}
		});
		msg_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if(msg.equals("0")){
					msg = "1";
				}else {
					msg = "0";
				}
			}
		});
		innser_msg_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if(isInserMsg.equals("0")){
					isInserMsg = "1";
				}else {
					isInserMsg = "0";
				}
			}
		});
		// Tapping an attachment in the strip opens the file action sheet through onItemListener.
		attachScroll.setOnItemClickListener(onItemListener);
	}
	
	/**
	 * Applies one text colour and one editable state to all form fields and picker buttons, then
	 * rebuilds the attachment strip with deletion enabled or disabled to match.
	 */
	public void setTextColor(int color,Boolean flag){
		mName.setTextColor(color);
		mName.setFocusable(flag);
		mName.setFocusableInTouchMode(flag);
		mTitle.setTextColor(color);
		mTitle.setFocusable(flag);
		mTitle.setFocusableInTouchMode(flag);
		mApplyBut.setClickable(flag);
		mApplyBut.setEnabled(flag);
		mNotePeoBut.setClickable(flag);
		mNotePeoBut.setEnabled(flag);
		applyPeoBut.setClickable(flag);
		applyPeoBut.setEnabled(flag);
		mInnerBut.setClickable(flag);
		mInnerBut.setEnabled(flag);
		mRoomDeviceBut.setClickable(flag);
		mRoomDeviceBut.setEnabled(flag);
		roomBut.setClickable(flag);
		roomBut.setEnabled(flag);
		fileBtn.setClickable(flag);
		fileBtn.setEnabled(flag);
		mApply.setTextColor(color);
		mApply.setFocusable(flag);
		mApply.setFocusableInTouchMode(flag);
		mTimeStart.setTextColor(color);
		mTimeStart.setEnabled(flag);
		mTimeStart.setFocusableInTouchMode(flag);
		mTimeEnd.setTextColor(color);
		mTimeEnd.setEnabled(flag);
		mTimeEnd.setFocusableInTouchMode(flag);
		mNotePeo.setTextColor(color);
		mNotePeo.setFocusable(flag);
		mNotePeo.setFocusableInTouchMode(flag);
		mAttendInner.setTextColor(color);
		mAttendInner.setFocusable(flag);
		mAttendInner.setFocusableInTouchMode(flag);
		mRoomDevice.setTextColor(color);
		mRoomDevice.setFocusable(flag);
		mRoomDevice.setFocusableInTouchMode(flag);
		applyPeoText.setTextColor(color);
		applyPeoText.setFocusable(flag);
		applyPeoText.setFocusableInTouchMode(flag);
		
		//附件
		attachAdapter.setDelet(flag);
		attachAdapter.notifyDataSetChanged();
		attachScroll.initDatas(attachAdapter);
	}
	
	/**
	 * Action popup for the title button, built once on first use and then reused.
	 */
	private PopupWindow mPopupWindow;
	
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	private void showPop() {
		if (mPopupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View view = inflater.inflate(R.layout.pop_meeting, null, false);
			TextView pop1 = (TextView) view.findViewById(R.id.meeting_pop1);
			TextView pop2 = (TextView) view.findViewById(R.id.meeting_pop2);
			TextView pop3 = (TextView) view.findViewById(R.id.meeting_pop3);
			TextView pop4 = (TextView) view.findViewById(R.id.meeting_pop4);
			TextView pop5 = (TextView) view.findViewById(R.id.meeting_pop5);
			View line1 = view.findViewById(R.id.view1);
			View line2 = view.findViewById(R.id.view2);
			View line3 = view.findViewById(R.id.view3);
			View line4 = view.findViewById(R.id.view4);
			
			// Requires the launching intent to carry a "status" extra; any value other than "1" to
			// "5" shows all five items.
			String str = this.getIntent().getStringExtra("status");
			if(str.equals("1")){
				line4.setVisibility(View.GONE);
				pop5.setVisibility(View.GONE);
			}else if(str.equals("2")){
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				pop1.setVisibility(View.GONE);
				pop2.setVisibility(View.GONE);
				pop3.setVisibility(View.GONE);
			}else if(str.equals("3")){
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				pop1.setVisibility(View.GONE);
				pop2.setVisibility(View.GONE);
				pop3.setVisibility(View.GONE);
				pop4.setVisibility(View.GONE);
			}else if(str.equals("4")){
				line4.setVisibility(View.GONE);
				pop5.setVisibility(View.GONE);
			}else if(str.equals("5")){
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				pop5.setVisibility(View.GONE);
				pop1.setVisibility(View.GONE);
				pop2.setVisibility(View.GONE);
				pop3.setVisibility(View.GONE);
			}
			
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 设置弹框属性,使其获取焦点，让背景点不了
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);

			// 设置弹出和退出的背景
			// 不设置的话，弹框的背景可能是全透明的，无法取消弹框
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), (Bitmap) null));
			
			pop1.setOnClickListener(this);
			pop2.setOnClickListener(this);
			pop3.setOnClickListener(this);
			pop4.setOnClickListener(this);
			pop5.setOnClickListener(this);
		}
		// 显示在标题栏下方右侧
		mPopupWindow.showAtLocation(titleLeft, Gravity.RIGHT|Gravity.TOP, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())+DisplayUtil.getStatusBarHeight(getApplicationContext()));
	}
	
	/**
	 * Validates the edited form in a fixed order, showing the first failing check as a toast and
	 * stopping; only when every check passes does it choose one of three save paths by the
	 * attachment state.
	 */
	public void judge(){
		if(mName.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.meetingTip1));
            return;
		}
		if(mTitle.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.meetingTip2));
            return;
		}
		if(mApply.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.meetingTip3));
             return;
		}
		// Both times are parsed with DateUtils format 11 and compared as numbers; a start later
		// than the end stops the save.
		if(DateUtils.getStringToDate(mTimeStart.getText().toString(), 11)>DateUtils.getStringToDate(mTimeEnd.getText().toString(), 11)){
			ShowToast(getString(R.string.schTip1));
            return;
		}
		if(mTimeStart.getText().toString().trim().isEmpty()||mTimeEnd.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.meetingTip4));
            return;
		}
		if(roomSpinnerText.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.meetingTip5));
            return;
		}
		// A recorder may only be set when its id equals the applicant id; an empty recorder field
		// skips this check.
		if(!mNotePeo.getText().toString().trim().isEmpty()&&!applyPeoUserId.equals(noteId)){
			ShowToast(getString(R.string.MeetingTip5));
            return;
		}
		if(applyPeoText.getText().toString().isEmpty()){
			ShowToast("请填写审批管理员");
            return;
		}
		// isNum accepts an empty string, so a blank reminder hour or minute passes here and is
		// then left out by sendData.
		if(!isNum(tipEdit1.getText().toString().trim())){
			ShowToast("提醒时间请填写数字");
            return;
		}
		if(!isNum(tipEdit2.getText().toString().trim())){
			ShowToast("提醒时间请填写数字");
            return;
		}
		
		// Any item in the list, old or newly picked, goes through getFile, which decides whether
		// an upload is needed. An empty list with fileFlag set means every loaded attachment was
		// removed, so sendData is told to clear the attachment fields; otherwise nothing about
		// attachments is sent.
		if(fileBeans.size()!=0){  //有附件的情况,包括新加入和新加入与原有的混合情况
			getFile();
		}else if(fileBeans.size()==0&&fileFlag){//无新加入但删除了所有原来的
			sendData(null, true);
		}else {                                //原来无附件且无新加入
			sendData(null, false);
		}
	}
	
	/**
	 * Fetches the meeting by sid and copies each field of the reply's "object" into the views and
	 * the id fields that sendData posts later; the progress dialog is dismissed at the end of
	 * onSuccess or in onFailure.
	 */
	public void getData(){
		RequestParams params = new RequestParams();
		params.put("sid",getIntent().getStringExtra("sid"));
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet(Info.MeetingDetail, params, new RequestListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				JSONObject json = JSON.parseObject(arg0.toString());
				
				// The QR payload is built from the intent sid, not from the reply, so it is ready
				// as soon as any reply arrives.
				JSONObject json1 = new JSONObject();
				json1.put("mark", "SID_MEETING");
				json1.put("sid",getIntent().getStringExtra("sid"));
				strJson = json1.toString();

				json = json.getJSONObject("object");
				mName.setText(json.getString("meetName"));
				mTitle.setText(json.getString("subject"));
				mApply.setText(json.getString("userName"));
				applyPeoUserId = json.getString("uid");
				mTimeStart.setText(json.getString("startTime"));
				mTimeEnd.setText(json.getString("endTime"));
				roomId = json.getString("meetRoomId");
				roomSpinnerText.setText(json.getString("meetRoomName"));
				mNotePeo.setText(json.getString("recorderName"));
				// The recorder id is only taken when a recorder name is present, so noteId stays
				// empty for a meeting without a recorder.
				if(!json.getString("recorderName").isEmpty()){
					noteId = json.getString("recorderId");
				}
				applyPeoText.setText(json.getString("managerName"));
				mId = json.getString("managerId");
				mAttendOut.setText(json.getString("attendeeOut"));
				mAttendInner.setText(json.getString("attendeeName"));
				// Both the id list and the name list are kept so that a save without reopening the
				// attendee chooser still posts the loaded attendees.
				inAttentId = json.getString("attendee");
				inAttentStr = json.getString("attendeeName");
				mRoomDevice.setText(json.getString("equipmentNames"));
				deviceStr = json.getString("equipmentNames");
				deviceId =  json.getString("equipmentIds");
				if(json.getString("isWriteCalednar").equals("0")){
					writeSch.setChecked(false);
					writeSch.setSelected(false);
					isWrite = "0";
				}else {
					writeSch.setChecked(true);
					writeSch.setSelected(true);
					isWrite = "1";
				}
				if(json.getString("sms2Remind").equals("0")){
					msg_tip.setChecked(false);
					msg_tip.setSelected(false);
					msg = "0";
				}else {
					msg_tip.setChecked(true);
					msg_tip.setSelected(true);
					msg = "1";
				}
				if(json.getString("smsRemind").equals("0")){
					innser_msg_tip.setChecked(false);
					innser_msg_tip.setSelected(false);
					isInserMsg = "0";
				}else{
					innser_msg_tip.setChecked(true);
					innser_msg_tip.setSelected(true);
					isInserMsg = "1";
				}
				mDescribe.setText(json.getString("meetDesc"));
				// A non-empty attachmentId marks that old attachments exist; getAttachFile then
				// replaces fileBeans with the reply's attachmentList.
				if(!json.getString("attachmentId").isEmpty()){
					fileFlag =true;
					getAttachFile(json);
				}
				tipEdit1.setText(json.getString("resendHour"));
				tipEdit2.setText(json.getString("resendMinute"));
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Object arg0) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	
	
	/**
	 * Posts the whole form to the update endpoint. attachs carries the records returned by a fresh
	 * upload or is null, and dateQuery set to true forces empty attachment fields. On a reply
	 * whose flag is "true" the screen is closed, otherwise the server message is shown.
	 */
	public void sendData(List<Attachment> attachs, Boolean dateQuery){
		RequestParams params = new RequestParams();
		params.put("sid",getIntent().getStringExtra("sid"));
		String url = Info.MeetingUpdate;
		//基本信息:
		params.put("meetName", mName.getText().toString().trim());
		params.put("startTime", mTimeStart.getText().toString().trim());
		params.put("endTime", mTimeEnd.getText().toString().trim());
		params.put("subject", mTitle.getText().toString().trim());
		params.put("managerId", mId);
		
		//隐藏
		params.put("meetRoomId",roomId);
		params.put("uid",applyPeoUserId);
		params.put("recorderId",noteId);
		params.put("attendee", inAttentId.trim());
		params.put("attendeeOut", mAttendOut.getText().toString().trim());
		params.put("meetDesc", mDescribe.getText().toString().trim());
		params.put("equipmentIds", deviceId);
		params.put("equipmentNames", deviceStr);
		
		params.put("isWriteCalednar", isWrite);
		params.put("smsRemind", isInserMsg);
		params.put("sms2Remind", msg);
		
		//提醒时间(小时/分钟),为空时不传
		if (!tipEdit1.getText().toString().trim().isEmpty()) {
			params.put("resendHour", tipEdit1.getText().toString().trim());
		}
		if (!tipEdit2.getText().toString().trim().isEmpty()) {
			params.put("resendMinute", tipEdit2.getText().toString().trim());
		}
		
		
		// Each uploaded record is encoded as aid@ym_attachId followed by a comma, and each name is
		// followed by an asterisk. For example two uploads with aid 3, ym 2001, attachIds x and y
		// give "3@2001_x,3@2001_y," and the kept old ids from getFile are appended after them.
		if(attachs!=null && attachs.size()!=0){
			String attachIds = "";
			String attachNames = "";
			for (int i = 0; i < attachs.size(); i++) {
				attachIds = attachIds + attachs.get(i).getAid() + "@" + attachs.get(i).getYm() + "_"
						+ attachs.get(i).getAttachId()  + ",";
				attachNames = attachNames + attachs.get(i).getAttachName() + "*";
			}
			//有新上传的附件
			if (!getAttachMentName.isEmpty()) {//追加保留的原有附件
				attachIds = attachIds + getAttachMentId;
				attachNames = attachNames + getAttachMentName;
			}
			params.put("attachmentName", attachNames);
			params.put("attachmentId", attachIds);
		}
		
		// 无新上传附件,只保留原有附件
		if (attachs == null && !getAttachMentId.isEmpty()) { //直接将原有值带回服务器即可
			params.put("attachmentName", getAttachMentName);
			params.put("attachmentId", getAttachMentId);
		}
		
		// 全部删除附件原有的，直接将attachmentName和attachmentId传空
		if (dateQuery) {
			params.put("attachmentName", "");
			params.put("attachmentId", "");
		}
		
		RequestPost_Host(url, params, new RequestListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				LogUtil.e("hpp", arg0.toString());
				JSONObject json = JSON.parseObject(arg0.toString());
				if (json.getString("flag").equals("true")) {
					AppManager.getAppManager().finishActivity();
				}else {
					ShowToast(json.getString("msg"));
				}
			}
			
			@Override
			public void onFailure(Object arg0) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/**
	 * Handles both the form's own buttons and the items of the action popup, which registers this
	 * activity as their listener. The picker buttons start activities for results 101 to 105 and
	 * 1, which onActivityResult matches by the same codes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mApplyBut:
			Intent apply = new Intent(this,ChoosePeoIMActivity.class);
			apply.putExtra("select", "true");
			startActivityForResult(apply, 101);
			break;
		case R.id.roomBut:
			Intent room = new Intent(this,MeetingRoomActivity.class);
			room.putExtra("roomId", roomId);
			startActivityForResult(room, 105);
			break;
		case R.id.mInnerBut:
			Intent mInner = new Intent(this,ChoosePeoActivity.class);
			mInner.putExtra("request", 1);
			// Passes the current attendee list so the chooser can show earlier picks; it returns
			// through request code 1.
			mInner.putExtra("userBeanPeo", (Serializable) userBeanPeo);
			startActivityForResult(mInner, 1);
			break;
		case R.id.mNotePeoBut:
			Intent note  = new Intent(this,ChoosePeoIMActivity.class);
			note.putExtra("select", "true");
			startActivityForResult(note, 102);
			break;
		case R.id.mRoomDeviceBut:
			Intent meetingdevice = new Intent(this,MeetingDeviceActivity.class);
			meetingdevice.putExtra("equipDevice", deviceId);
			startActivityForResult(meetingdevice, 103);
			break;
		case R.id.mTimeStart:
			SelectTime timeStart = new SelectTime(this);
			timeStart.showTimerPicker(R.layout.dialog_timepicker, mTimeStart);
			break;
		case R.id.mTimeEnd:
			SelectTime timeEnd = new SelectTime(this);
			timeEnd.showTimerPicker(R.layout.dialog_timepicker, mTimeEnd);
			break;
		case R.id.applyPeoBut:
			Intent applyPeo = new Intent(this,MeetingApplyPeoActivity.class);
			applyPeo.putExtra("userpeoId",mId);
			startActivityForResult(applyPeo, 104);
			break;
		// The same button either opens the action popup or, in edit mode, validates and saves.
		case R.id.textTitleRight:
			if(isEdit){
				judge();
			}else {
				showPop();
			}
			break;
		// Popup items 1, 2 and 5 send status codes "2", "4" and "5" through prove; item 3 enters
		// edit mode and item 4 asks before deleting.
		case R.id.meeting_pop1:
			doFlag = "1";
			mPopupWindow.dismiss();
			prove("2");
			break;
		case R.id.meeting_pop2:
			doFlag = "2";
			mPopupWindow.dismiss();
			prove("4");
			break;
		case R.id.meeting_pop3:
			doFlag = "3";
			mPopupWindow.dismiss();
			// Switching to edit mode relabels the title button as save and unlocks the fields with
			// black text.
			isEdit = true;
			titleLeft.setText(R.string.save);
			setTextColor(getResources().getColor(R.color.textcolor_black),isEdit);
			break;
		case R.id.meeting_pop4:
			doFlag = "4";
			mPopupWindow.dismiss();
			deleteJudge();
			break;
		case R.id.meeting_pop5:
			doFlag = "5";
			mPopupWindow.dismiss();
			prove("5");
			break;
			
		// Opens the QR code screen with strJson, which is still empty if getData has not succeeded
		// yet.
		case R.id.relayoutcode:
			Intent intent = new Intent(this, QRCodeGenerateActivity.class);
			intent.putExtra("strJson", strJson);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//审批操作
	public void prove(final String opera){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("status", opera);
		params.put("sid",getIntent().getStringExtra("sid"));
		RequestGet(Info.MeetingPro, params, new RequestListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject json = JSON.parseObject(arg0.toString());
				if(json.getBoolean("flag")){
					ShowToast(getString(R.string.success));
				}else {
					ShowToast(json.getString("msg"));
					
				}
			}
			
			@Override
			public void onFailure(Object arg0) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	
	
	/**
	 * Asks for confirmation in a dialog and only calls delete when the user confirms.
	 */
	public void deleteJudge() {
		MyDialogTool.showCustomDialog(MeetingManagerDetailActivity.this, getString(R.string.meeting_tip),
				new MyDialogTool.DialogCallBack() {

					@Override
					public void setOnConfrimListener() {
						delete();
					}

					@Override
					public void setOnCancelListener() {
					}
				});
	}
	
	/**
	 * Deletes the meeting by sid; on a reply whose flag is "true" it shows the server message and
	 * closes the screen, otherwise shows a generic failure toast.
	 */
	public void delete(){
		RequestParams params = new RequestParams();
		params.put("sid",getIntent().getStringExtra("sid"));
		RequestGet(Info.MeetingDelete, params, new RequestListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				JSONObject json = JSON.parseObject(arg0.toString());
				if (json.getString("flag").equals("true")) {
					ShowToast(json.getString("msg"));
					AppManager.getAppManager().finishActivity();
				}else {
					ShowToast(getString(R.string.delfail));
				}
			}
			
			@Override
			public void onFailure(Object arg0) {
			}
		});
	}
	
	/*6.0动态照相权限*/
	@PermissionSuccess(requestCode = 100)
	private void takePicture() {
		photoUtils.takePicture(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// 已获得相机权限时拍照
			if (Build.VERSION.SDK_INT >= 23 && this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
		
		// A null result only stops the picker codes above 100; codes 1, 3, 4 and 5 continue with
		// null data, which case 1 handles by reading the shared selection map.
		if (data == null && requestCode > 100) {
			return;
		}
		switch(requestCode){
		case 101:
			// The person pickers return a serializable userBean whose string form is parsed back
			// into a UserBean to read its name and uid.
			UserBean apply = JSON.parseObject(data.getSerializableExtra("userBean").toString(),UserBean.class);
			applyPeoStr = apply.getUserName();
			applyPeoUserId = apply.getUid();
			mApply.setText(applyPeoStr);
			break;
		case 102:
			UserBean note = JSON.parseObject(data.getSerializableExtra("userBean").toString(),UserBean.class);
			noteStr = note.getUserName();
			noteId = note.getUid();
			mNotePeo.setText(noteStr);
			break;
		case 103:
			deviceId = data.getStringExtra("strId");
			deviceStr = data.getStringExtra("str");
			mRoomDevice.setText(deviceStr);
			break;
		case 104:
			mStr = data.getStringExtra("applyPeoName");
			mId = data.getStringExtra("applyPeoId");
			applyPeoText.setText(mStr);
			break;
		case 105:
			roomStr = data.getStringExtra("deviceName");
			roomId = data.getStringExtra("deviceId");
			roomSpinnerText.setText(roomStr);
			break;
		// Rebuilds the attendee list either from the returned "user" array or, with no data, from
		// the shared selection map, keeping the old list when that map is empty.
		case 1:
		if (data != null) {
			userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
		}else {
			data1 = SelectDataImpl.getSelectIntence();
			if (data1.getMapData().isEmpty()) {
				break;
			}
			if (userBeanPeo != null && userBeanPeo.size()>0) {
				userBeanPeo.clear();
			}
			Iterator<Map.Entry<String, UserBean>> it_object = data1.getMapData().entrySet().iterator();
			while (it_object.hasNext()) {
				Map.Entry<String, UserBean> entry = it_object.next();
				userBeanPeo.add(entry.getValue());
			}
		}
		// Joins names and uids with commas and no trailing comma; for example users A with uid 7
		// and B with uid 9 give "A,B" and "7,9".
		if (userBeanPeo != null) {
			inAttentId = "";
			inAttentStr = "";
			for(int i = 0;i < userBeanPeo.size();i++){
				inAttentStr = inAttentStr + userBeanPeo.get(i).getUserName();
				inAttentId = inAttentId + userBeanPeo.get(i).getUid();
				if (i < userBeanPeo.size()-1) {
					inAttentStr = inAttentStr + ",";
					inAttentId = inAttentId + ",";
				}
			}
		}
		mAttendInner.setText(inAttentStr);
		break;
		// Codes 3, 4 and 5 are the photo helper's own requests, handed back so it can report
		// picked files through onPhotoResult.
		case 3:
			photoUtils.onActivityResult(MeetingManagerDetailActivity.this, requestCode, resultCode, data);
			break;
		case 4:
			photoUtils.onActivityResult(MeetingManagerDetailActivity.this, requestCode, resultCode, data);
			break;
		case 5:
			photoUtils.onActivityResult(MeetingManagerDetailActivity.this, requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tapping an attachment opens the file action sheet with isDown "1", so the download button
	 * stays visible.
	 */
	MyHorizontalScrollView.OnItemClickListener onItemListener = new MyHorizontalScrollView.OnItemClickListener() {
		@Override
		public void onClick(View view, int pos) {
			LogUtil.e("TAG_GSB","pos==="+pos);
			showpop(fileBeans, fileBeans.get(pos), pos, false,"1");
		}
	};
	
	/**
	 * Replaces fileBeans with the server's attachment list, marks each entry as old so getFile
	 * keeps rather than uploads it, and builds a fresh adapter because the previous one was built
	 * over the old list object.
	 */
	public void getAttachFile(JSONObject json){
		fileBeans = JSON.parseArray(json.getString("attachmentList"), Attachment.class);
		if (fileBeans == null || fileBeans.size() == 0) {
			
		}else {
			for (int i = 0; i < fileBeans.size(); i++) {
				Attachment fileBean = fileBeans.get(i);
				fileBean.setOld(true);
				setAttachment(fileBean);
			}
		}
		attachAdapter = new MyTaskTakersAdapter(fileBeans, this, this);
		attachScroll.initDatas(attachAdapter);
	}
	
	/**
	 * 添加附件
	 */
	public void addimage(View view){
		showPopd(photoUtils);
	}
	
	/**
	 * Creates the photo helper whose callback appends each returned path to fileBeans as a new
	 * attachment. The name is the text after the last slash, so "/sdcard/DCIM/a.jpg" becomes
	 * "a.jpg", and old is false so getFile will upload it.
	 */
	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> uri) {
				
				if (uri != null) {
					if (uri.size() != 0) {
						for (String key : uri.values()) {
							String name = key.substring(key.lastIndexOf("/") + 1);
							Attachment attachment = new Attachment();
							attachment.setFile_real_path(key);
							attachment.setAttachName(name);
							attachment.setOld(false);
							fileBeans.add(attachment);
						}
						attachAdapter.notifyDataSetChanged();
						attachScroll.initDatas(attachAdapter);
					}
				}
			}
			@Override
			public void onPhotoCancel() {
			}
		});
	}
	
	@Override
    public void setDate(List<Attachment> relationTask) {
        attachScroll.initDatas(attachAdapter);
    }
	
	/**
	 * Splits fileBeans into old and new entries, rebuilding getAttachMentId and getAttachMentName
	 * from the old ones in the same aid@ym_attachId format that sendData uses. Any new entry leads
	 * to an upload, whose callback calls sendData; with only old entries it saves at once and
	 * keeps them.
	 */
	public void getFile(){
		getAttachMentId = "";
		getAttachMentName = "";
		Boolean flag = false;
		Boolean flag1 = false;
		for (int i = 0; i < fileBeans.size(); i++) {
			if(!fileBeans.get(i).getOld()){
				flag1 = true;
			}else {
				flag = true;
				getAttachMentId = getAttachMentId + fileBeans.get(i).getAid() + "@" + fileBeans.get(i).getYm() + "_"
						+ fileBeans.get(i).getAttachId()  + ",";
				getAttachMentName = getAttachMentName + fileBeans.get(i).getAttachName() + "*";
			}
		}
		// Both halves of this condition need flag1, so an upload happens whenever at least one new
		// entry exists; since judge only calls this with a non-empty list, one of the two branches
		// always runs.
		if (flag1&&flag||flag1&&!flag) {//有新加的附件(可能同时有原有附件)
			upLoadData();
		}else if (!flag1&&flag) {
			sendData(null,false);
		}
	}
	
	/**
	 * Uploads the new attachments under module "meeting" and a company value of "xoa" plus the
	 * stored companyId, then passes the returned records to sendData. The file array has one slot
	 * per list entry, and slots for old entries are left null.
	 */
	private void upLoadData() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("module", "meeting");
		File[] files = new File[fileBeans.size()];
		for (int i = 0; i < fileBeans.size(); i++) {
			if(!fileBeans.get(i).getOld()){
				files[i] = new File(fileBeans.get(i).getFile_real_path().toString());
			}
		}
		params.put("file", files );
		params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
		RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {

			@Override
			public void onSuccess(Object str) {
				JSONObject json = JSON.parseObject(str.toString());
				List<Attachment> attachs = JSON.parseArray(json.getJSONArray("obj").toString(),Attachment.class);
				sendData(attachs,false);
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object str) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	/**
	 * Matches the whole string against zero or more digits, so "12" and "" pass while "1.5" and
	 * "-3" fail.
	 */
	public Boolean isNum(String num){
		Boolean isNum = true;
		Pattern pattern = Pattern.compile("[0-9]*");  
		Matcher isNum1 = pattern.matcher(num);
		if( !isNum1.matches() ){
			isNum = false;
		}
		return isNum;
	}
	/**
	 * Bottom sheet offering gallery, camera or file as the source of a new attachment; the screen
	 * is dimmed to half while it is open and restored on every dismissal path.
	 */
	public  void showPopd(final PhotoUtils photoUtils) {
		CloseKeyBoard();
		View view = View.inflate(this, R.layout.item_addfile, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SelectPicPopupWindow弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		final LinearLayout photoFile = (LinearLayout) view.findViewById(R.id.photo_file);
		final LinearLayout playPhotoFile = (LinearLayout) view.findViewById(R.id.play_photo_file);
		final LinearLayout fileAdd = (LinearLayout) view.findViewById(R.id.file_add);
		
		btnSubmit.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						backgroundAlpha(1f);
					}
				});

		photoFile.setOnClickListener(new OnClickListener() {// 从相册中获取

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						backgroundAlpha(1f);
						photoUtils.selectActivity(MeetingManagerDetailActivity.this);
					}
				});

		playPhotoFile.setOnClickListener(new OnClickListener() {//拍照

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						backgroundAlpha(1f);
						// The camera is not opened here; PermissionGen asks for the permission
						// with code 100, and takePicture runs once it is granted.
						PermissionGen.needPermission(MeetingManagerDetailActivity.this, 100, Manifest.permission.CAMERA);
					}
				});

		fileAdd.setOnClickListener(new OnClickListener() {//文件

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						backgroundAlpha(1f);
						photoUtils.selectFileActivity(MeetingManagerDetailActivity.this);
					}
				});
	}
	
	/**
	 * popwindow 显示
	 */
	@Override
	public void showpop(final List<Attachment> fileBeans, final Attachment fileBean,
			final int position, boolean isState,String isDown) {
		View view = View.inflate(this, R.layout.pop_file, null);
		final PopupWindow mPopupWindows = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		if (mPopupWindows.isShowing()) {
			return;
		}
		mPopupWindows.setFocusable(true);
		mPopupWindows.setAnimationStyle(R.style.AnimBottom);
		mPopupWindows.setOutsideTouchable(true);
		mPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SelectPicPopupWindow弹出窗体的背景
		mPopupWindows.setBackgroundDrawable(dw);
		mPopupWindows.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		Button preview = (Button) view.findViewById(R.id.pop_file_preview);
		Button forward = (Button) view.findViewById(R.id.pop_file_forward);
		Button download = (Button) view.findViewById(R.id.pop_file_download);
		Button wps = (Button) view.findViewById(R.id.pop_file_wps);
		Button cancel = (Button) view.findViewById(R.id.pop_file_cancel);
		
		View line = view.findViewById(R.id.line2);
		line.setVisibility(View.VISIBLE);
		
		forward.setText(getString(R.string.base_forward));
		
		//isDown不为空且不为1时隐藏下载
		if( (!TextUtils.isEmpty(isDown)) && (!isDown.equals("1")) ){
			download.setVisibility(View.GONE);
		}

		preview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showfile(fileBeans, fileBean, position);
				mPopupWindows.dismiss();
				backgroundAlpha(1f);
			}
		});

		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckFile("chooseintent", fileBean);
								
				mPopupWindows.dismiss();
				backgroundAlpha(1f);
			}
		});

		wps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_wps = new Intent(MeetingManagerDetailActivity.this, DownloadActivity.class);
				// The stored file path is passed through FileNameDecode before being used as the
				// download URL, together with the name, mime type and size the download screen
				// needs.
				intent_wps.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path()));
				intent_wps.putExtra("filename", fileBean.getAttachName());
				intent_wps.putExtra("mime", fileBean.getFile_mimetype());
				intent_wps.putExtra("size", fileBean.getSize());
				intent_wps.putExtra("location_folder", "down");
				startActivity(intent_wps);
			}
		});

		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				attachshow(fileBean, "down");
				mPopupWindows.dismiss();
				backgroundAlpha(1f);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				backgroundAlpha(1f);
			}
		});
	}
	
	//重写back(),退出时清空选择数据
	@Override
	public void back(View view) {
		super.back(view);
		if (data1 != null && data1.getMapData() != null) {
			data1.removeMap();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
