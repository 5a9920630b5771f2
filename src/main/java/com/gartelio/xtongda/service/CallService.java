package com.gartelio.xtongda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that a sign-out or a change of server stops; it holds no work of its own
 * while the user is signed in.
 */
public class CallService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
