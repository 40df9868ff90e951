package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/grab/lockingSeekTck (interface 134) and /agent/ticket/grab/notPaidSeekTck (interface 114).
 */
public class LockingOrNotPaidSeekTckResponse extends BaseModel {
}
