/*
 * Holds the server's local orders as OrderInfo database entities; the list stays null unless the
 * answer fills it.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;

import java.util.List;

/**
 * The answer of /agent/order/index/postUserLocalOrders (interface 504).
 */
public class OrderInfoModel extends BaseModel {

    private List<OrderInfo> orders;

    public List<OrderInfo> getOrders() {
        return orders;
    }
}
