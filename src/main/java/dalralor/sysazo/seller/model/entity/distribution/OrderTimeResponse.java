package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.distribution.OrderTimeModel;

/**
 * The answer of /agent/distribution/order/postOrderTime (interface 317).
 */
public class OrderTimeResponse extends BaseDataModel<OrderTimeModel> {
}
