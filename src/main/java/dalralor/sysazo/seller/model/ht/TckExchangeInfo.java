package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/data/getMyTopNum (interface 209).
 */
public class TckExchangeInfo extends BaseModel {
}
