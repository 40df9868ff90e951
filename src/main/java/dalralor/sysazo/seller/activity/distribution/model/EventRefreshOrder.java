package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.ebus.BaseEvent;

/**
 * @类介绍:刷新订单列表
 */
public class EventRefreshOrder extends BaseEvent {
}
