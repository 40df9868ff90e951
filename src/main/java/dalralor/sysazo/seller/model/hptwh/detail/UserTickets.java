package dalralor.sysazo.seller.model.hptwh.detail;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/data/postUserTickets (interface 201).
 */
public class UserTickets extends BaseModel {
}
