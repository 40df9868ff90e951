/*
 * Wraps one shared greenDAO session over a local SQLite database that holds orders, one app-state
 * row and home-screen messages. initialize must run before any other call, because every query
 * method reads the static daoSession it sets, and only clearDB checks for it. Order reads page
 * through OrderInfo by descending OrderId, with optional IN filters built for each call. The
 * type-1 AppDataInfo row carries the last order id and an all-orders-loaded flag, and both are
 * read and rewritten through one shared lookup. Messages are stamped, stored, announced over
 * EventBus, pruned after three days and read back as the newest per category.
 */
package dalralor.sysazo.seller.greenDaoDB.utils;

import dalralor.sysazo.seller.greenDaoDB.dao.AppDataInfoDao;
import dalralor.sysazo.seller.greenDaoDB.dao.DaoMaster;
import dalralor.sysazo.seller.greenDaoDB.dao.DaoSession;
import dalralor.sysazo.seller.greenDaoDB.dao.MainMsgInfoDao;
import dalralor.sysazo.seller.greenDaoDB.dao.OrderInfoDao;
import dalralor.sysazo.seller.greenDaoDB.model.AppDataInfo;
import dalralor.sysazo.seller.greenDaoDB.model.MainMsgInfo;
import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysazo.tools.IyouLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoUtils {
    /**
     * Created lazily by getInstance; daoSession is static as well, so every instance works on the
     * same session.
     */
    private static GreenDaoUtils greenDaoUtils;


    private static DaoSession daoSession;



    public static GreenDaoUtils getInstance(){
        if(XsqTools.isNull(greenDaoUtils)) {
            greenDaoUtils = new GreenDaoUtils();
        }
        return greenDaoUtils;
    }

    public void initialize(Context context, String dbName){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,dbName,null);
        SQLiteDatabase db = helper.getWritableDatabase();
        //新建一个DaoMaster对象，并拿到一个DaoSession对象
        DaoMaster daoMaster = new DaoMaster(db);
        // Calling initialize again replaces the shared session, and later calls then use the
        // database named by the new dbName.
        daoSession = daoMaster.newSession();
    }


    public void clearDB(){
        if(XsqTools.isNull(daoSession))
            return;
        // Wipes orders and the app-state row, which resets the last order id and the all-loaded
        // flag; home-screen messages are kept.
        daoSession.getOrderInfoDao().deleteAll();
        daoSession.getAppDataInfoDao().deleteAll();
    }

    /**
     * 订单分页查询（订单号降序）
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<OrderInfo> getOrderDataAll(int pageNum,int pageSize){
        // pageNum starts at 1: pageNum 3 with pageSize 20 gives offset 40, so rows 41 to 60 in
        // descending OrderId order come back. A page past the end gives an empty list.
        return daoSession.getOrderInfoDao().queryBuilder().orderDesc(OrderInfoDao.Properties.OrderId).offset((pageNum-1)*pageSize).limit(pageSize).list();
    }


    /**
     * 订单分页查询（订单号降序）
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<OrderInfo> getOrderData(int pageNum,int pageSize){
        // Runs the same unfiltered descending query as getOrderDataAll.
        return daoSession.getOrderInfoDao().queryBuilder().orderDesc(OrderInfoDao.Properties.OrderId).offset((pageNum-1)*pageSize).limit(pageSize).list();
    }

    /**
     * 订单分页查询（订单号降序）
     * @param pageNum
     * @param pageSize
     * @return
     */
    public List<OrderInfo> getOrderData(int pageNum,int pageSize,String orderType,String[] oType,
                                        String isTckElectronic, String shippingType,String...complainStatus){
        // Uses the same 1-based paging as getOrderDataAll.
        int offset = (pageNum-1)*pageSize;
        QueryBuilder<OrderInfo> qb = daoSession.getOrderInfoDao().queryBuilder().orderDesc(OrderInfoDao.Properties.OrderId);
        // Three optional groups (orderType, oType message codes, complainStatus) are each checked
        // with XsqTools.isNull. Only the branch matching the exact present/absent pattern adds a
        // condition; when all three are absent, no type filter is added.
        if (!XsqTools.isNull(orderType)&&XsqTools.isNull(oType)&&XsqTools.isNull(complainStatus)){
            // orderType is a single value, so this IN behaves as an equality match.
            qb.where(OrderInfoDao.Properties.OrderType.in(orderType));
        }else if (XsqTools.isNull(orderType)&&!XsqTools.isNull(oType)&&XsqTools.isNull(complainStatus)){
            qb.where(OrderInfoDao.Properties.Msgcode.in((Object[]) oType));
        }else if (XsqTools.isNull(orderType)&&XsqTools.isNull(oType)&&!XsqTools.isNull(complainStatus)){
            qb.where(OrderInfoDao.Properties.ComplainStatus.in((Object[]) complainStatus));
        }else if (!XsqTools.isNull(orderType)&&!XsqTools.isNull(oType)&&XsqTools.isNull(complainStatus)){
            // When two or three groups are present they go into one whereOr, so a row that matches
            // any single group is returned.
            qb.whereOr(OrderInfoDao.Properties.OrderType.in(orderType),OrderInfoDao.Properties.Msgcode.in((Object[]) oType));
        }else if (!XsqTools.isNull(orderType)&&XsqTools.isNull(oType)&&!XsqTools.isNull(complainStatus)){
            qb.whereOr(OrderInfoDao.Properties.OrderType.in(orderType),OrderInfoDao.Properties.ComplainStatus.in((Object[]) complainStatus));
        }else if (XsqTools.isNull(orderType)&&!XsqTools.isNull(oType)&&!XsqTools.isNull(complainStatus)){
            qb.whereOr(OrderInfoDao.Properties.Msgcode.in((Object[]) oType),OrderInfoDao.Properties.ComplainStatus.in((Object[]) complainStatus));
        }else if (!XsqTools.isNull(orderType)&&!XsqTools.isNull(oType)&&!XsqTools.isNull(complainStatus)){
            qb.whereOr(OrderInfoDao.Properties.OrderType.in(orderType),OrderInfoDao.Properties.Msgcode.in((Object[]) oType),OrderInfoDao.Properties.ComplainStatus.in((Object[]) complainStatus));
        }

        // greenDAO ANDs each where call with the type condition above. When both shippingType and
        // isTckElectronic are given, they are ORed together first, giving (type filter) AND
        // (shipping OR electronic).
        if (!XsqTools.isNull(shippingType)&&!XsqTools.isNull(isTckElectronic)){
            qb.where(qb.or(OrderInfoDao.Properties.ShippingType.in(shippingType),OrderInfoDao.Properties.IsTckElectronic.in(isTckElectronic)));
        }else if (!XsqTools.isNull(shippingType)){
            qb.where(OrderInfoDao.Properties.ShippingType.in(shippingType));
        }else if (!XsqTools.isNull(isTckElectronic)){
            qb.where(OrderInfoDao.Properties.IsTckElectronic.in(isTckElectronic));
        }

        // Paging is applied after all filters, so offsets count only rows that match.
        return qb.offset(offset).limit(pageSize).list();
    }

    public void setOrderListData(List<OrderInfo> mList){
        // Each order is written by its own insertOrReplace, so an order whose key is already
        // stored replaces the stored row.
        for (int i=0;i<mList.size();i++)
            setOrderData(mList.get(i));
    }


    /**
     * 插入数据
     * @param oInfo
     */
    public void setOrderData(OrderInfo oInfo){
        // insertOrReplace overwrites any existing row with the same primary key instead of
        // failing.
        daoSession.getOrderInfoDao().insertOrReplace(oInfo);
    }

    /**
     * 设置用户数据信息
     * @param lastOrderId
     */
    public void setAppInfo(String lastOrderId){
        AppDataInfo mInfo = getTypeOneAppData();
        //type默认为1
        mInfo.setType(1);
        //lastOrderId
        mInfo.setLastOrderId(lastOrderId);
        // This and addAllOrder each update the one type-1 app data row, keeping the other's
        // field.
        daoSession.insertOrReplace(mInfo);
    }

    /**
     * 获取lastOrderId
     *
     */
    public String getLastOrderId(){
        //最后的唯一标示
        AppDataInfo appData = queryTypeOneAppData();
        // Returns "" only when no type-1 row exists yet; a stored row with no last order id
        // returns its null.
        return XsqTools.isNull(appData)?"":appData.getLastOrderId();
    }

    /**
     * 获取数据完毕标识
     *
     */
    public boolean isAddAllOrder(){
        AppDataInfo appData = queryTypeOneAppData();
        // Returns false until the type-1 row has been written.
        return XsqTools.isNull(appData)?false:appData.getIsAddOrderAll();
    }


    /**
     * 设置数据完毕标识
     *
     */
    public void addAllOrder(boolean isAll){
        AppDataInfo mInfo = getTypeOneAppData();
        //type默认为1
        mInfo.setType(1);
        //isAll
        mInfo.setIsAddOrderAll(isAll);
        daoSession.getAppDataInfoDao().insertOrReplace(mInfo);
    }

    /**
     * Returns the stored type-1 row, or a new unsaved one; callers set type 1 before saving so
     * that later lookups find it.
     */
    private AppDataInfo getTypeOneAppData(){
        AppDataInfo mInfo = queryTypeOneAppData();
        if (XsqTools.isNull(mInfo)) {
            mInfo = new AppDataInfo();
        }
        return mInfo;
    }

    /**
     * The one app data row of type 1, or null before the first write.
     */
    private AppDataInfo queryTypeOneAppData(){
        // unique() returns null for no match and throws greenDAO's DaoException if more than one
        // type-1 row exists, so only one such row may ever be stored.
        return daoSession.getAppDataInfoDao().queryBuilder()
                .where(AppDataInfoDao.Properties.Type.eq(1))
                .build()
                .unique();
    }

    //存档的数据时长数据（3天）
    private long maxSaveDataTime = 1000*60*60*24*3;
    /**
     * 删除超过存档时长的主界面消息（即时消息等)
     */
    public void delMainMsgOutTimeData(){
        // Deletes messages whose MsgTime lies between 0 and now minus 259,200,000 ms (3 days),
        // both ends inclusive. Entities already loaded into the session stay attached.
        daoSession.getMainMsgInfoDao().queryBuilder()
                .where(MainMsgInfoDao.Properties.MsgTime.between(0,System.currentTimeMillis()-maxSaveDataTime))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除全部主界面消息（即时消息等)
     */
    public void delMainMsgAllData(){
        daoSession.getMainMsgInfoDao().deleteAll();
    }

    /**
     * 修改主界面消息（即时消息等）
     * @param mInfo
     */
    public void addMainMsgData(MainMsgInfo mInfo){
        // A null message is ignored: nothing is stored or posted.
        if (XsqTools.isNull(mInfo))
            return;
        // The local store time replaces any incoming time, so the three-day expiry counts from
        // when the message was saved here.
        mInfo.setMsgTime(System.currentTimeMillis());
        // The stored object itself is posted to EventBus subscribers, but only when
        // insertOrReplace returns a non-zero row id.
        if (daoSession.getMainMsgInfoDao().insertOrReplace(mInfo)!=0){
            EventBus.getDefault().post(mInfo);
        }


    }

    /**
     * 获取主界面最后一条消息（即时消息等）
     */
    public List<MainMsgInfo> getMainMsgData(){
        List<MainMsgInfo> datas = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            // SQLite fills the bare CATEGORY_MSG and MSG_TIME columns from the row that holds
            // max(MSG_TIME), so each CATEGORY_TYPE yields its newest message.
            String sql = "select CATEGORY_MSG,CATEGORY_TYPE,MSG_TIME,max(MSG_TIME) from MAIN_MSG_INFO group by CATEGORY_TYPE";
            cursor = daoSession.getMainMsgInfoDao().getDatabase().rawQuery(sql, new String[] {});

            // On a RuntimeException while reading, the rows read so far are returned, possibly
            // none; the cursor is closed in every case.
            while(cursor.moveToNext())
            {
                MainMsgInfo info = new MainMsgInfo();
                info.setCategory_msg(cursor.getString(cursor.getColumnIndex("CATEGORY_MSG")));
                info.setCategory_type(cursor.getString(cursor.getColumnIndex("CATEGORY_TYPE")));
                info.setMsgTime(cursor.getLong(cursor.getColumnIndex("MSG_TIME")));
                datas.add(info);
            }
        } catch(RuntimeException e)
        {
            e.printStackTrace();
            IyouLog.d("getMainMsgData",e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return datas;
    }

}
