// Stand-in for the JPush SDK's common service: a message the push connection delivers (a start with the
// message's extras) is shown as a notification, or handed on as a custom message, through the broadcasts
// the app's JPush receiver is registered for; tapping the notification broadcasts NOTIFICATION_OPENED.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

public class JCommonService extends Service {
    /** Notification text; a start without it but with EXTRA_MESSAGE is a custom message. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static int nextId = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (extras.containsKey(EXTRA_ALERT)) {
            int id = nextId++;
            extras.putInt(EXTRA_NOTIFICATION_ID, id);
            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            PendingIntent open = PendingIntent.getBroadcast(this, id, toApp("cn.jpush.android.intent.NOTIFICATION_OPENED", extras), piFlags);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder b;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
                b = new Notification.Builder(this, "jpush");
            } else {
                b = new Notification.Builder(this);
            }
            String title = extras.getString(EXTRA_TITLE);
            nm.notify(id, b.setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(title == null ? getApplicationInfo().loadLabel(getPackageManager()) : title)
                    .setContentText(extras.getString(EXTRA_ALERT)).setAutoCancel(true).setContentIntent(open).build());
            sendBroadcast(toApp("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras));
        } else if (extras.containsKey(EXTRA_MESSAGE)) {
            sendBroadcast(toApp("cn.jpush.android.intent.MESSAGE_RECEIVED", extras));
        }
        return START_NOT_STICKY;
    }

    private Intent toApp(String action, Bundle extras) {
        return new Intent(action).addCategory(getPackageName()).setPackage(getPackageName()).putExtras(extras);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
