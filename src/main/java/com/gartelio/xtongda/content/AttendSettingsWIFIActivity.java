/*
 * Lets the user pick which scanned Wi-Fi access points count for attendance and returns the picks
 * to the caller. On creation it reads the connected BSSID and builds one entry per cached scan
 * result. Each entry is pre-checked when its BSSID appears in the comma-separated wifiAddr of the
 * passed "bean" extra, and the connected network is moved to the top. Taps toggle an entry's
 * check, and the title-bar button copies the checked entries into a new list and returns it with
 * RESULT_OK.
 */
package com.gartelio.xtongda.content;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendWIFIAdapter;
import com.gartelio.xtongda.model.AttendSettingDetailBean;
import com.gartelio.xtongda.model.AttendWIFIBean;
import com.gartelio.xtongda.utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤WiFi设置类（编辑刷新）
 */

public class AttendSettingsWIFIActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;//标题
    private TextView textTitleRight2;//右侧按钮
    private ListView lv_wifi;//地址列表
    private AttendSettingDetailBean wifiBean;//当前模式实体类
    private List<AttendWIFIBean> listWifiBeans;//WiFI数据源
    private AttendWIFIAdapter adapter;//适配器
    /**
     * BSSID of the connected access point, or null when Wi-Fi is off.
     */
    private String netMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        wifiBean = (AttendSettingDetailBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.textTitleName);
        tv_title.setText(R.string.chooseWf);
        lv_wifi = (ListView) findViewById(R.id.lv_listview);
        textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
        textTitleRight2.setText(getString(R.string.text_right));
        textTitleRight2.setOnClickListener(this);
    }

    private void initData() {
        // netMac must be known before the list is built, because getlistWifiBeans moves entries by
        // it and the adapter receives it.
        getUseWIFI();//先获取已连接WiFI
        adapter = new AttendWIFIAdapter(getlistWifiBeans(), this, netMac);
        lv_wifi.setAdapter(adapter);
        lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttendWIFIBean bean = (AttendWIFIBean) parent.getAdapter().getItem(position);
                // Flips the check on the shared bean itself, so getSureBeans sees the change
                // without any copying.
                bean.setBl_isCheak(bean.isBl_isCheak() ? false : true);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 初始化WIFIBeanList
     */
    public List<AttendWIFIBean> getlistWifiBeans() {
        if (listWifiBeans == null)
            listWifiBeans = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses the results the system last cached; this screen starts no new scan.
        List<ScanResult> mList = wifiManager.getScanResults();
        if (mList == null)
            return listWifiBeans;
        for (int i = 0; i < mList.size(); ++i) {
            AttendWIFIBean bean = new AttendWIFIBean();
            bean.setWifi_name(mList.get(i).SSID);
            bean.setRoute_Mac(mList.get(i).BSSID);
            if (wifiBean != null && wifiBean.getWifiAddr() != null) {
                // wifiAddr is split on commas, so "x,y" gives two BSSIDs, each compared exactly
                // against this entry's BSSID.
                bean.setBl_isCheak(isSameMac(wifiBean.getWifiAddr().split(","), bean.getRoute_Mac()));
            }else{
                bean.setBl_isCheak(false);
            }
            listWifiBeans.add(bean);
        }
        // Each entry matching netMac is swapped into index 0; for example, a connected network at
        // index 3 trades places with the first entry. With netMac null, nothing matches and the
        // order is kept.
        for (int i = 0; i < listWifiBeans.size(); i++) {
            if (listWifiBeans.get(i).getRoute_Mac().equals(netMac)) {
                AttendWIFIBean bean = listWifiBeans.get(0);
                listWifiBeans.set(0, listWifiBeans.get(i));
                listWifiBeans.set(i, bean);
            }
        }
        return listWifiBeans;
    }

    /**
     * 是否有该WIFI
     *
     * @param list 当前wifi列表地址
     * @param wifi 网络wifi
     */
    public boolean isSameMac(String[] list, String wifi) {
        for (int i = 0; i < list.length; ++i) {
            // Exact, case-sensitive string comparison; the first match returns true.
            if (list[i].equals(wifi))
                return true;
        }
        return false;
    }

    /**
     * 获取当前wifi信息
     */
    public void getUseWIFI() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, netMac stays null, so no entry is moved to the top.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            netMac = wifiInfo.getBSSID();
        }
    }


    /**
     * 获取已选信息
     */
    private List<AttendWIFIBean> getSureBeans() {
        // Copies only the checked entries into new beans, so the returned list shares no objects
        // with the adapter.
        List<AttendWIFIBean> listBeans = new ArrayList<>();
        for (int i = 0; i < listWifiBeans.size(); i++) {
            if (listWifiBeans.get(i).isBl_isCheak()) {
                AttendWIFIBean bean = new AttendWIFIBean();
                bean.setRoute_Mac(listWifiBeans.get(i).getRoute_Mac());
                bean.setWifi_name(listWifiBeans.get(i).getWifi_name());
                bean.setBl_isCheak(true);
                listBeans.add(bean);
            }
        }
        return listBeans;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                List<AttendWIFIBean> listWIFIBeans = getSureBeans();
                if (listWIFIBeans == null) {
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The list goes into a Bundle under "bean", and that Bundle is itself stored
                    // under "bean", so the caller reads
                    // getBundleExtra("bean").getSerializable("bean").
                    bundle.putSerializable("bean", (Serializable) listWIFIBeans);
                    intent.putExtra("bean", bundle);
                    setResult(RESULT_OK, intent);
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
        }
    }
}
