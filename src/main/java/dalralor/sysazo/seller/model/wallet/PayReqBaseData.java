package dalralor.sysazo.seller.model.wallet;

/**
 * An amount to pay and how (rechargeStyle, an EnumRechargeStyle code).
 */
public class PayReqBaseData {
    private String rechargeStyle;
    private String rechargeAmt;

    public PayReqBaseData(String rechargeStyle, String rechargeAmt) {
        this.rechargeStyle = rechargeStyle;
        this.rechargeAmt = rechargeAmt;
    }

    public String getRechargeStyle() {
        return rechargeStyle;
    }

    public String getRechargeAmt() {
        return rechargeAmt;
    }
}
