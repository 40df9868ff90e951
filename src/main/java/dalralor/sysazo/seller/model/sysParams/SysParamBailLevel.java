package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * A consumer-protection level (system parameter BAIL_LEVEL): name is the deposit it takes, an
 * amount, and code the number of tickets it covers ("0" no limit).
 */
public class SysParamBailLevel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
