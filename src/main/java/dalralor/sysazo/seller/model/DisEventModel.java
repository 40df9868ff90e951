package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One session of a distribution event, as SessionResponse lists them.
 */
public class DisEventModel implements Serializable {
}
