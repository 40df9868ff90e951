/*
 * Holds one order's detail as a Serializable bean: scalar values, seller and buyer lists of KV
 * rows, a DisPackageModel, a DisTicketModel, a LogisticsMsgModel and an expiry offset. It does not
 * extend BaseModel; DisOrderDetailPModel carries it in its data field. Accessors read and write
 * fields directly with no validation, so the object reflects exactly what was set on it.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.activity.distribution.store.model.LogisticsMsgModel;
import dalralor.sysazo.seller.model.KV;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体类
 */
public class DisOrderDetailModel implements Serializable {

    private String title;
    private String exInfo;
    private String isPay;             //是否支付
    private String priceUnit;
    private String deliveryType;
    /**
     * sellType, orderType and isApplyAfterSales are ints here, while BuyOrderDetail keeps fields
     * of the same names as Strings, so moving values between the two needs an explicit parse or
     * conversion. As primitives they read 0 until set.
     */
    private int sellType;
    private String extraMsg;
    private String orderId;
    private String msg;
    private int orderType;
    private String wordReason;
    private String backGroundColor;
    private String facePrc;
    private String severTime;
    private String endTime;
    /**
     * Because an int defaults to 0, an instance whose setter never ran reads as the not-applicable
     * state.
     */
    private int isApplyAfterSales;             //1为可申请售后 0为不可申请售后
    private String orderDt;
    private String actDt;
    private String tckPrc;
    private String orderSum;
    private String total;
    private String tckCt;
    private String orderSn;
    /**
     * Since the class is Serializable, Java serialization walks logisticsMsg, tickets,
     * ticketsPackage and the KV lists, and each of those objects must be serializable too or
     * writing fails with NotSerializableException.
     */
    private LogisticsMsgModel logisticsMsg;
    /**
     * expireDiffTime is a primitive long that defaults to 0, so callers see an unset value and a
     * zero offset as the same.
     */
    private long expireDiffTime;

    private DisTicketModel tickets;  //电子票信息

    public LogisticsMsgModel getLogisticsMsg() {
        return logisticsMsg;
    }

    public void setLogisticsMsg(LogisticsMsgModel logisticsMsg) {
        this.logisticsMsg = logisticsMsg;
    }

    public long getExpireDiffTime() {
        return expireDiffTime;
    }

    public void setExpireDiffTime(long expireDiffTime) {
        this.expireDiffTime = expireDiffTime;
    }

    /**
     * sellerInfo and buyerInfo share the KV element type, unlike BuyOrderDetail's two separate row
     * types, so the same row list can be passed to either setter.
     */
    private List<KV> sellerInfo;

    private DisPackageModel ticketsPackage;

    private List<KV> buyerInfo;

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public DisTicketModel getTickets() {
        return tickets;
    }

    public void setTickets(DisTicketModel tickets) {
        this.tickets = tickets;
    }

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

    public String getActDt() {
        return actDt;
    }

    public void setActDt(String actDt) {
        this.actDt = actDt;
    }

    public String getOrderDt() {
        return orderDt;
    }

    public void setOrderDt(String orderDt) {
        this.orderDt = orderDt;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getWordReason() {
        return wordReason;
    }

    public void setWordReason(String wordReason) {
        this.wordReason = wordReason;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getSeverTime() {
        return severTime;
    }

    public void setSeverTime(String severTime) {
        this.severTime = severTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsApplyAfterSales() {
        return isApplyAfterSales;
    }

    public void setIsApplyAfterSales(int isApplyAfterSales) {
        this.isApplyAfterSales = isApplyAfterSales;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    /**
     * The list getters return the stored list itself, or null if the setter never ran; edits made
     * through the returned list change this object.
     */
    public List<KV> getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(List<KV> sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public List<KV> getBuyerInfo() {
        return buyerInfo;
    }

    public void setBuyerInfo(List<KV> buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getFacePrc() {
        return facePrc;
    }

    public void setFacePrc(String facePrc) {
        this.facePrc = facePrc;
    }

    public String getTckPrc() {
        return tckPrc;
    }

    public void setTckPrc(String tckPrc) {
        this.tckPrc = tckPrc;
    }

    public String getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(String orderSum) {
        this.orderSum = orderSum;
    }

    public String getTckCt() {
        return tckCt;
    }

    public void setTckCt(String tckCt) {
        this.tckCt = tckCt;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * getTicketsPackage returns whatever DisPackageModel was set, or null; this class never builds
     * one itself.
     */
    public DisPackageModel getTicketsPackage() {
        return ticketsPackage;
    }

    public void setTicketsPackage(DisPackageModel ticketsPackage) {
        this.ticketsPackage = ticketsPackage;
    }

}
