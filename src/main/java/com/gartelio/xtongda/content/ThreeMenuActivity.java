/*
 * Shows one level of a nested menu grid built from the FavorBean list passed in the childData
 * extra, with the title extra as the header. Tapping an entry that has children opens a new
 * instance of this same screen for its sub-list. A leaf entry goes to IntentUtils.showIntent with
 * its url and name. Each level is its own activity, so Back climbs one level.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AppGridViewAdapter;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.view.LineGridView;

import java.io.Serializable;
import java.util.List;

/**
 *三级系统，四级系统
 */

public class ThreeMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private LineGridView organize_gv;
	private AppGridViewAdapter adapter;
	private TextView title;
	/**
	 * The list comes from the launching intent and is shared with the adapter; positions from
	 * clicks index straight into it.
	 */
	private List<FavorBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_set);


		organize_gv= (LineGridView) findViewById(R.id.organize_gv);
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getIntent().getStringExtra("title"));
		mList=(List<FavorBean>) getIntent().getSerializableExtra("childData");
		adapter = new AppGridViewAdapter(getApplicationContext(), mList);
		organize_gv.setAdapter(adapter);
		organize_gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		// A null child list and an empty one are both treated as a leaf, so the route is opened
		// instead of an empty grid.
		if(mList.get(position).getChild() != null && mList.get(position).getChild().size() != 0){
			intent.setClass(ThreeMenuActivity.this, ThreeMenuActivity.class);
			intent.putExtra("title", mList.get(position).getName());
			intent.putExtra("childData", (Serializable) mList.get(position).getChild());
			startActivity(intent);
		}else{
			IntentUtils.showIntent(ThreeMenuActivity.this, mList.get(position).getUrl(), mList.get(position).getName());
		}

	}


}
