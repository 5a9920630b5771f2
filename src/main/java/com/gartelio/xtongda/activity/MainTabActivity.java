package com.gartelio.xtongda.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.AppManager;

/**
 * The main screen: a bottom bar of tabs (today, apps, communication, SNS, more), each showing its
 * page in the content area.
 */
public class MainTabActivity extends BaseActivity {
    private static final int[] TAB_IDS = {R.id.tab_today, R.id.tab_apps, R.id.tab_communicate, R.id.tab_sns, R.id.tab_more};
    private final Fragment[] pages = new Fragment[TAB_IDS.length];
    private RadioGroup tabs;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        tabs.check(R.id.tab_today);
    }

    /** The page of each tab; a tab whose page is not part of the build yet shows an empty area. */
    private Fragment newPage(int index) {
        return null;
    }

    private void showTab(int index) {
        if (pages[index] == null) {
            pages[index] = newPage(index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null && page.isAdded()) {
                transaction.hide(page);
            }
        }
        Fragment page = pages[index];
        if (page != null) {
            if (page.isAdded()) {
                transaction.show(page);
            } else {
                transaction.add(R.id.main_content, page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.text_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
