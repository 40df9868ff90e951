/*
 * Settlement response that adds string fields to BaseModel for scan-code support, electronic
 * ticket tips, order description, delivery time, sale id, sum, broker and real amounts. Each is
 * exposed unchanged except the deposit flag, which has no raw getter and is read only as a boolean
 * through isDeposit.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;

public class SettlementRespModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 支持扫码
     */
    private String isPrivilegeCode;

    /**
     * 支持扫码与电子票前端显示提示
     */
    private String elecTckTips;

    private String orderDesc;

    private String deliveryTime;

    private String saleId;

    private String sum;

    private String isDeposit;

    /**
     * Broker and real amounts are plain strings and are neither parsed nor checked here.
     */
    private String broker;
    private String real;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getElecTckTips() {
        return elecTckTips;
    }

    public void setElecTckTips(String elecTckTips) {
        this.elecTckTips = elecTckTips;
    }

    /**
     * Returns the raw flag string; unlike isDeposit, it is not converted to a boolean.
     */
    public String getIsPrivilegeCode() {
        return isPrivilegeCode;
    }

    public void setIsPrivilegeCode(String isPrivilegeCode) {
        this.isPrivilegeCode = isPrivilegeCode;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public void setIsDeposit(String isDeposit) {
        this.isDeposit = isDeposit;
    }

    /**
     * Only the string "1" means deposit; concatenation turns null into "null", which reads false
     * instead of throwing.
     */
    public boolean isDeposit() {
        return "1".equals("" + isDeposit);
    }

}
