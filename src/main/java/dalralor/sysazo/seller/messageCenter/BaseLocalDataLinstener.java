/*
 * No-op base for LocalDataBackLinstener: each callback only writes an error-level log line.
 * Subclasses override only the callbacks they need, while LocalDataApi may call any of the three.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;

import com.sysazo.tools.IyouLog;

import java.util.List;

/**
 * 订单数据回掉绑定-基类
 */

public class BaseLocalDataLinstener implements LocalDataBackLinstener{

    /**
     * 数据库就返回空，是否要重新请求后台获取数据
     */
    @Override
    public void needLoadServicesData() {
        IyouLog.e("数据库相关信息","订单数据不足，需要向服务器批量拉取");
    }
    /**
     * 返回请求是数据
     *
     * @param mList
     */
    @Override
    public void backOrderInfo(List<OrderInfo> mList) {
        IyouLog.e("数据库相关信息","订单返回数据");
    }

    /**
     * 数据库异常 返回空 或者 空指针
     */
    @Override
    public void loadOrderFails() {
        IyouLog.e("数据库相关信息","获取订单数据失败");
    }
}
