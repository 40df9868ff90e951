/*
 * Adds the orders list to BaseModel; with no initializer or setter it stays null unless filled by
 * reflection, so check it before use.
 */
package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

/**
 * The answer of agent/distribution/buy/postDisBuyOrderList (interface 322).
 */
public class PurchaseOrderList extends BaseModel {
    private List<PurchaseOrderModel> orders;

    public List<PurchaseOrderModel> getOrders() {
        return orders;
    }
}
