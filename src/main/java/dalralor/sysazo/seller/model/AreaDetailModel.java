package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One seating area of an event's venue: its code and description.
 */
public class AreaDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaCd;
    private String areaDesc;

    public String getAreaCd() {
        return areaCd;
    }

    public String getAreaDesc() {
        return areaDesc;
    }
}
