package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/member/postPersonInfo (interface 164) and /agent/distribution/member/postOrgInfo (interface 166).
 */
public class DisInfoResponse extends BaseModel {
}
