package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/postHandTickets (interface 170).
 */
public class DisCompleteResponse extends BaseModel {
}
