/*
 * Handles Tencent XG push callbacks for the app. When a notification is shown, an app-specific
 * UPDATE broadcast is sent. The results of registering, unregistering, setting a tag and deleting
 * a tag are only logged. Clicking a notification opens BaseActivity if the app already has a task
 * and LogoActivity if it does not, as decided by isRunning. Text messages and deleted
 * notifications are received but do nothing.
 */
package com.gartelio.xtongda.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.activity.LogoActivity;
import com.gartelio.xtongda.utils.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

public class MessageReceiver extends XGPushBaseReceiver{
    public static final String LogTag = "xinge_receiver";
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }else{
            // The action is the package name plus ".activity.UPDATE", so only receivers registered
            // for this app's action pick it up.
            Intent intent = new Intent(context.getPackageName()+".activity.UPDATE");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerRlt) {
        if (context == null || registerRlt == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 means success, and any other value is appended to the logged failure
        // text.
        if (errorCode == 0) {
            text = registerRlt + "注册成功";
        } else {
            text = registerRlt + "注册失败，错误码：" + errorCode;
        }
        LogUtil.e(LogTag,text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogUtil.d(LogTag, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogUtil.d(LogTag, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogUtil.d(LogTag, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // 0: notification clicked, 2: notification deleted
        if (message.getActionType() == 0L) {
            Intent intent = new Intent();
            if (isRunning(context)){
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity and cannot start one without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context.getApplicationContext(),BaseActivity.class);
            }else{
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context.getApplicationContext(),LogoActivity.class);
            }
            context.startActivity(intent);
        } else if (message.getActionType() == 2L) {
        }
    }

    public Boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are checked. From Android 5.0 this call returns only the caller's own
        // tasks, so a match means this app has a live task.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        boolean isAppRunning = false;
        String MY_PKG_NAME = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            // A task counts when either its top or its base activity belongs to this package, and
            // the loop stops at the first such task.
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

}
