package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/activity/isNeedLiveSend.
 */
public class NeedLiveSendParent extends BaseModel {
}
