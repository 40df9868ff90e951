package dalralor.sysazo.seller.model.distribution;

import java.io.Serializable;

/**
 * A purchase payment the server created (interface 316): code "0" when it is already paid (from
 * the wallet), else the payType to pay with, its fee and order number, and what the payment app
 * needs (sign for Alipay, wxPrePayInfo for WeChat).
 */
public class PayModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String payType;
    private String payFee;
    private String transNo;
    private String sign;
    private String wxPrePayInfo;

    public String getCode() {
        return code;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayFee() {
        return payFee;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getSign() {
        return sign;
    }

    public String getWxPrePayInfo() {
        return wxPrePayInfo;
    }
}
