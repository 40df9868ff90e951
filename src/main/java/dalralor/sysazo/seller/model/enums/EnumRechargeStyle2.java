package dalralor.sysazo.seller.model.enums;

/**
 * How a distribution purchase is paid (payType of interface 316, which the answer repeats).
 */
public enum EnumRechargeStyle2 {
    WALLET2("27"),
    ALIY2("28"),
    WECHAT2("31");

    private final String code;

    EnumRechargeStyle2(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
