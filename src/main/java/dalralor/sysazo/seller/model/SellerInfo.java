package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/member/comment/getSellerInfo (interface 147).
 */
public class SellerInfo extends BaseModel {
}
