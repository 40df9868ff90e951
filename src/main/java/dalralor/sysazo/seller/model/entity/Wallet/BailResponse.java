package dalralor.sysazo.seller.model.entity.Wallet;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/member/fixed/postProtectionData (interface 308).
 */
public class BailResponse extends BaseModel {
}
