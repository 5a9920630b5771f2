/*
 * Lists three languages and lets the user switch between them. A tap stores the chosen code under
 * Cfg key lang at once and remarks the list, while curLan keeps the code in force on entry, so
 * each back path writes it back and drops the choice. The save button either returns to the login
 * screen when started with flag login, or sends the matching locale to the server, then refetches
 * the app list, caches it under appBean and reopens the main tab; failures only close the progress
 * dialog.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.adapter.LanAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.LanguageBean;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.service.MsfService;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingActivity extends BaseActivity{

    private ListView listView;//列表
    private LanAdapter adapter;
    /**
     * getLan is the code currently stored under lang; curLan is the one stored when the screen
     * opened, restored on leaving without saving.
     */
    private  String getLan,curLan;
    private TextView title,titleRight;

    private List<LanguageBean> languageBeen;//适配器数据源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "zh"));

        getLan=Cfg.loadStr(getApplicationContext(), "lang", "zh");
        // Snapshot taken before any tap changes the stored value.
        curLan=getLan;
        initView();
        setData();

    }

    private void initView(){
          listView=(ListView) findViewById(R.id.listview);
          title=(TextView) findViewById(R.id.textTitleName);
          titleRight=(TextView) findViewById(R.id.textTitleRight);
          titleRight.setText(R.string.save);
          title.setText(R.string.languleSet);
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                  // Saved immediately rather than on save, which is why the back paths restore
                  // curLan.
                  Cfg.saveStr(getApplicationContext(), "lang",languageBeen.get(position).getLan());
                  // Read back from Cfg so getLan matches what was stored.
                  getLan=Cfg.loadStr(getApplicationContext(), "lang", "zh");

                  // Clears every flag and sets the one whose code matches the stored value; the
                  // three codes differ, so at most one row is marked.
                  for(int i=0;i<languageBeen.size();i++){

                      languageBeen.get(i).setSelect(false);
                      if(languageBeen.get(i).getLan().equals(getLan)){
                          languageBeen.get(i).setSelect(true);

                      }
                  }

                  // A new adapter is set instead of notifying the old one.
                  adapter=new LanAdapter(getApplicationContext(), languageBeen);
                  listView.setAdapter(adapter);
              }
          });
          titleRight.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // When opened from login no request is sent; the stored code is kept and
                  // LoginActivity is brought back with the activities above it cleared.
                  if(getIntent().getStringExtra("flag").equals("login")){
                      Intent intent = new Intent(LanguageSettingActivity.this, LoginActivity.class);
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      startActivity(intent);
                  }else {
                      sendLang(getLan);
                  }
              }
          });

    }

    /**
     * The codes zh, tw and en are what the item click stores and what sendLang maps to server
     * locales.
     */
    private void setData(){
         languageBeen=new ArrayList<LanguageBean>();
         LanguageBean bean=new LanguageBean();
         bean.setName(getResources().getString(R.string.chinese));
         bean.setLan("zh");
         languageBeen.add(bean);

         LanguageBean bean2=new LanguageBean();
         bean2.setName(getResources().getString(R.string.fanti));
         bean2.setLan("tw");
         languageBeen.add(bean2);

         LanguageBean bean3=new LanguageBean();
         bean3.setName(getResources().getString(R.string.english));
         bean3.setLan("en");
         languageBeen.add(bean3);

        // Marks the row for the stored code; a stored code outside these three leaves no row
        // marked.
        for(int i=0;i<languageBeen.size();i++){
            if(languageBeen.get(i).getLan().equals(getLan)){
                languageBeen.get(i).setSelect(true);
            }else{
                languageBeen.get(i).setSelect(false);
            }
        }
         adapter=new LanAdapter(getApplicationContext(), languageBeen);
         listView.setAdapter(adapter);
    }

    /**
     * Called only after the locale is sent and the app list cached; stops the message service
     * before reopening MainTabActivity with the activities above it cleared.
     */
    private void go2Main() {
        DialogUtil.getInstance().dismissProgressDialog();
        MsfService.getInstance().onDestroy();
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

   @Override
    public void onBackPressed() {
        // Restores the entry language after the default back handling.
        super.onBackPressed();
        Cfg.saveStr(getApplicationContext(), "lang",curLan);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void back(View view) {
        Cfg.saveStr(getApplicationContext(), "lang",curLan);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of the back key is consumed here and handled like back(), restoring
        // curLan; repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Cfg.saveStr(getApplicationContext(), "lang",curLan);
            AppManager.getAppManager().finishActivity();//结束当前的activity的实例
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void sendLang(String lang) {
        DialogUtil.getInstance().showProgressDialog(LanguageSettingActivity.this);
        RequestParams params = new RequestParams();
        // Maps the short code to a server locale: zh to zh_CN, en to en_US, tw to zh_TW, anything
        // else to zh_CN.
        params.put("locales", (lang.equals("zh")?"zh_CN":(lang.equals("en")?"en_US":((lang.equals("tw")?"zh_TW":"zh_CN")))));
        RequestPost_Host("/login/multilingual", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                // After the server accepts the locale the app list is fetched again, and the
                // progress dialog stays open until that finishes.
                getApp();

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));

    }

    public void getApp() {
        RequestGet(Info.GETAPP, null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject j = JSON.parseObject(o.toString());
                // Only a flag of true replaces the cached appBean entry with the obj array and
                // moves on; otherwise the user stays here with the new code already stored.
                if (j.getString("flag").equals("true")) {
                    ACache.get(getApplicationContext()).remove("appBean");
                    ACache.get(getApplicationContext()).put("appBean", j.getJSONArray("obj").toString());//put 写入数据
                    go2Main();
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Posts a logout; on success the message service is stopped and LoginActivity opened with the
     * activities above it cleared, while a failure is ignored.
     */
    public void exit() {
        RequestPost_Host("/logOut", null, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                MsfService.getInstance().onDestroy();
                Intent intent1 = new Intent(LanguageSettingActivity.this, LoginActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }

            @Override
            public void onFailure(Object o) {

            }
        }));
    }
}
