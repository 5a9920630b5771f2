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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 从全部人员中选一个人（"select"），完成时以 JSON 字符串放在 "userBean" 里返回；没选时返回空人员
 */
public class ChoosePeoIMActivity extends BaseActivity {
    private List<UserBean> userBeans = new ArrayList<>();
    private PeoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.peopleList);
        TextView titleRight = (TextView) findViewById(R.id.textTitleRight);
        titleRight.setText(R.string.finish);
        ListView listView = (ListView) findViewById(R.id.lv_listview);
        adapter = new PeoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < userBeans.size(); i++) {
                    userBeans.get(i).setSelectflag(i == position && !userBeans.get(i).getSelectflag());
                }
                adapter.notifyDataSetChanged();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean chosen = new UserBean();
                chosen.setName("");
                chosen.setUserName("");
                chosen.setUserId("");
                for (UserBean bean : userBeans) {
                    if (bean.getSelectflag()) {
                        chosen = bean;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("userBean", JSON.toJSONString(chosen));
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ChoosePeoIMActivity.this);
            }
        });
        getUsers();
    }

    private void getUsers() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.AllUserForIM, null, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                List<UserBean> list = JSON.parseArray(JSON.parseObject(object.toString()).getString("obj"), UserBean.class);
                if (list != null) {
                    userBeans.addAll(list);
                }
                findViewById(R.id.ll_nodata).setVisibility(userBeans.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    class PeoAdapter extends BaseAdapter {
        private Context mContext;

        PeoAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return userBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return userBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, parent, false);
            }
            UserBean bean = userBeans.get(position);
            ((TextView) convertView.findViewById(R.id.company)).setText(bean.getUserName());
            ((CheckBox) convertView.findViewById(R.id.checkBox)).setChecked(bean.getSelectflag());
            return convertView;
        }
    }
}
