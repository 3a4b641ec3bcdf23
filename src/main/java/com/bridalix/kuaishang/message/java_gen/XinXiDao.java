/*
 * Maps XinXi entities to rows of the XIN_XI SQLite table for greenDAO. createTable and dropTable
 * manage the schema. The two bindValues methods write an entity's fields into an insert or update
 * statement, and readKey and the readEntity pair rebuild an entity from a cursor row. One column
 * order runs through all of them: the Properties ordinals, the CREATE TABLE columns, the bind
 * indexes (ordinal + 1) and the cursor offsets (offset + ordinal) must stay in step, so adding or
 * moving a column means changing each of those places. The key is the string xxId that the caller
 * supplies, never a rowid.
 */
package com.bridalix.kuaishang.message.java_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "XIN_XI", written by hand in the form greenDAO's generator gives. The key is
 * xxId (String).
 */
public class XinXiDao extends AbstractDao<XinXi, String> {

    /**
     * The SQL in createTable and dropTable spells out "XIN_XI" itself rather than using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "XIN_XI";

    /**
     * Properties of entity XinXi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal. readEntity reads offset + ordinal and
         * bindValues binds at ordinal + 1. The boolean marks the primary key, and only XxId sets
         * it.
         */
        public final static Property XxId = new Property(0, String.class, "xxId", true, "XX_ID");
        public final static Property HyId = new Property(1, String.class, "hyId", false, "HY_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserContent = new Property(4, String.class, "userContent", false, "USER_CONTENT");
        public final static Property UserHeadIcon = new Property(5, String.class, "userHeadIcon", false, "USER_HEAD_ICON");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        /**
         * Type, UserVoiceTime and SendState are primitives. Their columns are NOT NULL and they
         * are bound on every call, while each String property may be null.
         */
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageLocal = new Property(9, String.class, "imageLocal", false, "IMAGE_LOCAL");
        public final static Property UserVoicePath = new Property(10, String.class, "userVoicePath", false, "USER_VOICE_PATH");
        public final static Property UserVoiceUrl = new Property(11, String.class, "userVoiceUrl", false, "USER_VOICE_URL");
        public final static Property UserVoiceTime = new Property(12, float.class, "userVoiceTime", false, "USER_VOICE_TIME");
        public final static Property SendState = new Property(13, int.class, "sendState", false, "SEND_STATE");
    }


    public XinXiDao(DaoConfig config) {
        super(config);
    }

    public XinXiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"XIN_XI\" (" + //
                "\"XX_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: xxId
                "\"HY_ID\" TEXT," + // 1: hyId
                "\"UID\" TEXT," + // 2: uid
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"USER_CONTENT\" TEXT," + // 4: userContent
                "\"USER_HEAD_ICON\" TEXT," + // 5: userHeadIcon
                "\"TIME\" TEXT," + // 6: time
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"IMAGE_LOCAL\" TEXT," + // 9: imageLocal
                "\"USER_VOICE_PATH\" TEXT," + // 10: userVoicePath
                "\"USER_VOICE_URL\" TEXT," + // 11: userVoiceUrl
                "\"USER_VOICE_TIME\" REAL NOT NULL ," + // 12: userVoiceTime
                "\"SEND_STATE\" INTEGER NOT NULL );"); // 13: sendState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XIN_XI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XinXi entity) {
        // Null strings are skipped rather than bound. Clearing first is what leaves their
        // parameters NULL, because otherwise a reused statement would keep the previous entity's
        // value for that column.
        stmt.clearBindings();

        String xxId = entity.getXxId();
        if (xxId != null) {
            // A null xxId leaves parameter 1 unbound, that is NULL. The PRIMARY KEY NOT NULL
            // column then makes the insert fail with a constraint error.
            stmt.bindString(1, xxId);
        }

        String hyId = entity.getHyId();
        if (hyId != null) {
            stmt.bindString(2, hyId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String userContent = entity.getUserContent();
        if (userContent != null) {
            stmt.bindString(5, userContent);
        }

        String userHeadIcon = entity.getUserHeadIcon();
        if (userHeadIcon != null) {
            stmt.bindString(6, userHeadIcon);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        // The int is widened to long, so a type of 2 is stored as INTEGER 2 and read back with
        // getInt.
        stmt.bindLong(8, entity.getType());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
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
        // The float is widened to double for the REAL column and read back with getFloat. A value
        // such as 3.5f survives the round trip unchanged.
        stmt.bindDouble(13, entity.getUserVoiceTime());
        // Index 14 is the last parameter. Indexes 1 to 14 match ordinals 0 to 13.
        stmt.bindLong(14, entity.getSendState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, XinXi entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement.
        // Both overloads have to change together when a column changes.
        stmt.clearBindings();

        String xxId = entity.getXxId();
        if (xxId != null) {
            stmt.bindString(1, xxId);
        }

        String hyId = entity.getHyId();
        if (hyId != null) {
            stmt.bindString(2, hyId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String userContent = entity.getUserContent();
        if (userContent != null) {
            stmt.bindString(5, userContent);
        }

        String userHeadIcon = entity.getUserHeadIcon();
        if (userHeadIcon != null) {
            stmt.bindString(6, userHeadIcon);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getType());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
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
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. A non-zero offset lets this entity's columns start later in
        // a cursor that carries other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public XinXi readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Each String column is checked with isNull so that a NULL
        // becomes null. The three primitive columns are read directly, which relies on their NOT
        // NULL constraints.
        XinXi entity = new XinXi( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // xxId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userHeadIcon
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
                cursor.getInt(offset + 7), // type
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageLocal
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userVoicePath
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userVoiceUrl
                cursor.getFloat(offset + 12), // userVoiceTime
                cursor.getInt(offset + 13) // sendState
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XinXi entity, int offset) {
        // Same mapping as the constructor form above, written into an existing entity through its
        // setters, so every field is overwritten, including xxId.
        entity.setXxId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserHeadIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageLocal(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserVoicePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserVoiceUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserVoiceTime(cursor.getFloat(offset + 12));
        entity.setSendState(cursor.getInt(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(XinXi entity, long rowId) {
        // The key is the caller's xxId, so the rowid SQLite assigns is ignored and the entity
        // stays as it was.
        return entity.getXxId();
    }

    @Override
    public String getKey(XinXi entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getXxId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XinXi entity) {
        // Unlike getKey, this needs a non-null entity. An entity with a null xxId reports no key.
        return entity.getXxId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refresh an existing entity in place through the three-argument
        // readEntity.
        return true;
    }

}
