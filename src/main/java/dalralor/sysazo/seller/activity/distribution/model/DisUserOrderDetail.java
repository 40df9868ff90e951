/*
 * Holds the details of one distribution order as a plain bean: fields are set and read through
 * accessors, and only the two permission flags carry any logic. Amounts, prices and quantities are
 * kept as strings exactly as received, so callers that compute with them must parse them first.
 * The nested ticket, package, address list and logistics objects are held by reference and
 * returned as they are. It extends BaseModel and is Serializable, so every referenced type must
 * itself be serializable for Java serialization of a filled instance to succeed.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.LogisticsMsg;

import java.io.Serializable;
import java.util.List;

public class DisUserOrderDetail extends BaseModel implements Serializable {
    private String orderSn;
    private String msg;
    private String title;
    /**
     * Kept as a raw int; no value is checked or interpreted in this class, and it reads 0 when
     * never set.
     */
    private int sellType;
    private String orderDate;// 下单时间
    private String exInfo;// 追加信息
    /**
     * Package prices and quantities are strings, not numbers; nothing here checks that they parse
     * or that the total matches unit price times quantity.
     */
    private String packageTotalPrice;
    private String packageTotalQty;
    private String packageUnitPrice;
    private String packageQty;

    /**
     * Stored as an int but exposed as a boolean by isCanShip and isCanAppeals, so any nonzero
     * value, for example 1 or 2, reads as true and only 0 reads as false.
     */
    private int canShip;
    private int canAppeals;

    /**
     * The money fields are strings too; no relation between real money, the fee and the total is
     * computed or enforced here.
     */
    private String realMoney;
    private String broker;// 手续费
    private String totalMoney;
    private String orderId;

    private String priceUnit;

    /**
     * The address comes as a list of key/value pairs rather than fixed fields, and it is null
     * until set.
     */
    private List<KV> address;// 地址信息


    /**
     * Tickets and ticketsPackage are separate objects; either may be null, so callers must check
     * before reading them.
     */
    private DisTicketModel tickets;

    private String deliveryType;

    private DisPackageModel ticketsPackage;// 包裹

    private String tips;

    /**
     * Null unless logistics data was supplied, so callers must test it before use.
     */
    private LogisticsMsg logisticsMsg;

    public LogisticsMsg getLogisticsMsg() {
        return logisticsMsg;
    }

    public void setLogisticsMsg(LogisticsMsg logisticsMsg) {
        this.logisticsMsg = logisticsMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPackageTotalPrice() {
        return packageTotalPrice;
    }

    public void setPackageTotalPrice(String packageTotalPrice) {
        this.packageTotalPrice = packageTotalPrice;
    }

    public String getPackageTotalQty() {
        return packageTotalQty;
    }

    public void setPackageTotalQty(String packageTotalQty) {
        this.packageTotalQty = packageTotalQty;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }


    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    /**
     * Converts the stored int on each call; the setter takes the raw int, so a value written as 5
     * reads back as true, not as 5.
     */
    public boolean isCanShip() {
        return canShip == 0 ? false : true;
    }

    public void setCanShip(int canShip) {
        this.canShip = canShip;
    }

    /**
     * Follows the same rule as isCanShip: 0 gives false and every other int gives true.
     */
    public boolean isCanAppeals() {
        return canAppeals == 0 ? false : true;
    }

    public void setCanAppeals(int canAppeals) {
        this.canAppeals = canAppeals;
    }

    public String getPackageUnitPrice() {
        return packageUnitPrice;
    }

    public void setPackageUnitPrice(String packageUnitPrice) {
        this.packageUnitPrice = packageUnitPrice;
    }

    public String getPackageQty() {
        return packageQty;
    }

    public void setPackageQty(String packageQty) {
        this.packageQty = packageQty;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<KV> getAddress() {
        return address;
    }

    public void setAddress(List<KV> address) {
        this.address = address;
    }

    public DisTicketModel getTickets() {
        return tickets;
    }

    public void setTickets(DisTicketModel tickets) {
        this.tickets = tickets;
    }

    public DisPackageModel getTicketsPackage() {
        return ticketsPackage;
    }

    public void setTicketsPackage(DisPackageModel ticketsPackage) {
        this.ticketsPackage = ticketsPackage;
    }
}
