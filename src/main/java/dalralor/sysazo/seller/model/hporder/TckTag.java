package dalralor.sysazo.seller.model.hporder;

import java.io.Serializable;

/**
 * A tag of an order's tickets as the server sends it.
 */
public class TckTag implements Serializable {
}
