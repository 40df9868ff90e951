/*
 * Maps MainMsgInfo objects to the MAIN_MSG_INFO table for greenDAO: it creates and drops the
 * table, binds entity fields to statement parameters for writes, and rebuilds or refreshes
 * entities from cursor columns. Column, Properties ordinal, bind position and constructor argument
 * all follow the order category_id, category_msg, category_type, msgTime. The three text columns
 * may be NULL, while MSG_TIME is a non-null integer. The table has neither a primary key nor a
 * unique column, so inserting the same entity twice stores two identical rows.
 */
package dalralor.sysazo.seller.greenDaoDB.dao;

import dalralor.sysazo.seller.greenDaoDB.model.MainMsgInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAIN_MSG_INFO".
 */
public class MainMsgInfoDao extends AbstractDao<MainMsgInfo, Void> {

    public static final String TABLENAME = "MAIN_MSG_INFO";

    /**
     * Properties of entity MainMsgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset in readEntity and is one less than the bind
         * position. Names keep their underscore form, matching entity accessors such as
         * getCategory_id.
         */
        public final static Property Category_id = new Property(0, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Category_msg = new Property(1, String.class, "category_msg", false, "CATEGORY_MSG");
        public final static Property Category_type = new Property(2, String.class, "category_type", false, "CATEGORY_TYPE");
        public final static Property MsgTime = new Property(3, long.class, "msgTime", false, "MSG_TIME");
    }


    public MainMsgInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MainMsgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, IF NOT EXISTS is added so repeated creation does not fail. No
        // UNIQUE or PRIMARY KEY clause appears here, unlike in APP_DATA_INFO.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIN_MSG_INFO\" (" + //
                "\"CATEGORY_ID\" TEXT," + // 0: category_id
                "\"CATEGORY_MSG\" TEXT," + // 1: category_msg
                "\"CATEGORY_TYPE\" TEXT," + // 2: category_type
                "\"MSG_TIME\" INTEGER NOT NULL );"); // 3: msgTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIN_MSG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MainMsgInfo entity) {
        // Clearing matters because a null string is skipped rather than bound. For example, an
        // entity with category_id null, category_msg "x", category_type "1" and msgTime 1000 binds
        // only positions 2, 3 and 4, leaving position 1 as NULL. Without the clear, a reused
        // statement would keep an earlier value in that position.
        stmt.clearBindings();
 
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(1, category_id);
        }
 
        String category_msg = entity.getCategory_msg();
        if (category_msg != null) {
            stmt.bindString(2, category_msg);
        }
 
        String category_type = entity.getCategory_type();
        if (category_type != null) {
            stmt.bindString(3, category_type);
        }
        // msgTime is a primitive long, so it is always bound, which matches the NOT NULL column.
        stmt.bindLong(4, entity.getMsgTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MainMsgInfo entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; keep the
        // two identical.
        stmt.clearBindings();
 
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(1, category_id);
        }
 
        String category_msg = entity.getCategory_msg();
        if (category_msg != null) {
            stmt.bindString(2, category_msg);
        }
 
        String category_type = entity.getCategory_type();
        if (category_type != null) {
            stmt.bindString(3, category_type);
        }
        stmt.bindLong(4, entity.getMsgTime());
    }

    /**
     * The key type is Void: no key is read here, getKey returns null and hasKey returns false, so
     * these rows cannot be looked up by key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MainMsgInfo readEntity(Cursor cursor, int offset) {
        // The isNull checks turn NULL text columns into null fields, while msgTime uses getLong
        // with no check because its column is NOT NULL. With offset 0, columns 0-3 are read; with
        // offset 4, columns 4-7 are read.
        MainMsgInfo entity = new MainMsgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // category_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_msg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_type
            cursor.getLong(offset + 3) // msgTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainMsgInfo entity, int offset) {
        // Refreshes an existing object in place, field by field in the same column order; this is
        // permitted because isEntityUpdateable returns true.
        entity.setCategory_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategory_msg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(MainMsgInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MainMsgInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MainMsgInfo entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
