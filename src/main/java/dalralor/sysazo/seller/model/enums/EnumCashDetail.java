package dalralor.sysazo.seller.model.enums;

/**
 * The state of a withdrawal (statusId of interface 303): ST_0 applied, ST_1 paid out, ST_2
 * refused; any other code is UNKNOWN.
 */
public enum EnumCashDetail {
    ST_0("0"),
    ST_1("1"),
    ST_2("2"),
    UNKNOWN("");

    private final String code;

    EnumCashDetail(String code) {
        this.code = code;
    }

    public static EnumCashDetail mapEnum(String code) {
        for (EnumCashDetail e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
