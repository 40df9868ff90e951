package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/ticket/index/postSaleConfirmV38 (interface 124).
 */
public class ShareModel extends BaseModel {
}
