package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/getActivityInfo (interface 210) and /agent/distribution/tickets/getActivityInfo (interface 225).
 */
public class ActivityInfo extends BaseModel {
}
