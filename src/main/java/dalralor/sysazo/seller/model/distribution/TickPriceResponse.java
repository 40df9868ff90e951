package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/buy/postDisTicList (interface 311).
 */
public class TickPriceResponse extends BaseModel {
}
