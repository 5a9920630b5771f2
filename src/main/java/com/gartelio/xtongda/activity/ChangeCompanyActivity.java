/*
 * Loads the company list from the server and lets the user mark one company as current, saving its
 * name and id. onCreate reads the saved language, wires the row click in initView, then calls
 * getCompany, which requests Info.GetCompany with that locale. On success the "obj" array becomes
 * CompanyBean items, the one whose oid equals the saved companyId is marked selected, and an
 * adapter is built over that list. The click handler works on that same list and adapter, so taps
 * only have an effect once the request has succeeded.
 */
package com.gartelio.xtongda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChangeCompanyAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CompanyBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

public class ChangeCompanyActivity extends BaseActivity {
    private TextView title;
    /**
     * Created only by a successful fetch; the adapter and the click handler share this list, and
     * selection flags are changed on it in place.
     */
    private List<CompanyBean> companyBeen;
    private ListView listView;
    private ChangeCompanyAdapter adapter;
    private String companyStr;
    private String companyId;
    private String lang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_company);
        // Read before getCompany runs so the request's "locales" parameter reflects the saved
        // language.
        lang = Cfg.loadStr(getApplicationContext(), "lang", "");
        initView();
        getCompany();
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.choose_company);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped row leaves exactly one item
                // selected.
                for (int i = 0; i < companyBeen.size(); i++) {
                    if (companyBeen.get(i).getSelect()) {
                        companyBeen.get(i).setSelect(false);
                    }
                }
                companyStr = companyBeen.get(position).getName();
                companyId = companyBeen.get(position).getOid();
                companyBeen.get(position).setSelect(true);
                adapter.setList(companyBeen);

                // Saved on each tap with no confirm step; the stored id is what getCompany uses
                // next time to preselect a row.
                Cfg.saveStr(getApplicationContext(), "companyStr", companyStr);
                Cfg.saveStr(getApplicationContext(), "companyId", companyId);
            }
        });

    }

    public void getCompany() {
        RequestParams params = new RequestParams();
        params.put("locales", getCurrentLang(lang));
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.GetCompany, params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                companyBeen = new ArrayList<>();
                JSONObject json = JSON.parseObject(result.toString());
                companyBeen = JSON.parseArray(json.getJSONArray("obj").toString(), CompanyBean.class);
                // The company matching the saved id is selected, and its current name is saved
                // again as companyStr so the stored name follows the server's name.
                String cId = Cfg.loadStr(getApplication(), "companyId", "");
                for (int i = 0; i < companyBeen.size(); i++) {
                    if (cId.equals(companyBeen.get(i).getOid())) {
                        companyBeen.get(i).setSelect(true);
                        Cfg.saveStr(getApplicationContext(), "companyStr", companyBeen.get(i).getName());
                    } else {
                        companyBeen.get(i).setSelect(false);
                    }
                }

                adapter = new ChangeCompanyAdapter(getApplicationContext(), companyBeen);

                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Object error) {
                // On failure only the spinner is closed; no adapter is set, so the list stays
                // empty.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
