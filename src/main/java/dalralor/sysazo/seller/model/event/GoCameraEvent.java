package dalralor.sysazo.seller.model.event;

/**
 * The Class GoCameraEvent.
 */
public class GoCameraEvent {

	public GoCameraEvent() {

	}

}
