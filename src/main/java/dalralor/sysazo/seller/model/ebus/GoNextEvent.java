package dalralor.sysazo.seller.model.ebus;

/**
 * The update offer is done with: startup goes on.
 */
public class GoNextEvent extends BaseEvent {
}
