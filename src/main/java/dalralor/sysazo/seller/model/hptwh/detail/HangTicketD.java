package dalralor.sysazo.seller.model.hptwh.detail;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/data/postUserTicketsDetail (interface 204).
 */
public class HangTicketD extends BaseModel {
}
