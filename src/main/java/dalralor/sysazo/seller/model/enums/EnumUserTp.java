package dalralor.sysazo.seller.model.enums;

import dalralor.sysazo.seller.R;

/**
 * The seller's user type (userTp of the profile): a personal VIP seller ("1", known by an ID
 * card) or an agency ("2"). Codes nobody knows map to UNKNOWN.
 */
public enum EnumUserTp {
    VIP("1", "个人卖家", R.drawable.icon_user_tp_vip),
    AGEBCY("2", "机构卖家", R.drawable.icon_user_tp_agency),
    UNKNOWN("", "未知", 0);

    private final String code;
    private final String name;
    private final int icon2;

    EnumUserTp(String code, String name, int icon2) {
        this.code = code;
        this.name = name;
        this.icon2 = icon2;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The type's badge beside the user's name; 0 (no image) for UNKNOWN.
     */
    public int getIcon2() {
        return icon2;
    }

    public static EnumUserTp mapEnum(String code) {
        for (EnumUserTp e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
