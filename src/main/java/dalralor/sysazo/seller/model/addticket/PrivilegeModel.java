/*
 * Serializable benefit entry with name, time range, remaining count, code and usage remark, all
 * stored as strings. Equality and hashing depend on priCode alone, so in sets and maps two entries
 * with the same code count as one even when their other fields differ.
 */
package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

/**
 * 权益model
 */
public class PrivilegeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 权益名称
	 */
	private String name;
	/**
	 * 过期时间
	 */
	private String timeFrom;
	private String toFrom;
	/**
	 * 可用数量
	 */
	private String leftOver;
	
	private String priCode;
	/**
	 * 使用说明
	 */
	private String privilegRemark;

	public String getName() {
		return name;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getToFrom() {
		return toFrom;
	}

	public String getLeftOver() {
		return leftOver;
	}

	public String getPriCode() {
		return priCode;
	}

	public void setPriCode(String priCode) {
		this.priCode = priCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	public void setToFrom(String toFrom) {
		this.toFrom = toFrom;
	}

	public void setLeftOver(String leftOver) {
		this.leftOver = leftOver;
	}

	//使用说明
	public String getPrivilegRemark() {
		return privilegRemark;
	}

	//使用说明
	public void setPrivilegRemark(String privilegRemark) {
		this.privilegRemark = privilegRemark;
	}
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof PrivilegeModel)) {
			return false;
		}
		// Compares codes only; priCode must be set on this instance, because equals is called on
		// it directly.
		return (this.priCode.equals(((PrivilegeModel)obj).getPriCode()));
	}

	@Override
	public int hashCode() {
		// A null code hashes to 0, consistent with equals using priCode alone.
		return priCode == null ? 0 : priCode.hashCode();
	}
	
}
