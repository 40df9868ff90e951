package dalralor.sysazo.seller.model.distribution;

import java.io.Serializable;

/**
 * One entry of the distribution list (DisListResponse): an activity on offer from distributors,
 * with its discount, dates, venue, price range and status ("0" sold out, "1" selling).
 */
public class DisListModel implements Serializable {
    private String actCode;
    private String actName;
    private String actImgUrl;
    private String disCount;
    private String actFrom;
    private Venue venue;
    private String rangeOfPrice;
    private String actStatus;

    /**
     * Where the activity is on.
     */
    public static class Venue implements Serializable {
        private String veName;

        public String getVeName() {
            return veName;
        }
    }

    public String getActCode() {
        return actCode;
    }

    public String getActName() {
        return actName;
    }

    public String getActImgUrl() {
        return actImgUrl;
    }

    public String getDisCount() {
        return disCount;
    }

    public String getActFrom() {
        return actFrom;
    }

    public Venue getVenue() {
        return venue;
    }

    public String getRangeOfPrice() {
        return rangeOfPrice;
    }

    public String getActStatus() {
        return actStatus;
    }
}
