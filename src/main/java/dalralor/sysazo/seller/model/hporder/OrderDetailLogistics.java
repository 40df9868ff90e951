package dalralor.sysazo.seller.model.hporder;

import java.io.Serializable;

/**
 * The logistics part of an order detail as the server sends it.
 */
public class OrderDetailLogistics implements Serializable {
}
