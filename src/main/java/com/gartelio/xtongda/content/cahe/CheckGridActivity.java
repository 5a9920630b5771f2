/*
 * Lets the user pick one grid from a list loaded by a GET to the URL in the "url" extra or a
 * default grid tree URL, and returns the choice to the caller. getDeviceData fills gridBeenList,
 * and only then creates CheckAdapter, which reads that same list. A row click marks just that bean
 * selected, and the title-right button sends back its gridName and gridId with RESULT_OK and
 * finishes. gridBeenList stays null until the request succeeds.
 */
package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.cahe.CheckGridBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.List;

/**
 * 网格单选列表界面
 *
 */
public class CheckGridActivity extends BaseActivity{
	private TextView title,titleRight;
	private LinearLayout ll_nodata;
	private ListView lv_listview;
	private CheckAdapter adapter;
	/**
	 * Taken from the "url" extra when present; otherwise the default grid tree path with deptId
	 * and typeId 0 is used.
	 */
	private String url;
	//网格数据
	private List<CheckGridBean> gridBeenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		if(getIntent().hasExtra("url"))
			url = getIntent().getStringExtra("url");
		else
			url = "/gridInfo/gridSettingsTree?deptId=0&typeId=0";
		initView();
		getDeviceData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
		lv_listview = (ListView)findViewById(R.id.lv_listview);
		
		title.setText("网格列表");
		titleRight.setText(R.string.finish);

		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears every flag before setting the clicked one, so at most one bean is
				// selected at a time.
				for (int i = 0; i < gridBeenList.size(); i++) {
					gridBeenList.get(i).setSelect(false);
				}
				gridBeenList.get(position).setSelect(true);
				adapter.notifyDataSetChanged();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String companyName = "";
				String companyId = "";
				// The null check lets the finish button work before data arrives; with nothing
				// selected, both extras are returned as empty strings.
				for (int i = 0; gridBeenList != null && i < gridBeenList.size(); i++) {
					// Row clicks leave only one bean selected, so this loop finds that bean's name
					// and id.
					if (gridBeenList.get(i).isSelect()) {
						companyName = gridBeenList.get(i).getGridName();
						companyId = gridBeenList.get(i).getGridId();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("gridName",companyName);
				intent.putExtra("gridId", companyId);
				setResult(RESULT_OK, intent);
				// The result set just above reaches the caller once this activity finishes.
				AppManager.getAppManager().finishActivity(CheckGridActivity.this);
			}
		});
	}
	
	public void getDeviceData() {
		DialogUtil.getInstance().showProgressDialog(CheckGridActivity.this);
		RequestGet(url, null, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
                JSONObject obj = JSON.parseObject(t.toString());

                // The grid array is read from the "obj" key of the reply.
                JSONArray array = obj.getJSONArray("obj");
                gridBeenList = JSON.parseArray(array.toString(),CheckGridBean.class);

				// Resets each select flag after parsing, so every row starts unchecked.
				if (gridBeenList != null) {
					ll_nodata.setVisibility(View.GONE);
					lv_listview.setVisibility(View.VISIBLE);
					for (int i = 0; i < gridBeenList.size(); i++) {
						gridBeenList.get(i).setSelect(false);
					}
					// A new adapter is created on each successful load and bound to the freshly
					// parsed list; the click listeners also read that list.
					adapter = new CheckAdapter();
					lv_listview.setAdapter(adapter);
				} else {
					ll_nodata.setVisibility(View.VISIBLE);
					lv_listview.setVisibility(View.GONE);
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Object errorMsg) {
				//显示网络问题
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});	
	}

	class CheckAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gridBeenList.size();
		}

		@Override
		public Object getItem(int position) {
			return gridBeenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and stores its child views in a
			// ViewHolder tag so recycled rows skip the findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, null);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
				holder.gridName = (TextView)convertView.findViewById(R.id.company);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gridName.setText(gridBeenList.get(position).getGridName());
			// The checkbox state is always redrawn from the bean, since the click listener changes
			// flags and then notifies the adapter.
			holder.checkBox.setChecked(gridBeenList.get(position).isSelect());
			
			return convertView;
		}
		
		class ViewHolder{
			TextView gridName;
			CheckBox checkBox;
		}
	}
	
}
