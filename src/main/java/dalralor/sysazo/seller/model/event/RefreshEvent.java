package dalralor.sysazo.seller.model.event;

/**
 * The Class RefreshEvent.
 */
public class RefreshEvent {

	
	
	/**
	 * Instantiates a new refresh event.
	 */
	public RefreshEvent() {
		super();
	}

}
