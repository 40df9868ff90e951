package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseDataModel;

/**
 * The answer of /agent/distribution/buy/createOrder (interface 313).
 */
public class OrderResponse extends BaseDataModel<CreateOrderModel> {
}
