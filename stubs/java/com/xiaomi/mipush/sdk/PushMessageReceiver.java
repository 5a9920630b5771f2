// Stand-in for the Xiaomi push SDK receiver base: a notification message (RECEIVE_MESSAGE with "title" and
// "description") is shown as the SDK does, and its tap opens the app, the SDK's default when a receiver adds nothing.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || intent.getStringExtra("description") == null) {
            return;
        }
        int id = nextId++;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("mipush", "MiPush", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "mipush");
        } else {
            b = new Notification.Builder(context);
        }
        nm.notify(id, b.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("description")).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, flags)).build());
    }
}
