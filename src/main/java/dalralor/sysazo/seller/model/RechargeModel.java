package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/member/money/recharge (interface 144) and /agent/member/fixed/postProtectionLevel (interface 143).
 * The order to pay: its number, amount and rechargeStyle, sn = MD5(transNo + rechargeAmt + check
 * salt), and what the chosen payment app needs (sign for Alipay, wxPrePayInfo for WeChat).
 */
public class RechargeModel extends BaseModel {
    private String transNo;
    private String rechargeAmt;
    private String rechargeStyle;
    private String sn;
    private String sign;
    private String wxPrePayInfo;

    public String getTransNo() {
        return transNo;
    }

    public String getRechargeAmt() {
        return rechargeAmt;
    }

    public String getRechargeStyle() {
        return rechargeStyle;
    }

    public String getSn() {
        return sn;
    }

    public String getSign() {
        return sign;
    }

    public String getWxPrePayInfo() {
        return wxPrePayInfo;
    }
}
