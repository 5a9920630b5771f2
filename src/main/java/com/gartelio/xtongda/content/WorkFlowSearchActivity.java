/*
 * Searches the flows handed in as the serializable "module" extra. The grouped lists are flattened
 * into one list, and each flow is stamped with its group's sort name. Each text change refilters
 * that list into chooseBean, binds a fresh ItemAdapter to it and shows the match count. Tapping a
 * result opens WorkFlowWebActivity at step 1 of that flow with runId "no", reading the result from
 * chooseBean by position.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.model.WorkFlowListBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowSearchActivity extends BaseActivity {

    /**
     * Shows one result row per WorkFlowBean: the flow name, the group sort name, and an icon
     * loaded with an empty path. The list must be set through setListUserBeans before the adapter
     * is attached, since getCount and getView read it directly.
     */
    public class ItemAdapter extends BaseAdapter {
        private List<WorkFlowBean> chooseAppBeans;

        public void setListUserBeans(List<WorkFlowBean> chooseAppBeans) {
            this.chooseAppBeans = chooseAppBeans;
        }

        @Override
        public int getCount() {
            return chooseAppBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return chooseAppBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are constant; the click listener looks results up by position instead.
            return 0;
        }
        class ViewHolder {
            ImageView iv;
            TextView textView1;
            TextView tName;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and their views are cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(WorkFlowSearchActivity.this, R.layout.item_workflow_search, null);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_retrieve_icon);
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.tv_retrieve_name);
                viewHolder.tName = (TextView) convertView.findViewById(R.id.tname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WorkFlowBean bean = chooseAppBeans.get(position);
            viewHolder.textView1.setText(bean.getFlowName());
            viewHolder.tName.setText(bean.getSortName());
            UtilsTool.imageloadnormal(mContext, viewHolder.iv, "");
            return convertView;
        }

    }
    private List<WorkFlowBean> chooseBean = new ArrayList<WorkFlowBean>();
    private String keyword;
    private ListView mlv;
    private ClearEditText mSearch;
    private TextView mResult;
    private TextView mTitle;
    private List<WorkFlowListBean> workFlowListBeanList;
    private List<WorkFlowBean> getWorkFlowBean;
    private ItemAdapter adapter;


    /**
     * position indexes chooseBean, which is the very list instance the current adapter displays,
     * so a tapped row maps to its bean.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            String url = Cfg.loadStr(getApplicationContext(), "regUrl", "");
            Intent intent = new Intent(WorkFlowSearchActivity.this,
                    WorkFlowWebActivity.class);
            intent.putExtra("url",

                    url + Info.WorkFlowDetail + "flowId="
                            + chooseBean.get(position).getFlowId()
                            + "&flowStep=1&prcsId=1");
            intent.putExtra("title", chooseBean.get(position).getFlowName());
            intent.putExtra("flowStep", chooseBean.get(position).getFlowPrcs());
            intent.putExtra("type", "work");
            intent.putExtra("flowId", chooseBean.get(position).getFlowId());
            intent.putExtra("runId", "no");
            intent.putExtra("prcsId", chooseBean.get(position).getPrcsId());
            intent.putExtra("flowPrcs", chooseBean.get(position).getFlowPrcs());
            // allowBack and signlock are added as extras only when the flow has a flowProcess JSON
            // string, and they are taken from its feedback and signlook keys.
            if (chooseBean.get(position).getFlowProcess() != null) {
                JSONObject mJsonObject = JSON.parseObject(chooseBean.get(
                        position).getFlowProcess());
                intent.putExtra("allowBack", mJsonObject.getString("feedback"));
                intent.putExtra("signlock", mJsonObject.getString("signlook"));
            }
            startActivity(intent);
            AppManager.getAppManager().finishActivity();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        initView();
        getData();

    }

    private void initView() {
        mSearch = (ClearEditText) findViewById(R.id.et_search);
        mResult = (TextView) findViewById(R.id.tv_retrieve_result);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mlv = (ListView) findViewById(R.id.lv_retrieve);
        mTitle.setText(R.string.search);
        mlv.setOnItemClickListener(itemClickListener);
    }

    public void getData() {
        // Without the module extra the search list stays empty and no text watcher is attached, so
        // typing has no effect. Each group's sortName is copied onto its flows, and the result
        // rows show it under the flow name.
        workFlowListBeanList = (List<WorkFlowListBean>) getIntent()
                .getSerializableExtra("module");
        getWorkFlowBean = new ArrayList<WorkFlowBean>();
        if (workFlowListBeanList != null) {
            for (int i = 0; i < workFlowListBeanList.size(); i++) {
                String name = workFlowListBeanList.get(i).getSortName();
                for(int j = 0; j<workFlowListBeanList.get(i).getFlowTypes().size();j++){
                    workFlowListBeanList.get(i).getFlowTypes().get(j).setSortName(name);
                    getWorkFlowBean.add(workFlowListBeanList.get(i).getFlowTypes().get(j));
                }
            }

            mSearch.addTextChangedListener(textWatcher);

        }



    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,

                                      int after) {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable s) {

            // Empty text hides the list, with INVISIBLE keeping its space, and removes the count
            // line. chooseBean is left as it was.
            if (s.toString().isEmpty()) {
                mlv.setVisibility(View.INVISIBLE);
                mResult.setVisibility(View.GONE);
            } else {
                mlv.setVisibility(View.VISIBLE);
                keyword = s.toString();
                chooseBean.clear();
                // Both the flow name and the lowercased keyword go through getPinYin before the
                // substring test, and matching flows keep their original order. A new adapter is
                // built on every change. Example: three matches set the result text to "3"
                // followed by the search_result string.
                for (int i = 0; i < getWorkFlowBean.size(); i++)
                    if (getPinYin(getWorkFlowBean.get(i).getFlowName()).contains(getPinYin((keyword.toLowerCase()))))
                        chooseBean.add(getWorkFlowBean.get(i));
                adapter = new ItemAdapter();
                adapter.setListUserBeans(chooseBean);
                mlv.setAdapter(adapter);
                mResult.setText(chooseBean.size()
                        + getString(R.string.search_result));
                mResult.setVisibility(View.VISIBLE);
            }
        }
    };

}
