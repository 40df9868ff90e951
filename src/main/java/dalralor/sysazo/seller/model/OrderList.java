package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/order/index/postUserOrdersNew (interface 206).
 */
public class OrderList extends BaseModel {
}
