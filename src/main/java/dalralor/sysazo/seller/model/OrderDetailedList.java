package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/order/index/postUserOrders (interface 206) and /agent/distribution/order/getOrderList (interface 217) and /agent/distribution/order/getBuyOrderList (interface 216).
 */
public class OrderDetailedList extends BaseModel {
}
