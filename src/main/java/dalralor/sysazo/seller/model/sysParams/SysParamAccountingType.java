package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * A kind of wallet entry (system parameter ACCOUNTING_TYPE): its code (the entries' typeCd) and
 * description.
 */
public class SysParamAccountingType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String desc;

    public SysParamAccountingType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
