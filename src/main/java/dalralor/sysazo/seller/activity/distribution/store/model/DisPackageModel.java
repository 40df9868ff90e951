package dalralor.sysazo.seller.activity.distribution.store.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ticket package of a distribution order or resource.
 */
public class DisPackageModel implements Serializable {
    private String hot;
    private List<DisActivitieModel> activities;

    public String getHot() {
        return hot;
    }

    public List<DisActivitieModel> getActivities() {
        return activities;
    }
}
