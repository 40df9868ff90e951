package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

/**
 * A deposit payment way offered by the server besides wallet and fixed amount. isLock "0" means
 * it can be chosen.
 */
public class BailPayOtherModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestCd;
	private String topic;
	private String isLock;
	private String description;

	public String getRequestCd() {
		return requestCd;
	}

	public String getTopic() {
		return topic;
	}

	public String getIsLock() {
		return isLock;
	}

	public String getDescription() {
		return description;
	}
}
