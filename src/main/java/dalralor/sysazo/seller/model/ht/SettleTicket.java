package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/data/postSettleTicketChange (interface 214).
 */
public class SettleTicket extends BaseModel {
}
