/*
 * Extends BaseModel with two string fields, sn and ssn, and a serialVersionUID fixed at 1.
 */
package dalralor.sysazo.seller.model;

public class MobileSmsCheckModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	private String sn;
	private String ssn;
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
}
