package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of agent/distribution/buy/postDisBuyOrderList (interface 322).
 */
public class PurchaseOrderList extends BaseModel {
}
