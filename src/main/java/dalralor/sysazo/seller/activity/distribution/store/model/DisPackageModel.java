package dalralor.sysazo.seller.activity.distribution.store.model;

import java.io.Serializable;

/**
 * The ticket package of a distribution order or resource.
 */
public class DisPackageModel implements Serializable {
}
