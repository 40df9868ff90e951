package dalralor.sysazo.seller.model.ebus;

/**
 * Base of the events posted on the EventBus.
 */
public class BaseEvent {
}
