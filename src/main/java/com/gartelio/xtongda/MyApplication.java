package com.gartelio.xtongda;

import android.app.Application;
import android.content.Context;

import com.gartelio.xtongda.inferface.Watched;
import com.gartelio.xtongda.inferface.WatchedImplement;
import com.gartelio.xtongda.utils.Cfg;

import org.xutils.x;

/**
 * The application: keeps the context for helpers that have none, starts xUtils (HTTP and its cookie
 * store) and holds the watchers of the Today tab and the launcher badge count.
 */
public class MyApplication extends Application {
    public static Context mContext;
    private static MyApplication instance;
    /** Unread count shown on the launcher badge. */
    public static int SubscriptCount = 0;
    public Watched watched = new WatchedImplement();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        x.Ext.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Keeps the push alias (appPropulsionId + userId + companyId) under which the push receivers get
     * this user's messages.
     */
    public static void RegisterPush(String alias) {
        Cfg.saveStr(mContext, "XgPush", alias);
    }
}
