package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;

import java.util.List;

/**
 * 本地数据回调接口
 */

public interface LocalDataBackLinstener {

    /**
     * 数据库就返回空，是否要重新请求后台获取数据
     */
    public void needLoadServicesData();
    /**
     * 返回请求是数据
     * @param mList
     */
    public void backOrderInfo(List<OrderInfo> mList);

    /**
     * 数据库异常 返回空 或者 空指针
     */
    public void loadOrderFails();


}
