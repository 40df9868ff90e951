package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/order/index/postUserLocalOrders (interface 504).
 */
public class OrderInfoModel extends BaseModel {
}
