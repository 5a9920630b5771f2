// Stand-in for the Huawei push SDK receiver base: a notification message (RECEIVE with "pushMsg") is shown as
// the HMS does, under the id "pushNotifyId"; its tap comes back as CLICK and reaches onEvent as NOTIFICATION_OPENED.
package com.huawei.hms.support.api.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            int id = extras.getInt("pushNotifyId", nextId++);
            extras.putInt("pushNotifyId", id);
            Intent click = new Intent(ACTION_CLICK).setClass(context, getClass()).putExtras(extras);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder b;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel("hms_push", "HMS", NotificationManager.IMPORTANCE_DEFAULT));
                b = new Notification.Builder(context, "hms_push");
            } else {
                b = new Notification.Builder(context);
            }
            nm.notify(id, b.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(extras.getString("pushTitle"))
                    .setContentText(extras.getString("pushMsg"))
                    .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags)).build());
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, extras.getBoolean("clickBtn") ? Event.NOTIFICATION_CLICK_BTN : Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
