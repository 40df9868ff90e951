package dalralor.sysazo.seller.model.enums;

/**
 * The groups of the old wallet statement by how long ago a record was made. The codes sort in
 * the order the groups are shown.
 */
public enum EnumWalletDataClassify {
    TODAY("0", "今天"),
    YESTERDAY("1", "昨天"),
    A_WEEK("2", "一周内"),
    LONG_AGO("3", "更早");

    private final String code;
    private final String name;

    EnumWalletDataClassify(String code, String name) {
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
     * Null for a code no group has.
     */
    public static EnumWalletDataClassify mapEnum(String code) {
        for (EnumWalletDataClassify e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
