package dalralor.sysazo.seller.model.enums;

/**
 * A payment method's ptype in the server's payment lists: the recharge and deposit lists
 * (interfaces 150, 151) give the first three, the distribution list (interface 314) the others.
 * Each code is the rechargeStyle or payType it pays with.
 */
public enum EnumPayMode {
    WALLET("0"),
    ALIY_APP("1"),
    WECHAT_APP("2"),
    WALLET2("27"),
    ALIY_APP2("28"),
    WECHAT_APP2("31");

    private final String code;

    EnumPayMode(String code) {
        this.code = code;
    }

    /**
     * Null for a code nobody knows.
     */
    public static EnumPayMode mapEnum(String code) {
        for (EnumPayMode e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
