package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * An express company (system parameter EXPRESS): its code and name.
 */
public class SysParamExpress implements Serializable {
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
