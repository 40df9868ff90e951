/*
 * Carries the detail of one procurement source listing: ticket and package objects, the seller's
 * address, and price, quantity and sale-type values. It is a plain Serializable bean with only
 * accessors, reached through the data field of ProcurementDetailPModel. Prices and quantities are
 * strings as received and are not parsed or cross-checked here, while delivery time and sell type
 * are ints.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;

import java.io.Serializable;

public class ProcurementDetailModel implements Serializable {
    private DisTicketModel tickets;
    private String title;
    /**
     * Kept as a string exactly as received; it is not converted to a number or applied to any
     * price in this class.
     */
    private String disCount;
    private String disExInfo;//        备注
    private String salesType;// 销售类型
    /**
     * A primitive int that defaults to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int deliveryTime; // 提货/取票时间
    private String dealPrice;//        交易价格
    private String facePrice;// - 面值价格
    /**
     * The left, minimum and total quantities are all strings; nothing here keeps the left quantity
     * within the total or at or above the minimum.
     */
    private String leftQuantity;  //剩余份数
    private String minQuantity;
    /**
     * Also a primitive that reads 0 when absent; its values are not interpreted in this class.
     */
    private int sellType;
    private String totalQuantity;//货源的所有门票份数
    private String priceUnit;    //价格单位
    /**
     * Because the class implements Serializable, Address, DisTicketModel and DisPackageModel must
     * be serializable too whenever an instance with these set is serialized.
     */
    private Address sellerTrAddress;
    private DisPackageModel ticketsPackage;// 包裹

    public Address getSellerTrAddress() {
        return sellerTrAddress;
    }

    public void setSellerTrAddress(Address sellerTrAddress) {
        this.sellerTrAddress = sellerTrAddress;
    }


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

    public String getDisCount() {
        return disCount;
    }

    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }

    public String getDisExInfo() {
        return disExInfo;
    }

    public void setDisExInfo(String disExInfo) {
        this.disExInfo = disExInfo;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(int deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(String leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public DisPackageModel getTicketsPackage() {
        return ticketsPackage;
    }

    public void setTicketsPackage(DisPackageModel ticketsPackage) {
        this.ticketsPackage = ticketsPackage;
    }
}
