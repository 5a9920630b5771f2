// Stand-in for the Xinge (Tencent) push SDK receiver base: turns the SDK's broadcasts into the callbacks; a notification message is shown (as the SDK does) and its tap comes back as a click.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** Extras: "type" (notification, text; register, unregister, settag, deltag, clicked), "title", "content",
     * "errCode", "token", "tagName", "actionType". */
    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra(TYPE));
        int errCode = intent.getIntExtra("errCode", 0);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if ("notification".equals(type)) {
                showNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
                onNotifactionShowedResult(context, new XGPushShowedResult());
            } else {
                onTextMessage(context, new XGPushTextMessage());
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            switch (type) {
                case "register":
                    onRegisterResult(context, errCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                    break;
                case "unregister":
                    onUnregisterResult(context, errCode);
                    break;
                case "settag":
                    onSetTagResult(context, errCode, intent.getStringExtra("tagName"));
                    break;
                case "deltag":
                    onDeleteTagResult(context, errCode, intent.getStringExtra("tagName"));
                    break;
                case "clicked":
                    onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("actionType", 0L)));
                    break;
                default:
                    break;
            }
        }
    }

    /** Tapping the notification sends the click feedback back to this receiver. */
    private void showNotification(Context context, String title, String content) {
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        Intent click = new Intent(ACTION_FEEDBACK).setClass(context, getClass()).putExtra(TYPE, "clicked")
                .putExtra("actionType", 0L);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("xg_push", "XG", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "xg_push");
        } else {
            b = new Notification.Builder(context);
        }
        nm.notify(id, b.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(content)
                .setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(context, id, click, flags)).build());
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
