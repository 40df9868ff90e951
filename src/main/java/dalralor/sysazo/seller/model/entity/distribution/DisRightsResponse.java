package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/member/getDisRights (interface 163).
 */
public class DisRightsResponse extends BaseModel {
}
