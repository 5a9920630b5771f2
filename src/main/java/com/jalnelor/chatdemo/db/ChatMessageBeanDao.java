package com.jalnelor.chatdemo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE_BEAN".
 */
public class ChatMessageBeanDao extends AbstractDao<ChatMessageBean, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE_BEAN";

    /**
     * Properties of entity ChatMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "UserName");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property UserContent = new Property(4, String.class, "userContent", false, "USER_CONTENT");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property UserHeadIcon = new Property(6, String.class, "userHeadIcon", false, "USER_HEAD_ICON");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageIconUrl = new Property(8, String.class, "imageIconUrl", false, "IMAGE_ICON_URL");
        public final static Property ImageLocal = new Property(9, String.class, "imageLocal", false, "IMAGE_LOCAL");
        public final static Property UserVoicePath = new Property(10, String.class, "userVoicePath", false, "USER_VOICE_PATH");
        public final static Property UserVoiceUrl = new Property(11, String.class, "userVoiceUrl", false, "USER_VOICE_URL");
        public final static Property UserVoiceTime = new Property(12, float.class, "userVoiceTime", false, "USER_VOICE_TIME");
        public final static Property SendState = new Property(13, int.class, "sendState", false, "SEND_STATE");
        public final static Property Uuid = new Property(14, String.class, "uuid", false, "UUID");
        public final static Property GUserID = new Property(15, String.class, "GUserID", false, "GUSER_ID");
        public final static Property GUserName = new Property(16, String.class, "GUserName", false, "GUSER_NAME");
        public final static Property Avatar = new Property(17, String.class, "avatar", false, "AVATAR");
        public final static Property Messagetype = new Property(18, Integer.class, "messagetype", false, "MESSAGETYPE");
        public final static Property OwnerID = new Property(19, String.class, "ownerID", false, "OwnerID");
    }


    public ChatMessageBeanDao(DaoConfig config) {
        super(config);
    }

    public ChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UserName\" TEXT ," + // 1: userName
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"USER_CONTENT\" TEXT ," + // 4: userContent
                "\"TIME\" INTEGER ," + // 5: time
                "\"USER_HEAD_ICON\" TEXT ," + // 6: userHeadIcon
                "\"IMAGE_URL\" TEXT ," + // 7: imageUrl
                "\"IMAGE_ICON_URL\" TEXT ," + // 8: imageIconUrl
                "\"IMAGE_LOCAL\" TEXT ," + // 9: imageLocal
                "\"USER_VOICE_PATH\" TEXT ," + // 10: userVoicePath
                "\"USER_VOICE_URL\" TEXT ," + // 11: userVoiceUrl
                "\"USER_VOICE_TIME\" REAL NOT NULL ," + // 12: userVoiceTime
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 13: sendState
                "\"UUID\" TEXT ," + // 14: uuid
                "\"GUSER_ID\" TEXT ," + // 15: GUserID
                "\"GUSER_NAME\" TEXT ," + // 16: GUserName
                "\"AVATAR\" TEXT ," + // 17: avatar
                "\"MESSAGETYPE\" INTEGER ," + // 18: messagetype
                "\"OwnerID\" TEXT);"); // 19: ownerID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getType());

        String userContent = entity.getUserContent();
        if (userContent != null) {
            stmt.bindString(5, userContent);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }

        String userHeadIcon = entity.getUserHeadIcon();
        if (userHeadIcon != null) {
            stmt.bindString(7, userHeadIcon);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String imageIconUrl = entity.getImageIconUrl();
        if (imageIconUrl != null) {
            stmt.bindString(9, imageIconUrl);
        }

        String imageLocal = entity.getImageLocal();
        if (imageLocal != null) {
            stmt.bindString(10, imageLocal);
        }

        String userVoicePath = entity.getUserVoicePath();
        if (userVoicePath != null) {
            stmt.bindString(11, userVoicePath);
        }

        String userVoiceUrl = entity.getUserVoiceUrl();
        if (userVoiceUrl != null) {
            stmt.bindString(12, userVoiceUrl);
        }
        stmt.bindDouble(13, entity.getUserVoiceTime());
        stmt.bindLong(14, entity.getSendState());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(15, uuid);
        }

        String GUserID = entity.getGUserID();
        if (GUserID != null) {
            stmt.bindString(16, GUserID);
        }

        String GUserName = entity.getGUserName();
        if (GUserName != null) {
            stmt.bindString(17, GUserName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(18, avatar);
        }

        Integer messagetype = entity.getMessagetype();
        if (messagetype != null) {
            stmt.bindLong(19, messagetype);
        }

        String ownerID = entity.getOwnerID();
        if (ownerID != null) {
            stmt.bindString(20, ownerID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getType());

        String userContent = entity.getUserContent();
        if (userContent != null) {
            stmt.bindString(5, userContent);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }

        String userHeadIcon = entity.getUserHeadIcon();
        if (userHeadIcon != null) {
            stmt.bindString(7, userHeadIcon);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String imageIconUrl = entity.getImageIconUrl();
        if (imageIconUrl != null) {
            stmt.bindString(9, imageIconUrl);
        }

        String imageLocal = entity.getImageLocal();
        if (imageLocal != null) {
            stmt.bindString(10, imageLocal);
        }

        String userVoicePath = entity.getUserVoicePath();
        if (userVoicePath != null) {
            stmt.bindString(11, userVoicePath);
        }

        String userVoiceUrl = entity.getUserVoiceUrl();
        if (userVoiceUrl != null) {
            stmt.bindString(12, userVoiceUrl);
        }
        stmt.bindDouble(13, entity.getUserVoiceTime());
        stmt.bindLong(14, entity.getSendState());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(15, uuid);
        }

        String GUserID = entity.getGUserID();
        if (GUserID != null) {
            stmt.bindString(16, GUserID);
        }

        String GUserName = entity.getGUserName();
        if (GUserName != null) {
            stmt.bindString(17, GUserName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(18, avatar);
        }

        Integer messagetype = entity.getMessagetype();
        if (messagetype != null) {
            stmt.bindLong(19, messagetype);
        }

        String ownerID = entity.getOwnerID();
        if (ownerID != null) {
            stmt.bindString(20, ownerID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatMessageBean readEntity(Cursor cursor, int offset) {
        ChatMessageBean entity = new ChatMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userContent
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userHeadIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageIconUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageLocal
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userVoicePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userVoiceUrl
            cursor.getFloat(offset + 12), // userVoiceTime
            cursor.getInt(offset + 13), // sendState
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uuid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // GUserID
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // GUserName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // avatar
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // messagetype
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // ownerID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatMessageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setUserContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserHeadIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageIconUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageLocal(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserVoicePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserVoiceUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserVoiceTime(cursor.getFloat(offset + 12));
        entity.setSendState(cursor.getInt(offset + 13));
        entity.setUuid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGUserID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGUserName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAvatar(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMessagetype(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setOwnerID(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatMessageBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatMessageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessageBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
