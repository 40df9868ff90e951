/*
 * Maps account-type codes to display names, with UNKNOWN as the result for any unmatched code.
 */
package dalralor.sysazo.seller.activity.account.revice;

public enum EnumAccountType {
    PERSON("1", "个人"),
    COMPANY("2", "企业"),
    UNKNOWN("", "");
    private String code;
    private String name;

    EnumAccountType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear search over values(). Calling equals on each constant's code means a null argument
     * matches nothing and falls through to UNKNOWN instead of throwing.
     */
    public static EnumAccountType mapEnum(String code) {
        for (EnumAccountType e : EnumAccountType.values()) {
            if (e.getCode().equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
