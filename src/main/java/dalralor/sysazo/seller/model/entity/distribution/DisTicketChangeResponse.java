package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/getTicketChange (interface 503).
 */
public class DisTicketChangeResponse extends BaseModel {
}
