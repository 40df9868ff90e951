package dalralor.sysazo.seller.model.ebus;

/**
 * The purchase flow is done with: the screens that led to it close.
 */
public class FinishEvent extends BaseEvent {
}
