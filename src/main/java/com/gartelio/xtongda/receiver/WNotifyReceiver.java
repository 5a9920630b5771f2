/*
 * Handles push events on top of the HMS PushReceiver. After the superclass processes an event, it
 * opens an activity. When a notification is opened or one of its buttons is clicked, it also
 * dismisses that notification by its id.
 */
package com.gartelio.xtongda.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class WNotifyReceiver extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
       
        
        
        // The setAction call below replaces ACTION_VIEW with "action.updateUI", so the intent
        // resolves by that action together with the fixed URI. This launch happens for every event
        // type.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wonderfullpush://com.wonderfull.android.push/notification?action=your parameter"));
        intent.setAction("action.updateUI");    intent.putExtra("liu", "liusess");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // An id of 0, which is also the default when the extra is absent, means nothing is
            // cancelled.
            notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        intent.putExtra("log", "Received event,notifyId:" + notifyId + " msg:" + extras.getString("pushMsg"));

    }
}
