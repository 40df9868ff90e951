/*
 * Holds one settlement preview as eight independent string values with plain getters and setters.
 * Nothing here computes realMoney, noBroker or total from the others, so any relation between them
 * comes from the code that fills them.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

public class DisSettlementPreviewModel extends BaseModel {

    /**
     * All amounts here are text and start as null, so arithmetic needs a parse first, and the
     * parse fails on null or non-numeric input.
     */
    private String total;
    private String broker;
    private String noBroker;
    private String realMoney;
    private String eventName;
    private String priceUnit;
    private String facePrice;
    /**
     * discount is also plain text; this class never applies it to facePrice or total.
     */
    private String discount;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getNoBroker() {
        return noBroker;
    }

    public void setNoBroker(String noBroker) {
        this.noBroker = noBroker;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
