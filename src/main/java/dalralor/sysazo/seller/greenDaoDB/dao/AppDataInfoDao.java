/*
 * Maps AppDataInfo objects to the APP_DATA_INFO table for greenDAO. It creates and drops the
 * table, binds an entity's four fields to statement parameters 1-4 for writes, and rebuilds or
 * refreshes entities from cursor columns starting at a given offset. The column index, the
 * Properties ordinal, the bind position and the constructor argument order all follow the same
 * sequence: type, lastOrderId, isAddOrderAll, isOldUser. Changing one of them means changing all
 * of them. The table has no primary key, and rows are told apart only by the UNIQUE TYPE column.
 */
package dalralor.sysazo.seller.greenDaoDB.dao;

import dalralor.sysazo.seller.greenDaoDB.model.AppDataInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_DATA_INFO".
 */
public class AppDataInfoDao extends AbstractDao<AppDataInfo, Void> {

    /**
     * The table name is also written literally in the createTable and dropTable SQL, so renaming
     * it means editing those strings too.
     */
    public static final String TABLENAME = "APP_DATA_INFO";

    /**
     * Properties of entity AppDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here (0..3) equals the cursor offset used in readEntity and is one less
         * than the bind position in bindValues. No property is marked as a primary key (the fourth
         * argument is false).
         */
        public final static Property Type = new Property(0, int.class, "type", false, "TYPE");
        public final static Property LastOrderId = new Property(1, String.class, "lastOrderId", false, "LAST_ORDER_ID");
        public final static Property IsAddOrderAll = new Property(2, boolean.class, "isAddOrderAll", false, "IS_ADD_ORDER_ALL");
        public final static Property IsOldUser = new Property(3, boolean.class, "isOldUser", false, "IS_OLD_USER");
    }


    public AppDataInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AppDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing database does nothing instead of raising an SQL error. TYPE is UNIQUE, so
        // inserting a second row with the same type violates that constraint.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATA_INFO\" (" + //
                "\"TYPE\" INTEGER NOT NULL UNIQUE ," + // 0: type
                "\"LAST_ORDER_ID\" TEXT," + // 1: lastOrderId
                "\"IS_ADD_ORDER_ALL\" INTEGER NOT NULL ," + // 2: isAddOrderAll
                "\"IS_OLD_USER\" INTEGER NOT NULL );"); // 3: isOldUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_DATA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppDataInfo entity) {
        // Clearing first matters because a null lastOrderId leaves position 2 unbound, and SQLite
        // writes NULL there. Without the clear, a value bound for an earlier entity on a reused
        // statement would be written instead.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
 
        String lastOrderId = entity.getLastOrderId();
        if (lastOrderId != null) {
            stmt.bindString(2, lastOrderId);
        }
        // Booleans are stored as INTEGER 1 or 0, and readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(3, entity.getIsAddOrderAll() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsOldUser() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppDataInfo entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
 
        String lastOrderId = entity.getLastOrderId();
        if (lastOrderId != null) {
            stmt.bindString(2, lastOrderId);
        }
        stmt.bindLong(3, entity.getIsAddOrderAll() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsOldUser() ? 1L: 0L);
    }

    /**
     * The key type is Void, so no key is read from the cursor, and every key method in this class
     * returns null or false.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AppDataInfo readEntity(Cursor cursor, int offset) {
        AppDataInfo entity = new AppDataInfo( //
            cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lastOrderId
            cursor.getShort(offset + 2) != 0, // isAddOrderAll
            cursor.getShort(offset + 3) != 0 // isOldUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppDataInfo entity, int offset) {
        // Refreshes an existing object in place from the same columns the constructor path reads;
        // this is allowed because isEntityUpdateable returns true.
        entity.setType(cursor.getInt(offset + 0));
        entity.setLastOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsAddOrderAll(cursor.getShort(offset + 2) != 0);
        entity.setIsOldUser(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AppDataInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AppDataInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppDataInfo entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
