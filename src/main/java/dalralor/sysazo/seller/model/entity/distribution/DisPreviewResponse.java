/*
 * Exposes the settlement preview of a distribution resource through IDisAddTicketPreviewInterface,
 * so that ticket and package resources can be read the same way. Most values are kept as strings
 * and returned unchanged. The activity list and the ticket's activity and event names are instead
 * pulled from the nested ticket or package model. Each of these derived getters returns null when
 * its model is absent instead of failing.
 */
package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.interfaces.IDisAddTicketPreviewInterface;
import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

/**
 * The answer of /agent/distribution/tickets/postPrepareV39 (interface 501) and postUnSettlementV39:
 * the settlement of a distribution resource about to be published, with its ticket (sellType 1)
 * or its package (sellType 2).
 */
public class DisPreviewResponse extends BaseModel implements IDisAddTicketPreviewInterface {
    private String disSaleId;
    private String title;
    private String sellType;
    /**
     * Read only by getPriceActName and getPriceEventName.
     */
    private DisTicketModel tickets;
    /**
     * Read only by getActInfo.
     */
    private DisPackageModel ticketsPackage;
    private String price;
    private String facePrice;
    private String quantity;
    private String unit;
    private String minQuantity;
    private String totalNum;
    private String totalPrice;
    private String broker;
    private String realMoney;
    private String deliveryTime;
    private String expireTime;
    private String sendType;
    private String trProvinceCode;
    private String trCityCode;
    private String exInfo;

    @Override
    public List<DisActivitieModel> getActInfo() {
        // When no package is held this yields null rather than an empty list, so callers must
        // check before iterating.
        return ticketsPackage == null ? null : ticketsPackage.getActivities();
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getFacePrice() {
        return facePrice;
    }

    @Override
    public String getRealMoney() {
        return realMoney;
    }

    @Override
    public String getTotalNum() {
        return totalNum;
    }

    @Override
    public String getDisSaleId() {
        return disSaleId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDeliveryTime() {
        return deliveryTime;
    }

    @Override
    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public String getTotalPricel() {
        // The interface names this getTotalPricel, and it returns the totalPrice field.
        return totalPrice;
    }

    @Override
    public String getTrCityCode() {
        return trCityCode;
    }

    @Override
    public String getTrProvinceCode() {
        return trProvinceCode;
    }

    @Override
    public String getSellType() {
        return sellType;
    }

    @Override
    public String getQuantity() {
        return quantity;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getMinQuantity() {
        return minQuantity;
    }

    @Override
    public String getPriceActName() {
        // Null when tickets is unset; getPriceEventName below follows the same rule.
        return tickets == null ? null : tickets.getActName();
    }

    @Override
    public String getPriceEventName() {
        return tickets == null ? null : tickets.getEventName();
    }

    @Override
    public String getExInfo() {
        return exInfo;
    }

    @Override
    public String sendType() {
        // Unlike the other accessors this one has no get prefix, matching the interface method it
        // overrides.
        return sendType;
    }

    @Override
    public String getBroker() {
        return broker;
    }
}
