package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/grab/lockingSeekTck (interface 134) and /agent/ticket/grab/notPaidSeekTck (interface 114).
 * The buyer's request the seller has locked (or has locked and not yet paid the deposit for).
 */
public class LockingOrNotPaidSeekTckResponse extends BaseModel {
    private String seekTckId;

    public String getSeekTckId() {
        return seekTckId;
    }
}
