/*
 * Response adding two benefit counts to BaseModel, the usable total and the unused total, both
 * kept as strings with a plain getter and setter each.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * 权益数量返回
 */
public class PrivilegeNumRespModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;

	private String canUseTotal;
	private String nonUseTotal;
	
	public String getCanUseTotal() {
		return canUseTotal;
	}
	public String getNonUseTotal() {
		return nonUseTotal;
	}
	public void setCanUseTotal(String canUseTotal) {
		this.canUseTotal = canUseTotal;
	}
	public void setNonUseTotal(String nonUseTotal) {
		this.nonUseTotal = nonUseTotal;
	}
}
