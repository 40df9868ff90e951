/*
 * Serializable purchase order record holding show name and session time, order id and number,
 * trade time, amounts, ticket count, price unit and payment message as strings, plus a payment
 * type, a prompt-to-pay flag and a sell type. Each field has a plain getter and setter. Coded
 * values are stored exactly as received, and callers interpret the codes listed in the field
 * comments.
 */
package dalralor.sysazo.seller.model.distribution;

import java.io.Serializable;

public class PurchaseOrderModel implements Serializable {

    private String title;
    private String exInfo;
    /**
     * 演出名称
     */
    private String actNm;

    /**
     * 场次时间
     */
    private String actDt;

    /**
     * 订单号
     */
    private String orderId;

    /**
     *订单编号
     */
    private String orderSn;

    /**
     * 交易时间
     */
    private String orderDt;


    /**
     * 金额
     */
    private String sum;

    /**
     * 票价
     */
    private String tckPrc;

    /**
     * 标称价
     */
    private String facePrc;

    /**
     * 票数(购买数量)
     */
    private String tckCt;

    /**
     * 价格单位(元/张,元/套)
     */
    private String priceUnit;

    /**
     * 支付提示语
     */
    private String msg;

    /**
     * 支付方式
     * 0未支付
     * 1支付宝
     * 2银联
     * 3微信
     */
    private String payType;

    /**
     * 是否提示支付
     * 0 否
     * 1 是
     */
    private int isPay;

    /**
     * 发售类型
     * 0 线上
     * 1 扫码
     */
    private int sellType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getActNm() {
        return actNm;
    }

    public void setActNm(String actNm) {
        this.actNm = actNm;
    }

    public String getActDt() {
        return actDt;
    }

    public void setActDt(String actDt) {
        this.actDt = actDt;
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

    public String getOrderDt() {
        return orderDt;
    }

    public void setOrderDt(String orderDt) {
        this.orderDt = orderDt;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTckPrc() {
        return tckPrc;
    }

    public void setTckPrc(String tckPrc) {
        this.tckPrc = tckPrc;
    }

    public String getFacePrc() {
        return facePrc;
    }

    public void setFacePrc(String facePrc) {
        this.facePrc = facePrc;
    }

    public String getTckCt() {
        return tckCt;
    }

    public void setTckCt(String tckCt) {
        this.tckCt = tckCt;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * Returns the raw string code; an unrecognised code comes back unchanged and is not mapped.
     */
    public String getPayType() {
        return payType;
    }

    /**
     * Stores any string; nothing restricts it to the four listed codes.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }
    /**
     * Primitive int, so an unset value reads as 0, which the field comment lists as no prompt.
     */
    public int getIsPay() {
        return isPay;
    }

    /**
     * No range check: values other than 0 and 1 are stored as given.
     */
    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    /**
     * Also reads 0 when never set, which the field comment lists as online.
     */
    public int getSellType() {
        return sellType;
    }

    /**
     * Accepts any int, although only 0 and 1 have listed meanings.
     */
    public void setSellType(int sellType) {
        this.sellType = sellType;
    }
}
