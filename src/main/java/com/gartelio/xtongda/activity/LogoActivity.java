package com.gartelio.xtongda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;

/**
 * The launcher: shows the logo, then opens the main tabs when the user is still signed in (the
 * "login" flag that the login sets and a sign-out clears), otherwise the login.
 */
public class LogoActivity extends BaseActivity {
    private static final int SHOW_TIME = 1500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean login = Cfg.loadBool(getApplicationContext(), "login", false);
                startActivity(new Intent(LogoActivity.this, login ? MainTabActivity.class : LoginActivity.class));
                AppManager.getAppManager().finishActivity(LogoActivity.this);
            }
        }, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
