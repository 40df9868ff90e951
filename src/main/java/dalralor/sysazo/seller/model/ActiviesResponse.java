package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/ticket/act/postActivies (interface 103).
 */
public class ActiviesResponse extends BaseModel {
}
