package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/member/cmb217/postCreateCmb217.
 */
public class CreateTwoQiModel extends BaseModel {
}
