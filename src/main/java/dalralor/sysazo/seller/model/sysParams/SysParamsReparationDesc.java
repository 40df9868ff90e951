/*
 * Holds one tip string that can only be read; no setter assigns it in this class.
 */
package dalralor.sysazo.seller.model.sysParams;

public class SysParamsReparationDesc {
	
	private String tip;

	public String getTip() {
		return tip;
	}

}
