/*
 * Serializable result of creating an order: activity name, order ids, prices, fees, quantity,
 * messages, expiry and time values, and a deposit-payment flag. Every value passes through
 * unchanged. Quantity is reachable under two names, getQuantity/setQuantity and getNum/setNum,
 * which read and write the same field.
 */
package dalralor.sysazo.seller.model.distribution;

import java.io.Serializable;

public class CreateOrderModel implements Serializable {


    private String actName;
    private String orderSn;
    private String orderId;
    private String facePrice;
    /**
     * Primitive flag, so it is false until set.
     */
    private boolean isDepositPay;
    private String payFee;
    private String payExpireDT;
    private String msg;
    private String quantity;
    private String msg2;
    private String deoFee;
    /**
     * Primitive long, so it is 0 until set; this class fixes no unit for it.
     */
    private long time;
    /**
     * A separate string from facePrice; neither value is derived from the other here.
     */
    private String facePriceInt;
    private String serveTime;

    /**
     * These accessors sit above the unit field, which is declared further down; field order has no
     * effect on behaviour.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    private String unit;

    public String getFacePriceInt() {
        return facePriceInt;
    }

    public void setFacePriceInt(String facePriceInt) {
        this.facePriceInt = facePriceInt;
    }

    public String getServeTime() {
        return serveTime;
    }

    public void setServeTime(String serveTime) {
        this.serveTime = serveTime;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public String getDeoFee() {
        return deoFee;
    }

    public void setDeoFee(String deoFee) {
        this.deoFee = deoFee;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isDepositPay() {
        return isDepositPay;
    }

    public void setIsDepositPay(boolean isDepositPay) {
        this.isDepositPay = isDepositPay;
    }

    /**
     * Alias of getQuantity that returns the same field, so a value written through setQuantity
     * shows here too.
     */
    public String getNum() {
        return quantity;
    }

    /**
     * Writes quantity and overwrites any value set through setQuantity.
     */
    public void setNum(String num) {
        this.quantity = num;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPayExpireDT() {
        return payExpireDT;
    }

    public void setPayExpireDT(String payExpireDT) {
        this.payExpireDT = payExpireDT;
    }

}
