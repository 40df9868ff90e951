package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * A bank that accounts may be paid to (system parameter BANK): its code, name and logo URL.
 */
public class SysParamBank implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String icon;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
