package dalralor.sysazo.seller.messageCenter;

import android.content.Context;

/**
 * 本地数据直接操作
 */

public interface ILocalDataApi {

    /**
     * 获取订单列表（分页）
     *
     * @param pageNum
     * @param pageSize
     */
    public void getOrderListData(Context context, int pageNum, int pageSize, int type, String shippingType,
                                 String isTckElectronic,BaseLocalDataLinstener onLinstener);

    /**
     * 消息中心断开链接
     */
    public void closeMessageCenter();
    /**
     * 消息中心开启链接
     */
    public void openMessageCenter();



}
