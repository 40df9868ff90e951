package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/buy/createPay (interface 316).
 */
public class PayResponse extends BaseModel {
}
