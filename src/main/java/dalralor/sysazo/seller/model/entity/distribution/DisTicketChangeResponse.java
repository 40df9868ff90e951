package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.ArrayList;

/**
 * The answer of /agent/distribution/tickets/getTicketChange (interface 503): the sale settings of a
 * distribution resource being revised.
 */
public class DisTicketChangeResponse extends BaseModel {
    private String expireTime;
    private String deliveryTimeCode;
    private String salesTypeCode;
    private String exInfo;
    private String trProvinceCode;
    private String trCityCode;
    /**
     * The codes of the delivery dates its prices allow.
     */
    private ArrayList<String> priceFlag;

    public String getExpireTime() {
        return expireTime;
    }

    public String getDeliveryTimeCode() {
        return deliveryTimeCode;
    }

    public String getSalesTypeCode() {
        return salesTypeCode;
    }

    public String getExInfo() {
        return exInfo;
    }

    public String getTrProvinceCode() {
        return trProvinceCode;
    }

    public String getTrCityCode() {
        return trCityCode;
    }

    public ArrayList<String> getPriceFlag() {
        return priceFlag;
    }
}
