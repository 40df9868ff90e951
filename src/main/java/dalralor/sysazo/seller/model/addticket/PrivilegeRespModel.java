/*
 * Response adding a list of PrivilegeModel entries and a total kept as a string to BaseModel.
 * getData returns the stored list itself, or null if it was never set.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

/**
 * 权益返回
 */
public class PrivilegeRespModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;

	private String total;
	
	private List<PrivilegeModel> data;
	
	public String getTotal() {
		return total;
	}

	public List<PrivilegeModel> getData() {
		return data;
	}
	
	public void setTotal(String total) {
		this.total = total;
	}

	public void setData(List<PrivilegeModel> data) {
		this.data = data;
	}

}
