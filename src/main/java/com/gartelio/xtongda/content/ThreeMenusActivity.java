/*
 * Shows one level of a menu grid from a FavorBeansList list passed in the childData extra, headed
 * by the title extra. Taps are split by whether the entry's url is empty: routed entries go to
 * IntentUtils.showIntent with their url and name. The grid uses the same layout as the nested menu
 * screen, but with its own adapter.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AppGridViewsAdapter;
import com.gartelio.xtongda.model.FavorBeansList;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.view.LineGridView;

import java.io.Serializable;
import java.util.List;

/**
 *三级系统，四级系统
 */

public class ThreeMenusActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private LineGridView organize_gv;
	private AppGridViewsAdapter adapter;
	private TextView title;
	private List<FavorBeansList> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_set);


		organize_gv= (LineGridView) findViewById(R.id.organize_gv);
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getIntent().getStringExtra("title"));
		// The cast is unchecked; the launching intent must put a serializable List of
		// FavorBeansList under childData.
		mList=(List<FavorBeansList>) getIntent().getSerializableExtra("childData");
		adapter = new AppGridViewsAdapter(getApplicationContext(), mList);
		organize_gv.setAdapter(adapter);
		organize_gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		// These entries have no sub-list, so an entry with a route opens it. Only one without a
		// route opens this level again, under the entry's name.
		if(TextUtils.isEmpty(mList.get(position).getUrl())){
			intent.setClass(ThreeMenusActivity.this, ThreeMenusActivity.class);
			intent.putExtra("title", mList.get(position).getName());
			// The whole current list is passed on, not a sub-list, so the new screen shows the
			// same entries under the tapped entry's name.
			intent.putExtra("childData", (Serializable) mList);
			startActivity(intent);
		}else{
			// The entry's name is handed over with its url for the screen that IntentUtils opens.
			IntentUtils.showIntent(ThreeMenusActivity.this, mList.get(position).getUrl(), mList.get(position).getName());
		}

	}






}
