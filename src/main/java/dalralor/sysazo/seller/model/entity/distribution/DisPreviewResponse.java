package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/postPrepareV39 (interface 501) and /agent/distribution/tickets/postUnSettlementV39 (interface 169).
 */
public class DisPreviewResponse extends BaseModel {
}
