package dalralor.sysazo.seller.fragment.addtck.edit.model;

import java.io.Serializable;

/**
 * Where an event's tickets are delivered from, as the server sends it: province and city.
 */
public class LocationCodeRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Location province;
    private Location city;

    public Location getProvince() {
        return province;
    }

    public Location getCity() {
        return city;
    }
}
