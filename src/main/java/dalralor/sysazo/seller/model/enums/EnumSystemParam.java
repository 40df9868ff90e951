package dalralor.sysazo.seller.model.enums;

import dalralor.sysazo.seller.model.sysParams.SysParamBank;

import java.lang.reflect.Type;

/**
 * The system parameters (interface 155): each one's key in the parameter data and the type of
 * its entries.
 */
public enum EnumSystemParam {
    BANK("bank", SysParamBank.class);

    private final String key;
    private final Type type;

    EnumSystemParam(String key, Type type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }
}
