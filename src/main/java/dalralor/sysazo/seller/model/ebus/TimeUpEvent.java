package dalralor.sysazo.seller.model.ebus;

/**
 * A payment countdown ended: order lists reload.
 */
public class TimeUpEvent extends BaseEvent {
}
