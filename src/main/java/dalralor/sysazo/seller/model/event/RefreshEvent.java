package dalralor.sysazo.seller.model.event;

import dalralor.sysazo.seller.model.ebus.BaseEvent;

/**
 * The Class RefreshEvent.
 */
public class RefreshEvent extends BaseEvent {

	
	
	/**
	 * Instantiates a new refresh event.
	 */
	public RefreshEvent() {
		super();
	}

}
