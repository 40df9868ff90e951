package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/order/index/postCustomerService (interface 319).
 */
public class ProgresseResponse extends BaseModel {
}
