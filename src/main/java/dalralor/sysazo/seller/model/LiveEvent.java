package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One of today's live events in LiveEvents.
 */
public class LiveEvent implements Serializable {
}
