package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * The logistics message of an order as the server sends it.
 */
public class LogisticsMsg implements Serializable {
}
