package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A venue in the venue lists: id, name, picture, address, distance text and number of shows on.
 */
public class VenueModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String venuesId;
    private String name;
    private String image;
    private String address;
    private String distance;
    private String actCt;

    public String getVenuesId() {
        return venuesId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getActCt() {
        return actCt;
    }
}
