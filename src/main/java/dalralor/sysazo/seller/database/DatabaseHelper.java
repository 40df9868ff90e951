/*
 * Opens the app's single SQLite database through ORMLite and hands out cached DAOs for its seven
 * bean tables. The instance is created lazily by the nested holder class, and getHelper opens the
 * writable database so that onCreate or onUpgrade runs before any DAO is used. A fresh install
 * builds all tables in onCreate. Older files are brought forward by the fall-through switch in
 * onUpgrade. close drops every cached DAO so the getters fetch new ones afterwards.
 */
package dalralor.sysazo.seller.database;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.database.bean.AddDisAddressBean;
import dalralor.sysazo.seller.database.bean.AddTicketBean;
import dalralor.sysazo.seller.database.bean.LastTicketSendInfoBean;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.bean.SearchHistoryBean;
import dalralor.sysazo.seller.database.bean.TicketBean;
import dalralor.sysazo.seller.database.bean.TicketInfoBean;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sysazo.tools.IyouLog;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "seller.db";

    /**
     * Raising this makes SQLite call onUpgrade with the stored version, so each raise needs a
     * matching case in its switch.
     */
    private static final int DATABASE_VERSION = 3;

    private Dao<LoginAccBean, Integer> loginAccDao;

    private Dao<SearchHistoryBean, Integer> searchHistoryDao;
    private Dao<AddDisAddressBean, Integer> addDisAddressDao;
    private Dao<AddTicketBean, Integer> addTicketDao;
    private Dao<LastTicketSendInfoBean, Integer> lastTicketSendInfoDao;
    private Dao<TicketInfoBean, Integer> ticketInfoDao;
    private Dao<TicketBean, Integer> ticketDao;

    private DatabaseHelper() {
        super(SellerApplication.instance().getApplication(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获得DatabaseHelper实例，并尝试打开/创建数据库
     */
    public static DatabaseHelper getHelper() {
        // Opening the writable database here triggers table creation or upgrade; a failure is only
        // printed, and the instance is still returned.
        DatabaseHelper instance = DatabaseHelperHolder.INSTANCE;
        try {
            instance.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * The legacy screens release the helper they took. It is the application's single instance, shared
     * with the DAOs, so it stays open.
     */
    public static void releaseHelper(DatabaseHelper helper) {
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Each createTable runs in order, so if one fails, the tables before it stay created and
        // the rest are skipped. The error is only logged.
        try {
            IyouLog.e(TAG, "开始创建数据库");
            TableUtils.createTable(connectionSource, LoginAccBean.class);
            TableUtils.createTable(connectionSource, SearchHistoryBean.class);
            TableUtils.createTable(connectionSource, AddDisAddressBean.class);
            TableUtils.createTable(connectionSource, AddTicketBean.class);
            TableUtils.createTable(connectionSource, LastTicketSendInfoBean.class);
            TableUtils.createTable(connectionSource, TicketInfoBean.class);
            TableUtils.createTable(connectionSource, TicketBean.class);
            IyouLog.e(TAG, "创建数据库成功");
        } catch (Exception e) {
            IyouLog.e(TAG, "创建数据库失败:" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            IyouLog.e(TAG, "开始更新数据库 oldVer:" + oldVer + " newVer:" + newVer);
            switch (oldVer) {//switch里没有break,意味着可跨多版本继续执行下面更新逻辑，实现无缝升级
                // Falling through means a stored version 1 creates the address table and then the
                // four ticket tables, while version 2 creates only the four ticket tables. Tables
                // named in no case must already exist from an earlier onCreate.
                case 1:
                    TableUtils.createTable(connectionSource, AddDisAddressBean.class);
                // Version 2 had none of the legacy selling tables.
                case 2:
                    TableUtils.createTable(connectionSource, AddTicketBean.class);
                    TableUtils.createTable(connectionSource, LastTicketSendInfoBean.class);
                    TableUtils.createTable(connectionSource, TicketInfoBean.class);
                    TableUtils.createTable(connectionSource, TicketBean.class);
                // onUpgrade runs only when the stored version is below DATABASE_VERSION, so while
                // that is 3 this case is never reached; steps for the next version belong here,
                // ahead of the break.
                case 3:

                    break;
            }
            IyouLog.e(TAG, "更新数据库成功");
        } catch (Exception e) {
            IyouLog.e(TAG, "更新数据库失败:" + e.toString());
        }
    }

    public Dao<LoginAccBean, Integer> getLoginAccDao() throws SQLException {
        // Each getter fetches its DAO from ORMLite on first use and then returns the cached one
        // until close resets it; getDao's SQLException passes to the caller.
        if (loginAccDao == null) {
            loginAccDao = getDao(LoginAccBean.class);
        }
        return loginAccDao;
    }

    public Dao<SearchHistoryBean, Integer> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDao == null) {
            searchHistoryDao = getDao(SearchHistoryBean.class);
        }
        return searchHistoryDao;
    }

    public Dao<AddDisAddressBean, Integer> getAddDisAddressDao() throws SQLException {
        if (addDisAddressDao == null) {
            addDisAddressDao = getDao(AddDisAddressBean.class);
        }
        return addDisAddressDao;
    }

    public Dao<AddTicketBean, Integer> getAddTicketDao() throws SQLException {
        if (addTicketDao == null) {
            addTicketDao = getDao(AddTicketBean.class);
        }
        return addTicketDao;
    }

    public Dao<LastTicketSendInfoBean, Integer> getLastTicketSendInfoDao() throws SQLException {
        if (lastTicketSendInfoDao == null) {
            lastTicketSendInfoDao = getDao(LastTicketSendInfoBean.class);
        }
        return lastTicketSendInfoDao;
    }

    public Dao<TicketInfoBean, Integer> getTicketInfoDao() throws SQLException {
        if (ticketInfoDao == null) {
            ticketInfoDao = getDao(TicketInfoBean.class);
        }
        return ticketInfoDao;
    }

    public Dao<TicketBean, Integer> getTicketDao() throws SQLException {
        if (ticketDao == null) {
            ticketDao = getDao(TicketBean.class);
        }
        return ticketDao;
    }

    /**
     * The DAO fields are nulled so that, once the helper is reopened, each getter asks ORMLite for
     * a new DAO rather than reusing one from the closed connection.
     */
    @Override
    public void close() {
        super.close();
        loginAccDao = null;
        searchHistoryDao = null;
        addDisAddressDao = null;
        addTicketDao = null;
        lastTicketSendInfoDao = null;
        ticketInfoDao = null;
        ticketDao = null;
    }

    /**
     * 静态内部类持有单例，DatabaseHelperHolder首次加载时创建DatabaseHelper实例
     */
    private static class DatabaseHelperHolder {
        static final DatabaseHelper INSTANCE = new DatabaseHelper();
    }


}
