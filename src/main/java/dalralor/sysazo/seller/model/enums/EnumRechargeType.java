package dalralor.sysazo.seller.model.enums;

/**
 * What a recharge order is for (type of interface 144): TYPE_0 tops up the wallet, TYPE_1 pays the
 * consumer-protection deposit.
 */
public enum EnumRechargeType {
    TYPE_0("0"),
    TYPE_1("1");

    private final String code;

    EnumRechargeType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
