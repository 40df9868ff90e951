package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/postUserTicketsList (interface 223).
 */
public class StockModel extends BaseModel {
}
