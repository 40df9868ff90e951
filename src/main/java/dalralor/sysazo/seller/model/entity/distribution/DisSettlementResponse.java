package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/postPrepare (interface 168) and /agent/distribution/tickets/postUnSettlement (interface 169).
 */
public class DisSettlementResponse extends BaseModel {
}
