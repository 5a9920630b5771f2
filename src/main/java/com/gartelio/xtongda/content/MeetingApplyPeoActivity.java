/*
 * Lets the user pick one person from a server-provided list and returns that choice to the calling
 * screen. getDeviceData fetches the MEETING_MANAGER_TYPE parameter, splits its userName and
 * paraValue strings into MeetingApplyBean rows, and preselects the row whose paraValue equals the
 * caller's "userpeoId" extra. Tapping a row clears every flag and marks that row, leaving only it
 * selected. The title's right button scans for a selected row, puts its name and id into
 * "applyPeoName" and "applyPeoId", sets RESULT_OK and closes the screen. The activity and
 * ApplyAdapter share the same meetingApplyBeen list instance, so flag changes reach the rows once
 * the adapter is notified.
 */
package com.gartelio.xtongda.content;

import android.content.Context;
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
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示人员列表
 */
public class MeetingApplyPeoActivity extends BaseActivity {
    private TextView title;
    private TextView titleRight;
    private LinearLayout ll_nodata;
    private ListView lv_listview;
    /**
     * Stays null until a response with a non-empty userName arrives; the adapter reads this same
     * list object.
     */
    private List<MeetingApplyBean> meetingApplyBeen;
    private ApplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        getDeviceData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        title.setText(R.string.peopleList);
        titleRight.setText(R.string.finish);

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice selection: clear every row first, then mark the tapped one.
                for (int i = 0; i < meetingApplyBeen.size(); i++) {
                    meetingApplyBeen.get(i).setSelect(false);
                }
                meetingApplyBeen.get(position).setSelect(true);
                // setList receives the list it already holds, so its effect is the
                // notifyDataSetChanged that redraws the checkboxes.
                adapter.setList(meetingApplyBeen);
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings are returned when no row is selected or the list was never loaded.
                String userName = "";
                String userId = "";
                if (meetingApplyBeen != null) {
                    // The loop does not stop at a match, so if several rows were flagged, the last
                    // one in list order wins.
                    for (int i = 0; i < meetingApplyBeen.size(); i++) {
                        if (meetingApplyBeen.get(i).getSelect()) {
                            userName = meetingApplyBeen.get(i).getUserName();
                            userId = meetingApplyBeen.get(i).getParaValue();
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("applyPeoName", userName);
                intent.putExtra("applyPeoId", userId);
                // The caller gets RESULT_OK even when both extras are empty.
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(MeetingApplyPeoActivity.this);

            }
        });
    }

    public void getDeviceData() {
        // The progress dialog stays up until the success or failure callback dismisses it.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        // Requests the parameter named MEETING_MANAGER_TYPE; the response's "object" carries its
        // userName and paraValue strings.
        requestParams.put("paraName", "MEETING_MANAGER_TYPE");
        RequestGet(Info.MeetingGetManager, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                JSONObject jsObject1 = jsonObject.getJSONObject("object");
                // An empty userName string means there are no people: the no-data layout is shown
                // and no adapter is created.
                if (!jsObject1.getString("userName").isEmpty()) {
                    ll_nodata.setVisibility(View.GONE);
                    lv_listview.setVisibility(View.VISIBLE);
                    // names and ids come as parallel comma-separated lists
                    String[] userName = jsObject1.getString("userName").split(",");
                    String[] paraValue = jsObject1.getString("paraValue").split(",");
                    meetingApplyBeen = new ArrayList<MeetingApplyBean>();
                    // The row count comes from paraValue, pairing element i of both lists, e.g.
                    // names "A,B" with ids "7,9" give rows A with 7 and B with 9.
                    for (int i = 0; i < paraValue.length; i++) {
                        MeetingApplyBean meetingApplyBean = new MeetingApplyBean();
                        meetingApplyBean.setParaValue(paraValue[i]);
                        meetingApplyBean.setUserName(userName[i]);
                        meetingApplyBeen.add(meetingApplyBean);
                    }
                    // Preselects the row matching the caller's "userpeoId" so reopening the picker
                    // shows the earlier choice; every other row is explicitly set false, so each
                    // flag is non-null before getView and the finish button unbox it.
                    for (int j = 0; j < meetingApplyBeen.size(); j++) {
                        if (getIntent().getStringExtra("userpeoId").equals(meetingApplyBeen.get(j).getParaValue())) {
                            meetingApplyBeen.get(j).setSelect(true);
                        } else {
                            meetingApplyBeen.get(j).setSelect(false);
                        }
                    }

                    // Row views are inflated with the application context.
                    adapter = new ApplyAdapter(getApplicationContext(), meetingApplyBeen);
                    lv_listview.setAdapter(adapter);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_listview.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * One selectable person: display name, id taken from paraValue, and a Boolean selection flag
     * that is null until set.
     */
    class MeetingApplyBean {
        private String userName;
        private String paraValue;
        private Boolean isSelect;

        public Boolean getSelect() {
            return isSelect;
        }

        public void setSelect(Boolean select) {
            isSelect = select;
        }

        public String getParaValue() {
            return paraValue;
        }

        public String getUserName() {
            return userName;
        }

        public void setParaValue(String paraValue) {
            this.paraValue = paraValue;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }


    /**
     * Renders each person as a name plus a checkbox mirroring isSelect, recycling row views
     * through ViewHolder.
     */
    class ApplyAdapter extends BaseAdapter {
        private Context mContext;
        private List<MeetingApplyBean> meetingApplyBeen;

        public ApplyAdapter(Context mContext, List<MeetingApplyBean> meetingApplyBeen) {
            this.meetingApplyBeen = meetingApplyBeen;
            this.mContext = mContext;
        }

        /**
         * Replaces the backing list and asks the list view to redraw.
         */
        public void setList(List<MeetingApplyBean> meetingApplyBeen) {
            this.meetingApplyBeen = meetingApplyBeen;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return meetingApplyBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return meetingApplyBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View mView;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that holder, so name and check state must be reset on every call, as
            // below.
            if (convertView == null) {
                holder = new ViewHolder();
                mView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, null);
                holder.checkBox = (CheckBox) mView.findViewById(R.id.checkBox);
                holder.deviceName = (TextView) mView.findViewById(R.id.company);
                mView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                mView = convertView;
            }
            holder.deviceName.setText(meetingApplyBeen.get(position).getUserName());
            // The checkbox only mirrors the model; selection changes come from the activity's item
            // click handler.
            if (meetingApplyBeen.get(position).getSelect()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return mView;
        }

        class ViewHolder {

            TextView deviceName;
            CheckBox checkBox;
        }
    }
}
