/*
 * Serializable holder for a fixed bail figure split into three string amounts: what has been
 * deposited, what remains and what has been used. Each is read and written through plain accessors
 * with no parsing.
 */
package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

public class BailPayFixedModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 已缴存
	 */
	private String account;
	/**
	 * 剩余
	 */
	private String rest;
	/**
	 * 已使用
	 */
	private String used;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getRest() {
		return rest;
	}
	public void setRest(String rest) {
		this.rest = rest;
	}
	public String getUsed() {
		return used;
	}
	public void setUsed(String used) {
		this.used = used;
	}
}
