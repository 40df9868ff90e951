package dalralor.sysazo.seller.model.distribution;

/**
 * A payment of a distribution order (interface 316): the order, the payment type, whether the
 * deposit is paid, and for the wallet the pay password and its type.
 */
public class PayOrderModel {
    private String orderId;
    private String payType;
    private String isDepo;
    private String payPwd;
    private String pwdType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsDepo() {
        return isDepo;
    }

    public void setIsDepo(String isDepo) {
        this.isDepo = isDepo;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getPwdType() {
        return pwdType;
    }

    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }
}
