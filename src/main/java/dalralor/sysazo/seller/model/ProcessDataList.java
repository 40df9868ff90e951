package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/order/index/postShippingInfo (interface 156).
 */
public class ProcessDataList extends BaseModel {
}
