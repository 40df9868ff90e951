/*
 * Holds the three request values of a recharge order; they are set only at construction and read
 * through getters, so an instance never changes after it is built.
 */
package dalralor.sysazo.seller.model.wallet;

/**
 * A recharge order to create (interface 144): amount, rechargeStyle and type (EnumRechargeType).
 */
public class RechargeReqModel {
    private String rechargeAmt;
    private String rechargeStyle;
    private String type;

    /**
     * Arguments go amount, then style, then type; all three are Strings, so a swapped order still
     * compiles.
     */
    public RechargeReqModel(String rechargeAmt, String rechargeStyle, String type) {
        this.rechargeAmt = rechargeAmt;
        this.rechargeStyle = rechargeStyle;
        this.type = type;
    }

    public String getRechargeAmt() {
        return rechargeAmt;
    }

    public String getRechargeStyle() {
        return rechargeStyle;
    }

    public String getType() {
        return type;
    }
}
