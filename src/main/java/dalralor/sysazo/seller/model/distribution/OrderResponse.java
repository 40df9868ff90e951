package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/buy/createOrder (interface 313).
 */
public class OrderResponse extends BaseModel {
}
