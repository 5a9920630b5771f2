/*
 * Shows three on/off switches for the AI assistant and keeps each switch's state in Cfg under the
 * keys "greet", "approval" and "rouse". In those keys "0" means on and "1" means off, and a
 * missing key reads as "1". initView restores the switches from those keys, then initEvent
 * attaches listeners that write each later toggle straight back to Cfg. Tapping the right title
 * text reads the three stored values and sends them to the server with RequestGet, and the screen
 * closes only when the reply's flag is true. Turning on the approval switch, at startup or by
 * hand, also asks for any of five runtime permissions not yet granted.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.view.UISwitchButton;

import java.util.ArrayList;

public class AISettingActivity extends BaseActivity {

	private TextView title;
	private TextView titleRight;
	UISwitchButton slipButton1;
	UISwitchButton slipButton2;
	UISwitchButton slipButton3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ai_setting);
		initView();
	}

	private void initView() {
		
		title = (TextView) findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		slipButton1=(UISwitchButton) findViewById(R.id.selectbt1);
		slipButton2=(UISwitchButton) findViewById(R.id.selectbt2);
		slipButton3=(UISwitchButton) findViewById(R.id.selectbt3);
		titleRight.setText(R.string.text_right);
		title.setText("小卓AI设置");
		String greet=Cfg.loadStr(this, "greet", "1");
		String approval=Cfg.loadStr(this, "approval", "1");
		String rouse=Cfg.loadStr(this, "rouse", "1");
		// Any stored value other than "0", including an empty one, leaves the switch off. For
		// example, a missing key yields the default "1", so the switch starts unchecked.
		if (!TextUtils.isEmpty(greet) && greet.equals("0")) {
			slipButton1.setChecked(true);
		}else {
			slipButton1.setChecked(false);
		}
		if (!TextUtils.isEmpty(approval) && approval.equals("0")) {
			slipButton2.setChecked(true);
			initPermission();
		}else {
			slipButton2.setChecked(false);
		}
		if (!TextUtils.isEmpty(rouse) && rouse.equals("0")) {
			slipButton3.setChecked(true);
		}else {
			slipButton3.setChecked(false);
		}
		// Listeners are attached only after the initial setChecked calls, so restoring the saved
		// state neither writes back to Cfg nor starts the permission request a second time.
		initEvent();
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAiSetting();

			}
		});
	}
	   /** 设置AI*/
    private void setAiSetting(){
    	// The values come from Cfg rather than from the switches, which works because every toggle
    	// is saved the moment it happens.
    	RequestParams params = new RequestParams();
    	params.put("approval", Cfg.loadStr(this, "approval", "1"));
    	params.put("rouse", Cfg.loadStr(this, "rouse", "1"));
    	params.put("greet", Cfg.loadStr(this, "greet", "1"));
    	RequestGet("/AI/saveAISetting", params, new RequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				JSONObject json = JSONObject.parseObject(result.toString());
				if (json!=null) {
					boolean flag = json.getBoolean("flag");
					// On a true flag the screen is finished first. The server's msg is then shown
					// whether the save succeeded or not.
					if (flag) {
						AppManager.getAppManager().finishActivity();
					}
					ShowToast(json.getString("msg"));
				}
				
			}
			
			@Override
			public void onFailure(Object result) {
				
			}
		});
    }

    private void initEvent(){
      slipButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				Cfg.saveStr(AISettingActivity.this, "greet", "0");
			}else {
				Cfg.saveStr(AISettingActivity.this, "greet", "1");
			}
					
		}
	});
      slipButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
  		
  		@Override
  		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
  			if (isChecked) {
  				// This only starts the permission request, and "0" is saved at once whether or not
  				// the user grants it.
  				initPermission();
				Cfg.saveStr(AISettingActivity.this, "approval", "0");
  			}else {
  				Cfg.saveStr(AISettingActivity.this, "approval", "1");
  			}
  					
  		}
  	});
      slipButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		
    		@Override
    		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    			if (isChecked) {
    				Cfg.saveStr(AISettingActivity.this, "rouse", "0");
    			}else {
    				Cfg.saveStr(AISettingActivity.this, "rouse", "1");
    			}
    					
    		}
    	});
    }
	/** 返回 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppManager.getAppManager().finishActivity();
	}

	/** 返回 */
	@Override
	public void back(View view) {
		AppManager.getAppManager().finishActivity();
	}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Only the first back-key event is handled here: it closes the screen through
		    // AppManager and returns true, so super.onKeyDown is skipped for it.
		    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		    	AppManager.getAppManager().finishActivity();
		    	return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}   

	   /**
	    * 动态申请尚未获得的权限
	    */
	   private void initPermission() {
	       String permissions[] = {Manifest.permission.RECORD_AUDIO,
	               Manifest.permission.ACCESS_NETWORK_STATE,
	               Manifest.permission.INTERNET,
	               Manifest.permission.READ_PHONE_STATE,
	               Manifest.permission.WRITE_EXTERNAL_STORAGE
	       };

	       ArrayList<String> toApplyList = new ArrayList<String>();

	       // Each permission not yet granted is collected. If all are granted the list stays empty
	       // and no request is made.
	       for (String perm : permissions) {
	           if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, perm)) {
	               toApplyList.add(perm);
	               // 进入到这里代表没有权限.

	           }
	       }
	       // The array is sized to the list, so toArray fills it directly.
	       String tmpList[] = new String[toApplyList.size()];
	       if (!toApplyList.isEmpty()) {
	           ActivityCompat.requestPermissions((Activity) mContext, toApplyList.toArray(tmpList), 123);
	       }



	   }
}
