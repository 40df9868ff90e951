/*
 * Builds one DAO per entity type (AppDataInfo, MainMsgInfo, OrderInfo) over a single shared
 * database and registers each DAO under its entity class. The constructor takes template configs
 * from the map, clones them, and gives each clone an identity scope of the requested type before
 * creating the DAO on it. clear() later empties those scopes. Callers obtain the DAOs through the
 * three getters.
 */
package dalralor.sysazo.seller.greenDaoDB.dao;

import dalralor.sysazo.seller.greenDaoDB.model.AppDataInfo;
import dalralor.sysazo.seller.greenDaoDB.model.MainMsgInfo;
import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appDataInfoDaoConfig;
    private final DaoConfig mainMsgInfoDaoConfig;
    private final DaoConfig orderInfoDaoConfig;

    private final AppDataInfoDao appDataInfoDao;
    private final MainMsgInfoDao mainMsgInfoDao;
    private final OrderInfoDao orderInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set up here private to this session rather than on the shared
        // template. If the map has no entry for a DAO class, get returns null and clone throws
        // NullPointerException.
        appDataInfoDaoConfig = daoConfigMap.get(AppDataInfoDao.class).clone();
        appDataInfoDaoConfig.initIdentityScope(type);

        mainMsgInfoDaoConfig = daoConfigMap.get(MainMsgInfoDao.class).clone();
        mainMsgInfoDaoConfig.initIdentityScope(type);

        orderInfoDaoConfig = daoConfigMap.get(OrderInfoDao.class).clone();
        orderInfoDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have scopes, and each receives this
        // session.
        appDataInfoDao = new AppDataInfoDao(appDataInfoDaoConfig, this);
        mainMsgInfoDao = new MainMsgInfoDao(mainMsgInfoDaoConfig, this);
        orderInfoDao = new OrderInfoDao(orderInfoDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic entity methods
        // can find the right DAO from an object's class.
        registerDao(AppDataInfo.class, appDataInfoDao);
        registerDao(MainMsgInfo.class, mainMsgInfoDao);
        registerDao(OrderInfo.class, orderInfoDao);
    }
    
    /**
     * Empties each DAO's cached entities; rows in the database are left untouched.
     */
    public void clear() {
        appDataInfoDaoConfig.clearIdentityScope();
        mainMsgInfoDaoConfig.clearIdentityScope();
        orderInfoDaoConfig.clearIdentityScope();
    }

    public AppDataInfoDao getAppDataInfoDao() {
        return appDataInfoDao;
    }

    public MainMsgInfoDao getMainMsgInfoDao() {
        return mainMsgInfoDao;
    }

    public OrderInfoDao getOrderInfoDao() {
        return orderInfoDao;
    }

}
