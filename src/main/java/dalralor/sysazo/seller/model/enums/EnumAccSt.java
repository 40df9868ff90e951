package dalralor.sysazo.seller.model.enums;

import dalralor.sysazo.seller.R;

/**
 * The account's qualification state (accSt of the stored profile). The *_OLD states belong to
 * accounts from before the new registration flow and the *_NEW states to accounts registered
 * through it; UNSUBMIT, NOT_PASS and PASS are the codes of the legacy screens. Codes nobody knows
 * map to UNKNOWN.
 */
public enum EnumAccSt {
    UNSUBMIT_NEW("0", "未提交", R.drawable.icon_acc_st_unpass, true),
    APPROVING_NEW("1", "待审核", R.drawable.icon_acc_st_approving, true),
    PASS("2", "审核通过", R.drawable.icon_acc_st_pass, false),
    NOT_PASS_NEW("3", "审核未通过", R.drawable.icon_acc_st_unpass, true),
    FREEZE_NEW("4", "已冻结", R.drawable.icon_acc_st_unpass, true),
    UNSUBMIT_OLD("10", "待完善", R.drawable.icon_acc_st_unpass, false),
    APPROVING_OLD("11", "待审核", R.drawable.icon_acc_st_approving, false),
    NOT_PASS_OLD("12", "审核未通过", R.drawable.icon_acc_st_unpass, false),
    FREEZE_OLD("13", "已冻结", R.drawable.icon_acc_st_unpass, false),
    FREEZE_MANUAL("20", "已冻结", R.drawable.icon_acc_st_unpass, false),
    UNSUBMIT("30", "未提交", R.drawable.icon_acc_st_unpass, false),
    NOT_PASS("31", "审核未通过", R.drawable.icon_acc_st_unpass, false),
    UNKNOWN("", "", 0, false);

    private final String code;
    private final String name;
    private final int icon;
    private final boolean isNew;

    EnumAccSt(String code, String name, int icon, boolean isNew) {
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.isNew = isNew;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The state's badge on the user screens; 0 (no image) for UNKNOWN.
     */
    public int getIcon() {
        return icon;
    }

    /**
     * True for the states of the new registration flow, which gate the seller functions.
     */
    public boolean isNew() {
        return isNew;
    }

    public static EnumAccSt mapEnum(String code) {
        for (EnumAccSt e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
