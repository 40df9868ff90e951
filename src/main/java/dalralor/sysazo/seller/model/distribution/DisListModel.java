package dalralor.sysazo.seller.model.distribution;

import java.io.Serializable;

/**
 * One entry of the distribution list (DisListResponse).
 */
public class DisListModel implements Serializable {
}
