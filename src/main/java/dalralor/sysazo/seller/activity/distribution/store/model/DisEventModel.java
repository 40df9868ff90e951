/*
 * Serializable record of one event in a distribution activity: id, date-time, name, veName, and
 * the price entries that DisActivitieModel turns into display rows. eventId and eventDatetime have
 * getters but no setters in this class.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import java.io.Serializable;
import java.util.List;

public class DisEventModel implements Serializable {
    private String eventId;
    private String eventDatetime;
    private String eventName;
    private String veName;
    private List<DisPriceModel> prices;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getVeName() {
        return veName;
    }

    public void setVeName(String veName) {
        this.veName = veName;
    }

    public List<DisPriceModel> getPrices() {
        return prices;
    }

    public void setPrices(List<DisPriceModel> prices) {
        this.prices = prices;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }
}
