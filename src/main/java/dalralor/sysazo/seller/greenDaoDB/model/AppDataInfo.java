/*
 * Plain holder for one APP_DATA_INFO row: a type number, a last order id that may be null, and two
 * flags, each with a getter and a setter.
 */
package dalralor.sysazo.seller.greenDaoDB.model;

/**
 * 存放app数据信息
 **/
public class AppDataInfo {
    /**
     * Written to the UNIQUE TYPE column, so the table keeps at most one row per type value.
     */
    private int type;

    /**
     * 最后订单id
     */
    private  String lastOrderId;

    /**
     * 标识是否已将全部订单加入数据库
     */
    private  boolean isAddOrderAll;

    /**
     * 标识老用户（抢先体验用户）
     */
    private  boolean isOldUser;


    public String getLastOrderId() {
        return lastOrderId;
    }
    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }


    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }


    public boolean getIsAddOrderAll() {
        return isAddOrderAll;
    }
    public void setIsAddOrderAll(boolean isAddOrderAll) {
        this.isAddOrderAll = isAddOrderAll;
    }


    public boolean getIsOldUser() {
        return isOldUser;
    }
    public void setIsOldUser(boolean isOldUser) {
        this.isOldUser = isOldUser;
    }


    /**
     * The argument order matches the column order that AppDataInfoDao.readEntity reads in.
     */
    public AppDataInfo(int type, String lastOrderId, boolean isAddOrderAll,
            boolean isOldUser) {
        this.type = type;
        this.lastOrderId = lastOrderId;
        this.isAddOrderAll = isAddOrderAll;
        this.isOldUser = isOldUser;
    }

    public AppDataInfo() {
    }
}
