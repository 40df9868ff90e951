/*
 * Serializable pair of a configuration code and its display name.
 */
package dalralor.sysazo.seller.model;

import java.io.Serializable;

public class Remark implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cfgCode;
	public String cfgName;
}
