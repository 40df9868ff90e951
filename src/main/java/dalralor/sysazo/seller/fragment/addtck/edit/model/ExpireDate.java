/*
 * Holds the expiry date string parsed from that answer, read through its only getter.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/getSysDownTckEXPT (interface 230).
 */
public class ExpireDate extends BaseModel {
    private String expireDate;

    public String getExpireDate() {
        return expireDate;
    }
}
