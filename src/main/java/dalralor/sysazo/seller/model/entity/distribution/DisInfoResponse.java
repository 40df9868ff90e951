/*
 * Pairs the distributor's agent details with its bank details from the person or organisation info
 * answer; each getter returns its held object directly, and null if it was never set.
 */
package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisInfoAgent;
import dalralor.sysazo.seller.model.distribution.DisInfoBank;

/**
 * The answer of /agent/distribution/member/postPersonInfo (interface 164) and /agent/distribution/member/postOrgInfo (interface 166).
 */
public class DisInfoResponse extends BaseModel {
    private DisInfoAgent agent;
    private DisInfoBank bank;

    public DisInfoAgent getAgent() {
        return agent;
    }

    public DisInfoBank getBank() {
        return bank;
    }
}
