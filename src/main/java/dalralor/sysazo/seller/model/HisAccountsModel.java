package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A bank account withdrawn to before (HIS_ACCOUNTS): its code and the masked number shown.
 */
public class HisAccountsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String display;

    public String getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }
}
