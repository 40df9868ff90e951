/*
 * Maps OrderInfo entities to rows of the ORDER_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's 33 fields into an insert or update
 * statement, and the two readEntity methods turn a cursor row back into a new OrderInfo or into
 * one already held. The Properties ordinals, the 1-based bind indexes and the cursor offsets share
 * one column order, so a field that is added or moved must change in all three places and in
 * OrderInfo's constructor. The entity has no primary key: the key type is Void and every key
 * method answers null or false.
 */
package dalralor.sysazo.seller.greenDaoDB.dao;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORDER_INFO".
*/
public class OrderInfoDao extends AbstractDao<OrderInfo, Void> {

    /**
     * Name of the table; the SQL strings below spell it again as a quoted literal, so a rename
     * must change both.
     */
    public static final String TABLENAME = "ORDER_INFO";

    /**
     * Properties of entity OrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: ordinal 0 binds to parameter 1 and reads from cursor
         * offset + 0, and every other property keeps this shift of one. The fourth argument is
         * false on all 33 properties, so none of them is a primary key.
         */
        public final static Property ActId = new Property(0, String.class, "actId", false, "ACT_ID");
        public final static Property ActImg = new Property(1, String.class, "actImg", false, "ACT_IMG");
        public final static Property ActDt = new Property(2, String.class, "actDt", false, "ACT_DT");
        /**
         * ORDER_ID is the one column created UNIQUE, so two stored rows can't share an orderId and
         * a plain insert of a repeat fails with a constraint error. A null orderId is not caught,
         * because SQLite lets a UNIQUE column hold many NULLs.
         */
        public final static Property OrderId = new Property(3, String.class, "orderId", false, "ORDER_ID");
        public final static Property OrderSn = new Property(4, String.class, "orderSn", false, "ORDER_SN");
        public final static Property ActNm = new Property(5, String.class, "actNm", false, "ACT_NM");
        public final static Property TckCt = new Property(6, String.class, "tckCt", false, "TCK_CT");
        public final static Property FacePrc = new Property(7, String.class, "facePrc", false, "FACE_PRC");
        public final static Property OrderType = new Property(8, String.class, "orderType", false, "ORDER_TYPE");
        public final static Property IsSeriesTag = new Property(9, String.class, "isSeriesTag", false, "IS_SERIES_TAG");
        public final static Property IsPackageTag = new Property(10, String.class, "isPackageTag", false, "IS_PACKAGE_TAG");
        public final static Property CreditTypeTag = new Property(11, String.class, "creditTypeTag", false, "CREDIT_TYPE_TAG");
        public final static Property PriceUnit = new Property(12, String.class, "priceUnit", false, "PRICE_UNIT");
        public final static Property AreaInfo = new Property(13, String.class, "areaInfo", false, "AREA_INFO");
        public final static Property IsTckElectronic = new Property(14, String.class, "isTckElectronic", false, "IS_TCK_ELECTRONIC");
        public final static Property BottomRedTips = new Property(15, String.class, "bottomRedTips", false, "BOTTOM_RED_TIPS");
        public final static Property Msg = new Property(16, String.class, "msg", false, "MSG");
        public final static Property Msgcode = new Property(17, String.class, "msgcode", false, "MSGCODE");
        public final static Property WordReason = new Property(18, String.class, "wordReason", false, "WORD_REASON");
        public final static Property ComplainStatus = new Property(19, String.class, "complainStatus", false, "COMPLAIN_STATUS");
        public final static Property DeliveryBtnType = new Property(20, String.class, "deliveryBtnType", false, "DELIVERY_BTN_TYPE");
        public final static Property ServerTime = new Property(21, String.class, "serverTime", false, "SERVER_TIME");
        public final static Property EndTime = new Property(22, String.class, "endTime", false, "END_TIME");
        public final static Property BuyerFullname = new Property(23, String.class, "buyerFullname", false, "BUYER_FULLNAME");
        public final static Property BuyerMobile = new Property(24, String.class, "buyerMobile", false, "BUYER_MOBILE");
        public final static Property DeliveryTips = new Property(25, String.class, "deliveryTips", false, "DELIVERY_TIPS");
        public final static Property OptInfo = new Property(26, String.class, "optInfo", false, "OPT_INFO");
        public final static Property TicketsInfo = new Property(27, String.class, "ticketsInfo", false, "TICKETS_INFO");
        public final static Property ListWordReason = new Property(28, String.class, "listWordReason", false, "LIST_WORD_REASON");
        public final static Property PubTime = new Property(29, String.class, "pubTime", false, "PUB_TIME");
        public final static Property ShippingType = new Property(30, String.class, "shippingType", false, "SHIPPING_TYPE");
        /**
         * The only non-String property: a primitive boolean kept in an INTEGER NOT NULL column as
         * 1 or 0.
         */
        public final static Property IsNewMsg = new Property(31, boolean.class, "isNewMsg", false, "IS_NEW_MSG");
        public final static Property OType = new Property(32, String.class, "oType", false, "O_TYPE");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public OrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the session it belongs to.
     */
    public OrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable TEXT except ORDER_ID (UNIQUE) and IS_NEW_MSG (INTEGER NOT
        // NULL). There is no PRIMARY KEY, so SQLite's implicit rowid is the only identity a row
        // has. An existing database keeps its old columns, because onCreate runs only for a new
        // file.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_INFO\" (" + //
                "\"ACT_ID\" TEXT," + // 0: actId
                "\"ACT_IMG\" TEXT," + // 1: actImg
                "\"ACT_DT\" TEXT," + // 2: actDt
                "\"ORDER_ID\" TEXT UNIQUE ," + // 3: orderId
                "\"ORDER_SN\" TEXT," + // 4: orderSn
                "\"ACT_NM\" TEXT," + // 5: actNm
                "\"TCK_CT\" TEXT," + // 6: tckCt
                "\"FACE_PRC\" TEXT," + // 7: facePrc
                "\"ORDER_TYPE\" TEXT," + // 8: orderType
                "\"IS_SERIES_TAG\" TEXT," + // 9: isSeriesTag
                "\"IS_PACKAGE_TAG\" TEXT," + // 10: isPackageTag
                "\"CREDIT_TYPE_TAG\" TEXT," + // 11: creditTypeTag
                "\"PRICE_UNIT\" TEXT," + // 12: priceUnit
                "\"AREA_INFO\" TEXT," + // 13: areaInfo
                "\"IS_TCK_ELECTRONIC\" TEXT," + // 14: isTckElectronic
                "\"BOTTOM_RED_TIPS\" TEXT," + // 15: bottomRedTips
                "\"MSG\" TEXT," + // 16: msg
                "\"MSGCODE\" TEXT," + // 17: msgcode
                "\"WORD_REASON\" TEXT," + // 18: wordReason
                "\"COMPLAIN_STATUS\" TEXT," + // 19: complainStatus
                "\"DELIVERY_BTN_TYPE\" TEXT," + // 20: deliveryBtnType
                "\"SERVER_TIME\" TEXT," + // 21: serverTime
                "\"END_TIME\" TEXT," + // 22: endTime
                "\"BUYER_FULLNAME\" TEXT," + // 23: buyerFullname
                "\"BUYER_MOBILE\" TEXT," + // 24: buyerMobile
                "\"DELIVERY_TIPS\" TEXT," + // 25: deliveryTips
                "\"OPT_INFO\" TEXT," + // 26: optInfo
                "\"TICKETS_INFO\" TEXT," + // 27: ticketsInfo
                "\"LIST_WORD_REASON\" TEXT," + // 28: listWordReason
                "\"PUB_TIME\" TEXT," + // 29: pubTime
                "\"SHIPPING_TYPE\" TEXT," + // 30: shippingType
                "\"IS_NEW_MSG\" INTEGER NOT NULL ," + // 31: isNewMsg
                "\"O_TYPE\" TEXT);"); // 32: oType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there throws; DaoMaster's upgrade path
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderInfo entity) {
        // The statement may serve one entity after another, so old bindings are cleared first. A
        // null field is then skipped and its parameter stays SQL NULL instead of keeping the
        // previous entity's value. Example: an entity with only orderId "A1" set and isNewMsg true
        // ends with parameter 4 = "A1", parameter 32 = 1 and every other parameter NULL.
        stmt.clearBindings();
 
        String actId = entity.getActId();
        if (actId != null) {
            // Bind indexes are 1-based: actId, ordinal 0, goes to parameter 1.
            stmt.bindString(1, actId);
        }
 
        String actImg = entity.getActImg();
        if (actImg != null) {
            stmt.bindString(2, actImg);
        }
 
        String actDt = entity.getActDt();
        if (actDt != null) {
            stmt.bindString(3, actDt);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            // orderId, ordinal 3, goes to parameter 4, the UNIQUE column.
            stmt.bindString(4, orderId);
        }
 
        String orderSn = entity.getOrderSn();
        if (orderSn != null) {
            stmt.bindString(5, orderSn);
        }
 
        String actNm = entity.getActNm();
        if (actNm != null) {
            stmt.bindString(6, actNm);
        }
 
        String tckCt = entity.getTckCt();
        if (tckCt != null) {
            stmt.bindString(7, tckCt);
        }
 
        String facePrc = entity.getFacePrc();
        if (facePrc != null) {
            stmt.bindString(8, facePrc);
        }
 
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(9, orderType);
        }
 
        String isSeriesTag = entity.getIsSeriesTag();
        if (isSeriesTag != null) {
            stmt.bindString(10, isSeriesTag);
        }
 
        String isPackageTag = entity.getIsPackageTag();
        if (isPackageTag != null) {
            stmt.bindString(11, isPackageTag);
        }
 
        String creditTypeTag = entity.getCreditTypeTag();
        if (creditTypeTag != null) {
            stmt.bindString(12, creditTypeTag);
        }
 
        String priceUnit = entity.getPriceUnit();
        if (priceUnit != null) {
            stmt.bindString(13, priceUnit);
        }
 
        String areaInfo = entity.getAreaInfo();
        if (areaInfo != null) {
            stmt.bindString(14, areaInfo);
        }
 
        String isTckElectronic = entity.getIsTckElectronic();
        if (isTckElectronic != null) {
            stmt.bindString(15, isTckElectronic);
        }
 
        String bottomRedTips = entity.getBottomRedTips();
        if (bottomRedTips != null) {
            stmt.bindString(16, bottomRedTips);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(17, msg);
        }
 
        String msgcode = entity.getMsgcode();
        if (msgcode != null) {
            stmt.bindString(18, msgcode);
        }
 
        String wordReason = entity.getWordReason();
        if (wordReason != null) {
            stmt.bindString(19, wordReason);
        }
 
        String complainStatus = entity.getComplainStatus();
        if (complainStatus != null) {
            stmt.bindString(20, complainStatus);
        }
 
        String deliveryBtnType = entity.getDeliveryBtnType();
        if (deliveryBtnType != null) {
            stmt.bindString(21, deliveryBtnType);
        }
 
        String serverTime = entity.getServerTime();
        if (serverTime != null) {
            stmt.bindString(22, serverTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(23, endTime);
        }
 
        String buyerFullname = entity.getBuyerFullname();
        if (buyerFullname != null) {
            stmt.bindString(24, buyerFullname);
        }
 
        String buyerMobile = entity.getBuyerMobile();
        if (buyerMobile != null) {
            stmt.bindString(25, buyerMobile);
        }
 
        String deliveryTips = entity.getDeliveryTips();
        if (deliveryTips != null) {
            stmt.bindString(26, deliveryTips);
        }
 
        String optInfo = entity.getOptInfo();
        if (optInfo != null) {
            stmt.bindString(27, optInfo);
        }
 
        String ticketsInfo = entity.getTicketsInfo();
        if (ticketsInfo != null) {
            stmt.bindString(28, ticketsInfo);
        }
 
        String listWordReason = entity.getListWordReason();
        if (listWordReason != null) {
            stmt.bindString(29, listWordReason);
        }
 
        String pubTime = entity.getPubTime();
        if (pubTime != null) {
            stmt.bindString(30, pubTime);
        }
 
        String shippingType = entity.getShippingType();
        if (shippingType != null) {
            stmt.bindString(31, shippingType);
        }
        // isNewMsg is a primitive and its column is NOT NULL, so it is bound every time with no
        // null check, true as 1 and false as 0.
        stmt.bindLong(32, entity.getIsNewMsg() ? 1L: 0L);
 
        String oType = entity.getOType();
        if (oType != null) {
            // oType, ordinal 32, fills the last parameter, 33.
            stmt.bindString(33, oType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderInfo entity) {
        // The raw SQLiteStatement path wraps the statement and delegates, so both overloads share
        // one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so this returns null whatever the cursor holds.
        return null;
    }    

    @Override
    public OrderInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through OrderInfo's all-fields constructor, whose argument order
        // must match these offsets. offset is where this entity's first column sits in the cursor
        // row: with offset 0, ORDER_ID is read at position 3; with offset 5, at position 8. Each
        // String column is checked with isNull first, so SQL NULL becomes Java null instead of
        // going through getString.
        OrderInfo entity = new OrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // actId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // actImg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // actDt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderSn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actNm
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tckCt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // facePrc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // orderType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isSeriesTag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isPackageTag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // creditTypeTag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // priceUnit
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // areaInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isTckElectronic
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bottomRedTips
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // msg
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // msgcode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // wordReason
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // complainStatus
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // deliveryBtnType
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // serverTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // endTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // buyerFullname
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // buyerMobile
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // deliveryTips
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // optInfo
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // ticketsInfo
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // listWordReason
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // pubTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // shippingType
            cursor.getShort(offset + 31) != 0, // isNewMsg
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // oType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same offset order as the
        // constructor form; a NULL column sets its field to null rather than keeping the old
        // value.
        entity.setActId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setActImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActDt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderSn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActNm(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTckCt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFacePrc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrderType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsSeriesTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsPackageTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreditTypeTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPriceUnit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAreaInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsTckElectronic(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBottomRedTips(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMsg(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMsgcode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWordReason(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setComplainStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDeliveryBtnType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setServerTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEndTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBuyerFullname(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBuyerMobile(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDeliveryTips(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOptInfo(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTicketsInfo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setListWordReason(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPubTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setShippingType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Read with getShort and no null check, which the NOT NULL column allows; a stored 1 (or
        // any nonzero value) reads as true and 0 as false.
        entity.setIsNewMsg(cursor.getShort(offset + 31) != 0);
        entity.setOType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /**
     * With no key field, the rowId from the insert is not copied into the entity; null is
     * returned.
     */
    @Override
    protected final Void updateKeyAfterInsert(OrderInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always null, because no property is a primary key.
     */
    @Override
    public Void getKey(OrderInfo entity) {
        return null;
    }

    /**
     * False for every entity, including one already stored, since there is no key to test.
     */
    @Override
    public boolean hasKey(OrderInfo entity) {
        return false;
    }

    /**
     * Answers true to greenDAO's check whether entities of this DAO may be updated.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
