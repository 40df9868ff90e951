package dalralor.sysazo.seller.model.sysParams;

/**
 * One code and name of a system parameter list, such as a sale type (SALE_TP) or a compensation
 * level of INDEMNIFY_LEVEL.
 */
public class SysParamsModel extends BaseSysParam {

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
