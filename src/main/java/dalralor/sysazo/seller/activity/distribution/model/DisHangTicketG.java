package dalralor.sysazo.seller.activity.distribution.model;

import java.io.Serializable;

/**
 * One listed ticket group of a distribution resource (DisHangTicketModel).
 */
public class DisHangTicketG implements Serializable {
}
