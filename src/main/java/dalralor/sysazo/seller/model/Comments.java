package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/member/comment/getSellerComment (interface 153).
 */
public class Comments extends BaseModel {
}
