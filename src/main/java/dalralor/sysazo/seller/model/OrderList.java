package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.order.Order;

import java.util.List;

/**
 * The answer of /agent/order/index/postUserOrdersNew (interface 206): one page of the seller's
 * orders and how many orders match in all.
 */
public class OrderList extends BaseModel {

    private List<Order> orders;
    /**
     * Stays -1 when the answer carries no count.
     */
    private int total = -1;

    public List<Order> getOrders() {
        return orders;
    }

    public int getTotal() {
        return total;
    }
}
