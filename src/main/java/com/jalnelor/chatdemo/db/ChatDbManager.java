package com.jalnelor.chatdemo.db;

import android.content.Context;
import android.text.TextUtils;

import com.gartelio.xtongda.MyApplication;
import com.jalnelor.chatdemo.app.ChatConst;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 聊天消息库。所有 ChatDbManager 共用一个库和一个 DaoSession（同一条记录在内存中只有一个对象）。
 */
public class ChatDbManager {
    private static DaoSession daoSession;
    private static Context openedWith;

    private static synchronized DaoSession getDaoSession() {
        Context context = MyApplication.getContext();
        if (daoSession == null || openedWith != context) {
            if (daoSession != null) {
                daoSession.getDatabase().close();
            }
            String name = TextUtils.isEmpty(ChatConst.databaseName) ? "xoa" : ChatConst.databaseName;
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, name + "_im.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedWith = context;
        }
        return daoSession;
    }

    public AbstractDao<ChatMessageBean, Long> getAbstractDao() {
        return getDaoSession().getChatMessageBeanDao();
    }

    public QueryBuilder<ChatMessageBean> getQueryBuilder() {
        return getAbstractDao().queryBuilder();
    }

    /**
     * 保存一条消息，记下它属于当前登录的账号。
     */
    public long insert(ChatMessageBean bean) {
        if (bean.getOwnerID() == null) {
            bean.setOwnerID(ChatConst.uid);
        }
        return getAbstractDao().insert(bean);
    }

    public List<ChatMessageBean> loadAll() {
        return getAbstractDao().loadAll();
    }

    public void deleteAll() {
        getAbstractDao().deleteAll();
    }

    /**
     * 会话 userName 中不晚于 time 的消息，由新到旧，跳过前 offset 条，最多 num 条（已删除的不算）。
     */
    public List<ChatMessageBean> loadMyPages(int offset, int num, String userName, long time) {
        return getQueryBuilder()
                .where(ChatMessageBeanDao.Properties.UserName.eq(userName),
                        ChatMessageBeanDao.Properties.OwnerID.eq(ChatConst.uid),
                        ChatMessageBeanDao.Properties.Type.notEq(999),
                        ChatMessageBeanDao.Properties.Time.le(time))
                .orderDesc(ChatMessageBeanDao.Properties.Time)
                .limit(num)
                .offset(offset)
                .list();
    }
}
