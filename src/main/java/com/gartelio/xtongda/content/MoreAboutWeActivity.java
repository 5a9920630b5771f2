/*
 * Shows the about screen, setting its title and a version line made of the version label string
 * followed directly by the version name that UtilsTool reads for this app.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.UtilsTool;

/**
 *   关于我们的的activity
 */

public class MoreAboutWeActivity extends BaseActivity {
	private TextView mTitle;
	private TextView mVersion;
	private TextView mString;
	private TextView tv_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_aboutwe);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mVersion = (TextView) findViewById(R.id.aboutwe_version);
		mString = (TextView) findViewById(R.id.aboutwe_string);
		mTitle.setText(R.string.aboutUs);
		// The version name is appended straight after the label text, with no separator added
		// here.
		mVersion.setText(getString(R.string.verson) + UtilsTool.getVersionName(this));
	}
	
	

}
