/*
 * Lets the user pick a login server address from two editable entries and one fixed entry, save it
 * as regUrl, then pick an organization from that server. saveUrl normalizes and stores the checked
 * address and calls getCompany, whose result fills a bottom popup list. Choosing an item saves
 * companyId and companyName, then either logs out completely and opens the login screen (when
 * started with a "changeUrl" extra) or closes only this screen. The flag field, set by the radio
 * listener, makes every back path show a toast instead of leaving, so once an address is picked
 * the screen is left through the popup.
 */
package com.gartelio.xtongda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.TypeListAdapter;
import com.gartelio.xtongda.http.RequestException;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CompanyBean;
import com.gartelio.xtongda.service.CallService;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.SPUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;

import java.util.ArrayList;
import java.util.List;

public class SetMyAddressActivity extends BaseActivity {
    private TextView toptext;
    private EditText tv_address1;
    private EditText tv_address2;
    private TextView tv_address3;
    private TextView publish_num;
    private TextView textTitleRight;
    private PopupWindow popupWindow;
    private TextView company;
    private TextView change;
    private RadioGroup group;
    private RadioButton button1;
    private RadioButton button2;
    private RadioButton button3;
    private List<String> companyName;
    /**
     * Empty until the user checks a radio button; judge and onBackPressed test only whether it is
     * empty.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting_url);
        // initView runs before setData, so the programmatic check in getWhichButtonClick happens
        // before checkedChangeListener is attached and flag stays empty when the screen opens.
        initView();
        setData();
    }

    public void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        tv_address1 = (EditText) findViewById(R.id.tv_address1);
        tv_address2 = (EditText) findViewById(R.id.tv_address2);
        tv_address3 = (TextView) findViewById(R.id.tv_address3);
        publish_num = (TextView) findViewById(R.id.publish_num);
        textTitleRight = (TextView) findViewById(R.id.textTitleRight);
        company = (TextView) findViewById(R.id.company);
        change = (TextView) findViewById(R.id.change);
        group = (RadioGroup) findViewById(R.id.group);
        button1 = (RadioButton) findViewById(R.id.web1);
        button2 = (RadioButton) findViewById(R.id.web2);
        button3 = (RadioButton) findViewById(R.id.web3);
        tv_address1.setText(Cfg.loadStr(getApplicationContext(), "web1", ""));
        tv_address2.setText(Cfg.loadStr(getApplicationContext(), "web2", ""));
        // Shows the name saved under "companyName", which the popup item click writes.
        company.setText(getString(R.string.now_organazation) + Cfg.loadStr(getApplicationContext(), "companyName", ""));
        publish_num.setText(getString(R.string.version) + "V" + UtilsTool.getVersionName(this));
        getWhichButtonClick();
    }

    public void setData() {
        tv_address3.setText(getString(R.string.text_login_url));
        // For this one package name the title is a fixed Chinese string instead of the string
        // resource.
        if (MyApplication.getContext().getPackageName().equals("com.gartelio.cuncan")) {
            toptext.setText("网络地址");
        } else {
            toptext.setText(R.string.comp_url);
        }

        textTitleRight.setText(R.string.save);

        toptext.setFocusable(true); //让标题获取焦点,防止一打开页面就弹出小键盘
        toptext.setFocusableInTouchMode(true);

        group.setOnCheckedChangeListener(checkedChangeListener);


        // Both the change text and the title-bar save button run the same save-then-fetch
        // sequence.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUrl(v);
            }
        });

        textTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUrl(v);
            }
        });
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any of the three ids gives a non-empty flag, which is all the back handling
                    // checks.
                    if (checkedId == R.id.web1) {
                        flag = "1";
                    } else if (checkedId == R.id.web2) {
                        flag = "2";
                    } else if (checkedId == R.id.web3) {
                        flag = "3";
                    }
                }
            };

    public void getWhichButtonClick() {
        // Compares the saved regUrl with each field's current text; addresses 1 and 2 were stored
        // in normalized form by saveUrl, so an unedited saved value matches. If nothing matches,
        // no button is checked.
        String url = Cfg.loadStr(getApplicationContext(), "regUrl", "");
        if (url.equals(tv_address1.getText().toString())) {
            button1.setChecked(true);
        } else if (url.equals(tv_address2.getText().toString())) {
            button2.setChecked(true);
        } else if (url.equals(tv_address3.getText().toString())) {
            button3.setChecked(true);
        }
    }


    public void getCompany(final View v) {
        RequestParams params = new RequestParams();
        params.put("locales", getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "")));
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet(Info.GetCompany, params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(result.toString());
                // companyName is filled in the same order as companyList, so a popup position
                // indexes both lists.
                final List<CompanyBean> companyList = JSON.parseArray(json.getJSONArray("obj").toString(), CompanyBean.class);
                companyName = new ArrayList<>();
                for (int i = 0; i < companyList.size(); i++) {
                    companyName.add(companyList.get(i).getName());
                }

                initPopuptWindow(v, companyName, companyList);
            }

            @Override
            public void onFailure(Object error) {
                // A failed fetch is logged, then saveMyCompany offers a dialog instead of the
                // popup.
                RequestException e = (RequestException) error;
                LogUtil.e("TAG_GSB", "msg=" + e.getMessage() + " code==" + e.getEcode());
                DialogUtil.getInstance().dismissProgressDialog();
                saveMyCompany();
            }
        });
    }


    /**
     * 创建PopupWindow
     */
    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View view, List<String> companyName, final List<CompanyBean> companyBeans) {
        // 获取自定义布局文件的视图
        View popupWindow_view = View.inflate(getApplicationContext(), R.layout.pop_seal, null);
        // 创建PopupWindow实例,宽度填满,高度自适应
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果,连接动画资源文件
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置在外面点击不消失
        popupWindow.setOutsideTouchable(false);
        // 设置背景
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        //popupWindow从底部弹出
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // An alpha of 1.0 keeps the window fully opaque and clears the dim flag.
        setWindowAlpha(1.0f);

        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listview);
        TextView text_tip = (TextView) popupWindow_view.findViewById(R.id.text_tip);
        text_tip.setText(R.string.changeCompany);
        TypeListAdapter adapter = new TypeListAdapter(getApplicationContext(), companyName);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Positions line up with companyBeans because the adapter was built from names in
                // the same order.
                Cfg.saveStr(getApplicationContext(), "companyId", companyBeans.get(position).getOid());
                Cfg.saveStr(getApplicationContext(), "companyName", companyBeans.get(position).getName());

                // With the "changeUrl" extra this is a full logout: login flag off, all activities
                // finished, cache cleared, the call service stopped, fingerprint login reset, the
                // count and chat host cleared, the push alias removed, chat messages deleted, and
                // the login screen started.
                if (getIntent().hasExtra("changeUrl")) {
                    Cfg.saveBool(getApplicationContext(), "login", false);
                    AppManager.getAppManager().finishAllActivity();
                    ACache.get(getApplicationContext()).clear();

                    //停止服务
                    final Intent intentService = new Intent(SetMyAddressActivity.this, CallService.class);
                    stopService(intentService);
                    SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", false);
                    Info.xGCount = "";
                    ChatConst.XMPP_HOSTOUT = "";
                    // The second argument is the push library's sequence number for this alias
                    // request.
                    JPushInterface.deleteAlias(SetMyAddressActivity.this, 1);
                    deleteAllIMMessage();
                    startActivity(new Intent(SetMyAddressActivity.this, LoginActivity.class));
                } else {
                    // Without the extra, only the chat history and fingerprint flag are reset and
                    // this screen closes, keeping the current login.
                    deleteAllIMMessage();
                    SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", false);
                    AppManager.getAppManager().finishActivity();
                }
            }
        });
    }

    private void deleteAllIMMessage() {
        // Runs on a new thread so the database delete doesn't block the UI; the second deleteAll
        // runs only if loadAll still returns rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatDbManager chatDbManager = new ChatDbManager();
                chatDbManager.getAbstractDao().deleteAll();
                if (chatDbManager.loadAll().size() > 0) {
                    chatDbManager.getAbstractDao().deleteAll();
                }
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // The default back behavior is used only while no radio button has been checked.
        if (flag.isEmpty()) {
            super.onBackPressed();
        } else {
            judge();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back key press is consumed here and sent to judge; repeated presses fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            judge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v) {
        judge();
    }

    public void judge() {
        if (flag.isEmpty()) {
            AppManager.getAppManager().finishActivity();
        } else {
            ShowToast(getString(R.string.choosecompany));
        }
    }

    private void saveUrl(View v) {
        // Only the checked option is saved: fields 1 and 2 are normalized first, and option 3
        // copies the fixed text. With no button checked, regUrl is left as it was, but getCompany
        // still runs.
        String web1 = tv_address1.getText().toString().trim();
        String web2 = tv_address2.getText().toString().trim();
        if (button1.isChecked()) {
            web1 = getAddressUrl(web1);
            Cfg.saveStr(getApplicationContext(), "regUrl", web1);
            Cfg.saveStr(getApplicationContext(), "web1", web1);
        } else if (button2.isChecked()) {
            web2 = getAddressUrl(web2);
            Cfg.saveStr(getApplicationContext(), "regUrl", web2);
            Cfg.saveStr(getApplicationContext(), "web2", web2);
        } else if (button3.isChecked()) {
            Cfg.saveStr(getApplicationContext(), "regUrl", tv_address3.getText().toString());
        }
        getCompany(v);
    }

    public String getAddressUrl(String web) {
        if (!web.isEmpty() && !web.contains("http")) {
            web = "http://" + web;
        }
        if (web.endsWith("/")) {
            web = web.substring(0, web.length() - 1);
        }
        if (web.contains("。")) {
            web = web.replaceAll("。", ".");
        }
        if (web.contains(" ")) {
            web = web.replaceAll(" ", "");
        }
        return web;
    }

    public void saveMyCompany() {
        MyDialogTool.showCustomDialog(this, getString(R.string.webChange2), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                startActivity(new Intent(SetMyAddressActivity.this, LoginActivity.class));
                // Confirm opens the login screen and stores a fixed company id.
                Cfg.saveStr(getApplicationContext(), "companyId", "1001");
            }

            @Override
            public void setOnCancelListener() {
                AppManager.getAppManager();
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha
     */
    private void setWindowAlpha(float alpha) {
        // Values outside 0 to 1 are ignored; exactly 1 clears the dim flag, and any lower value
        // sets it.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        if (alpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

}
