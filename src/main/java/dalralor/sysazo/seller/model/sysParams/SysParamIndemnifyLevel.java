/*
 * Parameter entry that pairs a code string with a list of SysParamsModel items held under remark.
 */
package dalralor.sysazo.seller.model.sysParams;

import java.util.List;

public class SysParamIndemnifyLevel extends BaseSysParam {

	private static final long serialVersionUID = 1L;

	private String code;
	private List<SysParamsModel> remark;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<SysParamsModel> getRemark() {
		return remark;
	}

	public void setRemark(List<SysParamsModel> remark) {
		this.remark = remark;
	}
}
