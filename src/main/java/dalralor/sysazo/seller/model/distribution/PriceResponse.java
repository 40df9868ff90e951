package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/buy/postDisPricList (interface 312).
 */
public class PriceResponse extends BaseModel {
}
