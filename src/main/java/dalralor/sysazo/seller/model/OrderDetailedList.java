package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.hporder.OrderModel;

import java.util.ArrayList;

/**
 * The answer of /agent/order/index/postUserOrders (interface 206) and /agent/distribution/order/getOrderList (interface 217) and /agent/distribution/order/getBuyOrderList (interface 216).
 */
public class OrderDetailedList extends BaseModel {
    private ArrayList<OrderModel> orders;
    private String total;

    public ArrayList<OrderModel> getOrders() {
        return orders;
    }

    /**
     * The count of orders matching the request, over all pages.
     */
    public String getTotal() {
        return total;
    }
}
