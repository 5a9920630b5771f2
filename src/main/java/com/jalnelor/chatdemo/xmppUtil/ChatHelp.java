package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话的本机设置（SharedPreferences "chat_help"，按登录账号分开）：置顶、从列表删除、免打扰。
 * 会话以 userName（单聊为对方账号，群聊为群 JID）区分。
 */
public class ChatHelp {
    private static ChatHelp instance;
    private final Context appContext;
    private final SharedPreferences sp;

    private ChatHelp(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences("chat_help", Context.MODE_PRIVATE);
    }

    public static synchronized ChatHelp getInstance(Context context) {
        if (context == null && instance != null) {
            return instance;
        }
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ChatHelp(appContext);
        }
        return instance;
    }

    public void addTop(String userName) {
        sp.edit().putLong(key("top", userName), System.currentTimeMillis()).apply();
    }

    public void deleteTop(String userName) {
        sp.edit().remove(key("top", userName)).apply();
    }

    public boolean getIsTop(String userName) {
        return sp.contains(key("top", userName));
    }

    /**
     * 置顶的会话排在前面（后置顶的在前），并把它们的 userHeadIcon 设为 "1"，其余设为 "0"。
     */
    public List<ChatMessageBean> getTopList(List<ChatMessageBean> list) {
        List<ChatMessageBean> tops = new ArrayList<>();
        List<ChatMessageBean> others = new ArrayList<>();
        for (ChatMessageBean bean : list) {
            if (getIsTop(bean.getUserName())) {
                bean.setUserHeadIcon("1");
                tops.add(bean);
            } else {
                bean.setUserHeadIcon("0");
                others.add(bean);
            }
        }
        for (int i = 1; i < tops.size(); i++) {
            for (int j = i; j > 0 && topTime(tops.get(j)) > topTime(tops.get(j - 1)); j--) {
                tops.add(j - 1, tops.remove(j));
            }
        }
        tops.addAll(others);
        return tops;
    }

    /** 从会话列表中删除：之后有新消息时会话重新出现 */
    public void addDeleteBean(String userName) {
        sp.edit().putLong(key("del", userName), System.currentTimeMillis()).apply();
    }

    /** 打开会话时取消删除 */
    public void removeHavedDeletedBean(String userName) {
        sp.edit().remove(key("del", userName)).apply();
    }

    /** 去掉已删除、删除后没有新消息的会话 */
    public void getDeleteList(List<ChatMessageBean> list) {
        Iterator<ChatMessageBean> it = list.iterator();
        while (it.hasNext()) {
            ChatMessageBean bean = it.next();
            String k = key("del", bean.getUserName());
            if (sp.contains(k)) {
                long time = bean.getTime() == null ? 0 : bean.getTime();
                if (time <= sp.getLong(k, 0)) {
                    it.remove();
                }
            }
        }
    }

    /** 免打扰："1" 开，"0" 关 */
    public void setDisburt(String userName, String disturb) {
        sp.edit().putBoolean(key("disturb", userName), "1".equals(disturb)).apply();
    }

    /** 给每个会话填上免打扰标记 */
    public void getDisturb(List<ChatMessageBean> list) {
        for (ChatMessageBean bean : list) {
            bean.setDisturb(sp.getBoolean(key("disturb", bean.getUserName()), false));
        }
    }

    /** 给每个会话填上有没有未读的 @我 */
    public List<ChatMessageBean> getAITAList(List<ChatMessageBean> list) {
        for (ChatMessageBean bean : list) {
            bean.setAtMe(bean.getUserName() != null && UnReadMessageHelp.isAtMe(bean.getUserName()));
        }
        return list;
    }

    private long topTime(ChatMessageBean bean) {
        return sp.getLong(key("top", bean.getUserName()), 0);
    }

    private String key(String kind, String userName) {
        return kind + "_" + ChatConst.uid + "_" + userName;
    }
}
