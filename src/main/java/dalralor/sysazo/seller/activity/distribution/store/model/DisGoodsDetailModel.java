/*
 * Serializable detail record for one distribution goods item: price, quantity and commission
 * figures, sale status and type, the ticket or ticket package it sells, prebuilt key/value ticket
 * info and share data. It does no processing; every member only stores or returns a field.
 * DisGoodsDetailParentModel carries it as its data payload.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.ShareModel;

import java.io.Serializable;
import java.util.List;

public class DisGoodsDetailModel implements Serializable {

    /**
     * Quantities here and in leftQuantity are kept as Strings as received; nothing in this class
     * parses or checks them.
     */
    private String isSelledQuantity;
    /**
     * status and sellType are plain int codes whose values this class does not interpret; they are
     * 0 when never set.
     */
    private int status;
    /**
     * Prices and commission are Strings too, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String facePrice;
    private String title;
    private String priceUnit;
    private String leftQuantity;
    private String dealPrice;
    private String sumCommission;
    private int sellType;
    /**
     * ticketsPackage and tickets are independent references; neither setter clears the other, so
     * both may be set, or both may be null.
     */
    private DisPackageModel ticketsPackage;
    private DisTicketModel tickets;
    /**
     * Key/value rows kept as given, unlike DisTicketModel, which builds its rows on demand in
     * getTcketInfo.
     */
    private List<KV> ticketsInfo;
    private ShareModel shareInfo;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getIsSelledQuantity() {
        return isSelledQuantity;
    }

    public void setIsSelledQuantity(String isSelledQuantity) {
        this.isSelledQuantity = isSelledQuantity;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public ShareModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareModel share) {
        this.shareInfo = share;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(String leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getSumCommission() {
        return sumCommission;
    }

    public void setSumCommission(String sumCommission) {
        this.sumCommission = sumCommission;
    }

    public DisPackageModel getTicketsPackage() {
        return ticketsPackage;
    }

    public void setTicketsPackage(DisPackageModel ticketsPackage) {
        this.ticketsPackage = ticketsPackage;
    }

    public DisTicketModel getTickets() {
        return tickets;
    }

    public void setTickets(DisTicketModel tickets) {
        this.tickets = tickets;
    }

    public List<KV> getTicketsInfo() {
        return ticketsInfo;
    }

    public void setTicketsInfo(List<KV> ticketInfo) {
        this.ticketsInfo = ticketInfo;
    }
}
