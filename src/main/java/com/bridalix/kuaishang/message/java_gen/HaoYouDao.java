/*
 * Maps HaoYou objects to rows of HAO_YOU and back. The column order must agree in five places: the
 * Properties, the CREATE TABLE, the 1-based bind indexes, and the 0-based cursor offsets. That
 * order is hyId, uid, realname, avator, count. The key is the text hyId itself, not the SQLite row
 * id, so after an insert the entity's key is simply read back.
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
 * DAO for table "HAO_YOU", written by hand in the form greenDAO's generator gives. The key is
 * hyId (String).
 */
public class HaoYouDao extends AbstractDao<HaoYou, String> {

    public static final String TABLENAME = "HAO_YOU";

    /**
     * Properties of entity HaoYou.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal within the entity, true marks the primary
         * key, and the last argument is the column name in SQL.
         */
        public final static Property HyId = new Property(0, String.class, "hyId", true, "HY_ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Realname = new Property(2, String.class, "realname", false, "REALNAME");
        public final static Property Avator = new Property(3, String.class, "avator", false, "AVATOR");
        /**
         * count is an int, so its column is NOT NULL and is read without a null check.
         */
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
    }


    public HaoYouDao(DaoConfig config) {
        super(config);
    }

    public HaoYouDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty constraint, the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because HY_ID is TEXT PRIMARY KEY NOT NULL, inserting a HaoYou without a hyId fails, and
        // insertOrReplace with an existing hyId replaces that row.
        db.execSQL("CREATE TABLE " + constraint + "\"HAO_YOU\" (" + //
                "\"HY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hyId
                "\"UID\" TEXT," + // 1: uid
                "\"REALNAME\" TEXT," + // 2: realname
                "\"AVATOR\" TEXT," + // 3: avator
                "\"COUNT\" INTEGER NOT NULL );"); // 4: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAO_YOU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HaoYou entity) {
        // Clearing first matters because a null field skips its bind; without it, that slot would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        String hyId = entity.getHyId();
        if (hyId != null) {
            stmt.bindString(1, hyId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String avator = entity.getAvator();
        if (avator != null) {
            stmt.bindString(4, avator);
        }
        // Index 5 is count, which is bound as a long every time because COUNT is NOT NULL.
        stmt.bindLong(5, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HaoYou entity) {
        // Binds the same values as the method above, for the platform statement type; the two
        // methods must stay in step.
        stmt.clearBindings();

        String hyId = entity.getHyId();
        if (hyId != null) {
            stmt.bindString(1, hyId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String avator = entity.getAvator();
        if (avator != null) {
            stmt.bindString(4, avator);
        }
        stmt.bindLong(5, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; each field adds its
        // ordinal to it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HaoYou readEntity(Cursor cursor, int offset) {
        HaoYou entity = new HaoYou( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hyId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avator
                cursor.getInt(offset + 4) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HaoYou entity, int offset) {
        // Overwrites every field of an existing object, so one instance can be refreshed in place.
        entity.setHyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvator(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(HaoYou entity, long rowId) {
        // rowId is ignored because the key is the text hyId already set on the entity.
        return entity.getHyId();
    }

    @Override
    public String getKey(HaoYou entity) {
        if (entity != null) {
            return entity.getHyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HaoYou entity) {
        // entity must not be null here, unlike in getKey.
        return entity.getHyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows loaded entities to be updated and refreshed.
        return true;
    }

}
