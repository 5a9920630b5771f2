/*
 * Receives push SDK broadcasts: it first sends an app update broadcast, then logs every extra and
 * branches on the action string. Only the notification-opened action leads to visible work, which
 * is launching the main tab screen with the push extras. The registration, message,
 * notification-arrival, rich-push and connection actions are logged, and custom messages are also
 * handed to processCustomMessage. printBundle serves only the log line, reading each extra with
 * the getter that matches its key.
 */
package com.gartelio.xtongda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gartelio.xtongda.activity.MainTabActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
    						// This is sent before the extras are read, so listeners for
    						// "<package>.activity.UPDATE" hear about every incoming intent,
    						// including unhandled actions and intents whose later handling throws.
    						context.sendBroadcast(new Intent(context.getPackageName() + ".activity.UPDATE")); 
Bundle bundle = intent.getExtras();
        // printBundle runs even when debug logging is filtered out. If getExtras returned null,
        // keySet throws inside it, and the outer catch ends the call with only the update
        // broadcast sent.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt yields 0 when the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            
            // The activity gets every push extra plus a "liu" marker set to "liusess".
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no task of its
            // own.
            Intent isIntent = new Intent(context, MainTabActivity.class);
            isIntent.putExtras(bundle);
            isIntent.putExtra("liu", "liusess"); 
            isIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(isIntent);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // This defaults to false when the extra is missing, so an absent flag is logged as
            // false.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
        }catch (Exception e){
    	
    	}
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra becomes a "\nkey:..., value:..." line. Keys with known types use typed
        // getters, and every other key goes through bundle.get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing payload is skipped with an info log instead of being parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // The payload must be a JSON object. For {"a":"1","b":"2"}, two lines are
                    // added under the cn.jpush.android.EXTRA key: "value: [a - 1]" and "value: [b
                    // - 2]". A parse failure only logs an error and leaves this key out of the
                    // output.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

   
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
