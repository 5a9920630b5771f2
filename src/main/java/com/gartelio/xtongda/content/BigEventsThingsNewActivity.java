/*
 * Creates a new timeline event note or shows an existing one, depending on the "flag" extra. With
 * "new", the fields start editable and the title-bar action saves. With any other flag, the fields
 * start grey and read-only and are filled by getEventDetails. In that case the action appears only
 * after loading, and only if the "prove" extra is "true". The first tap on the action turns on
 * editing. The next tap runs sendData, which validates the input, posts it to the add or update
 * endpoint, and closes the screen when the reply's flag is "true".
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

/*
 * 大事记 对事记 编辑查看 备注
 */
public class BigEventsThingsNewActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleRight,title,mTimeStart,mTimeEnd;
    private EditText mTitle,mDescribe;
    /**
     * flag selects the mode ("new" or "detail"), uuidStr identifies the event being viewed, and
     * haveProEdit holds the "prove" extra as a string that is only compared with "true".
     */
    private String flag="detail", uuidStr="",haveProEdit="";
    private View view;
    private LinearLayout typeLayout, edit_layout,check_layout;
    private Button event_manager,event_look;
    /**
     * Stays true while a detail view is still read-only. The first tap on the title action sets it
     * false, and nothing sets it back, so later taps submit.
     */
    private Boolean isEdit=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigevent_new);
		// Read before initView because initView chooses the action label and field state from it.
		flag=getIntent().getStringExtra("flag");
		initView();
        // Runs after initView, so the caller's "title" extra replaces the default detail label
        // that initView sets.
        title.setText(getIntent().getStringExtra("title"));
		if(flag.equals("detail")) {
			uuidStr=getIntent().getStringExtra("uuid");
			haveProEdit=getIntent().getStringExtra("prove");
			getEventDetails();
		}
	}

	void initView(){
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        mTimeStart = (TextView) findViewById(R.id.mTimeStart);
        mTimeEnd = (TextView) findViewById(R.id.mTimeEnd);
        mTitle = (EditText) findViewById(R.id.mTitle);
        mDescribe=(EditText)findViewById(R.id.mDescribe);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
        event_look=(Button)findViewById(R.id.event_look);
        event_manager=(Button)findViewById(R.id.event_manager);
        view=findViewById(R.id.view1);
        // These parts of the shared layout start hidden, and nothing in this class makes them
        // visible again.
        view.setVisibility(View.GONE);
        event_manager.setVisibility(View.GONE);
        event_look.setVisibility(View.GONE);
        edit_layout.setVisibility(View.GONE);
        check_layout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        titleRight.setOnClickListener(this);
        mTimeStart.setOnClickListener(this);
        mTimeEnd.setOnClickListener(this);
        event_look.setOnClickListener(this);
        if(flag.equals("new")){
            titleRight.setText(R.string.save);
            titleRight.setVisibility(View.VISIBLE);
        }else{
            titleRight.setText(R.string.editorMsg);
            titleRight.setVisibility(View.GONE);
            // Grey text plus no focus keeps the detail view read-only until the user chooses edit.
            setMyTextColor(getResources().getColor(R.color.textcolor_gray),false);
        }
        title.setText(R.string.detail);
	}

    /**
     * Applies one color and one focusability to all four inputs. Turning focus off stops the
     * EditTexts from taking keyboard input. The two time fields open a picker on click instead, so
     * onClick guards them separately.
     */
    public void setMyTextColor(int color,Boolean isFocuble){
        mTitle.setTextColor(color);
        mTitle.setFocusable(isFocuble);
        mTitle.setFocusableInTouchMode(isFocuble);
        mTimeEnd.setTextColor(color);
        mTimeEnd.setFocusable(isFocuble);
        mTimeEnd.setFocusableInTouchMode(isFocuble);
        mTimeStart.setTextColor(color);
        mTimeStart.setFocusable(isFocuble);
        mTimeStart.setFocusableInTouchMode(isFocuble);
        mDescribe.setTextColor(color);
        mDescribe.setFocusable(isFocuble);
        mDescribe.setFocusableInTouchMode(isFocuble);
    }

    // 获取大事件备注 详细
    public void getEventDetails() {
		// The progress dialog is closed in both callbacks, so it never stays up after the request
		// ends.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("uuid", uuidStr);
		RequestGet("/timeLineEvent/getEventDetailByUuid", params, new RequestListener() {

					@Override
					public void onSuccess(Object object) {
						DialogUtil.getInstance().dismissProgressDialog();
						JSONObject jsonObject=JSON.parseObject(object.toString());
							// Expects the reply's "object" to carry title, startTime, endTime and
							// content strings, which are copied straight into the fields.
							JSONObject objects = jsonObject.getJSONObject("object");
							mTitle.setText(objects.getString("title"));
							mTimeStart.setText(objects.getString("startTime"));
							mTimeEnd.setText(objects.getString("endTime"));
							mDescribe.setText(objects.getString("content"));
                            // Editing is offered only after the details arrive and only when the
                            // caller passed "true". A "new" screen never reaches here.
                            if(haveProEdit.equals("true")){
                                titleRight.setVisibility(View.VISIBLE);
                            }
					}

					@Override
					public void onFailure(Object object) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
	}


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.textTitleRight:
                // In detail mode the first tap switches to edit mode without sending anything. In
                // new mode, or once editing, the tap submits.
                if(flag.equals("detail")&&isEdit){
                    isEdit=false;
                    titleRight.setText(R.string.save);
                    setMyTextColor(getResources().getColor(R.color.textcolor_black),true);
                }else{
                    sendData();
                }
                break;
            case R.id.event_look:
                // Passes the current uuidStr, which is empty in new mode because only detail mode
                // assigns it.
                Intent intent=new Intent(this,BigEventTimeActivity.class);
                intent.putExtra("uuid",uuidStr);
                startActivity(intent);
                break;
            case R.id.mTimeStart:
                // While a detail view is still read-only the picker is suppressed. In new mode the
                // picker always opens.
                if(flag.equals("detail")&&isEdit) break;
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, mTimeStart);
                break;
            case R.id.mTimeEnd:
                if(flag.equals("detail")&&isEdit) break;
                new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, mTimeEnd);
                break;
        }
    }

    public void sendData(){
        // The title is trimmed before the check, so a title of only spaces is rejected.
        if(mTitle.getText().toString().trim().isEmpty()){
            ShowToast(getString(R.string.toastTip));
            return;
        }
        // Both times are parsed with DateUtils format code 11 into longs so they can be compared
        // numerically. For example, a start later than the end gives start > end, shows schTip1
        // and sends nothing.
        long start=DateUtils.getStringToDate(mTimeStart.getText().toString(),11);
        long end=DateUtils.getStringToDate(mTimeEnd.getText().toString(),11);
        // The checks run in order: time order, then empty times, then the description. The
        // description is checked without trimming, unlike the title.
        if(start>end){
            //结束时间早于开始时间
            ShowToast(getString(R.string.schTip1));
        }else if(mTimeStart.getText().toString().trim().isEmpty()||mTimeEnd.getText().toString().trim().isEmpty()){
            ShowToast(getString(R.string.chooseTime));
        }else if(mDescribe.getText().toString().isEmpty()){
            ShowToast(getString(R.string.schTip3));
        }else {
            //正确
            DialogUtil.getInstance().showProgressDialog(BigEventsThingsNewActivity.this);
            RequestParams params=new RequestParams();
            String url;
            // Both endpoints receive the id as "uuid". A new entry sends the "eventUuid" extra it
            // belongs to, while an update sends this event's own uuid.
            if(flag.equals("new")){
                url="/timeLineEvent/addEventInfor";
                params.put("uuid",getIntent().getStringExtra("eventUuid"));
            }else{
                url="/timeLineEvent/updateInfor";
                params.put("uuid",uuidStr);
            }
            params.put("title",mTitle.getText().toString());
            params.put("startTime",mTimeStart.getText().toString());
            params.put("endTime",mTimeEnd.getText().toString());
            params.put("content",mDescribe.getText().toString());

            RequestGet(url, params, new RequestListener() {
                @Override
                public void onSuccess(Object o) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    JSONObject jsonObject=JSON.parseObject(o.toString());
                    // Only a "true" flag closes the screen. Any other reply just closes the dialog
                    // and leaves the form open with no message.
                    if(jsonObject.getString("flag").equals("true")){
                        AppManager.getAppManager().finishActivity();
                    }
                }

                @Override
                public void onFailure(Object object) {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            });
        }
    }



}
