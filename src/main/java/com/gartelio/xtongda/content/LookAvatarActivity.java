/*
 * Shows a user's avatar at full width: a square image view as wide as the screen is created in
 * code, centred in the layout, and filled by UtilsTool.imageload_Rect from the path, user name and
 * uid passed in the intent.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.UtilsTool;

public class LookAvatarActivity extends BaseActivity {
	private TextView titleName, textRight;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_avatar);
		initView();

	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		layout = (RelativeLayout) findViewById(R.id.layout);

		ImageView imageView = new ImageView(this);
		// Width and height both take the screen width, so the view is always square.
		int screenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params);
		layout.addView(imageView);

		String path = getIntent().getStringExtra("path");
		String uid = getIntent().getStringExtra("uid");
		String userName = getIntent().getStringExtra("userName");

		UtilsTool.imageload_Rect(getApplicationContext(), imageView, path,
				userName, uid);
	}

}
