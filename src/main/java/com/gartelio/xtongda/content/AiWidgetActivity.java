/*
 * Hosts one AI widget chosen by the "type" intent extra: "leave" adds a LeaveWidget and "punch"
 * adds a PunchWidget to the view_ai container.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.AIWidget.LeaveWidget;
import com.gartelio.xtongda.widget.AIWidget.PunchWidget;

public class AiWidgetActivity extends BaseActivity {
	LinearLayout mAiWidget;
	TextView close;
	String type;
	int screenWidth;
	int screenHight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ai_widget);
		initView();
	}
	private void initView() {
		mAiWidget=(LinearLayout) findViewById(R.id.view_ai);
		close=(TextView) findViewById(R.id.close);
		type=getIntent().getStringExtra("type");
		// A missing, empty or unrecognised type adds nothing and leaves only the close button,
		// which finishes the screen.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("leave")) {
				LeaveWidget leaveWidget=new LeaveWidget(this);
				mAiWidget.addView(leaveWidget);
			}else if (type.equals("punch")) {
				PunchWidget punchWidget=new PunchWidget(this);
				mAiWidget.addView(punchWidget);
			}
		}
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	
	
	
	
	

}
