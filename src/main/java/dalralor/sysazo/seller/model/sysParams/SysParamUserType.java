package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * A seller user type (system parameter USER_TYPE): its code, name, what it requires and what it
 * allows.
 */
public class SysParamUserType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String require;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRequire() {
        return require;
    }

    public String getDesc() {
        return desc;
    }
}
