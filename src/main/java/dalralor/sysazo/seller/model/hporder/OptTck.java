/*
 * Serializable holder for one ticket's seat, content and type strings.
 */
package dalralor.sysazo.seller.model.hporder;

import java.io.Serializable;

public class OptTck implements Serializable {

	private static final long serialVersionUID = 1L;
	public String seat;
	public String content;
	public String type;
}
