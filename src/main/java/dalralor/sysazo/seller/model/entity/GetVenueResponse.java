/*
 * Carries the venues as one list, read through getVenues; it is null until the answer fills it.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.VenueModel;

import java.util.List;

/**
 * The answer of /agent/ticket/index/postVenues (interface 104).
 */
public class GetVenueResponse extends BaseModel {
    private List<VenueModel> venues;

    public List<VenueModel> getVenues() {
        return venues;
    }
}
