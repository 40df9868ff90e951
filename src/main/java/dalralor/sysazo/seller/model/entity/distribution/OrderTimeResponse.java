package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/order/postOrderTime (interface 317).
 */
public class OrderTimeResponse extends BaseModel {
}
