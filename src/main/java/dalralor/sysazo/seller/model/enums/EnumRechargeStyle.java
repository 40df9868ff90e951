package dalralor.sysazo.seller.model.enums;

/**
 * How a wallet recharge or a consumer-protection payment is paid (rechargeStyle of interfaces 143
 * and 144).
 */
public enum EnumRechargeStyle {
    WALLET("0"),
    ALIY("1"),
    WECHAT("2");

    private final String code;

    EnumRechargeStyle(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for a code nobody knows.
     */
    public static EnumRechargeStyle mapEnum(String code) {
        for (EnumRechargeStyle e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
