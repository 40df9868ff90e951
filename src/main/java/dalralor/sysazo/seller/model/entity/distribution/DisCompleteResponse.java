/*
 * Carries the share data given back after handing over distribution tickets; getShare returns the
 * held ShareModel directly, null if unset.
 */
package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ShareModel;

/**
 * The answer of /agent/distribution/tickets/postHandTickets (interface 170).
 */
public class DisCompleteResponse extends BaseModel {
    private ShareModel share;

    public ShareModel getShare() {
        return share;
    }
}
