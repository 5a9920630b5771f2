package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartelio.xtongda.MyApplication;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;

/**
 * 未读记录（存在 SharedPreferences "im_unread"，按登录账号分开）：
 * 每个会话的未读条数和有没有人 @我，以及还没听过的语音消息。
 */
public class UnReadMessageHelp {

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("im_unread", Context.MODE_PRIVATE);
    }

    /**
     * 收到一条别人发的消息：会话不在前台时未读数加一（内容 @我 时记下），收到的语音记为未听。
     */
    public static synchronized void addData(ChatMessageBean bean) {
        SharedPreferences.Editor editor = sp().edit();
        if (bean.getType() == 4 && bean.getUuid() != null) {
            editor.putBoolean("voice_" + bean.getUuid(), true);
        }
        String name = bean.getUserName();
        if (name != null && !name.equals(ChatConst.nowIMTalkName)) {
            editor.putInt(countKey(name), getCount(name) + 1);
            String content = bean.getUserContent();
            if (content != null && content.contains("@" + ChatConst.username)) {
                editor.putBoolean(atKey(name), true);
            }
        }
        editor.apply();
    }

    /** 会话 userName 的未读条数 */
    public static int getCount(String userName) {
        return sp().getInt(countKey(userName), 0);
    }

    /** 会话 userName 中有未读的 @我 */
    public static boolean isAtMe(String userName) {
        return sp().getBoolean(atKey(userName), false);
    }

    /** 这条语音还没听过 */
    public static boolean getOneData(ChatMessageBean bean) {
        return bean != null && bean.getUuid() != null && sp().getBoolean("voice_" + bean.getUuid(), false);
    }

    /** 语音已听 */
    public static void clearOneData(ChatMessageBean bean) {
        if (bean != null && bean.getUuid() != null) {
            sp().edit().remove("voice_" + bean.getUuid()).apply();
        }
    }

    /** 会话已读 */
    public static void clearData(String userName) {
        sp().edit().remove(countKey(userName)).remove(atKey(userName)).apply();
    }

    private static String countKey(String userName) {
        return "count_" + ChatConst.uid + "_" + userName;
    }

    private static String atKey(String userName) {
        return "at_" + ChatConst.uid + "_" + userName;
    }
}
