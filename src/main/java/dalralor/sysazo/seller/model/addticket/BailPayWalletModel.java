/*
 * Read-only wallet snapshot with no setters: balance and pay are kept as strings and compared
 * through BigDecimalUtils, and a string flag is turned into a boolean.
 */
package dalralor.sysazo.seller.model.addticket;

import android.text.TextUtils;

import com.sysazo.tools.BigDecimalUtils;

import java.io.Serializable;

public class BailPayWalletModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 钱包余额
	 */
	private String balance;
	
	private String pay;

	private String isUsePrivilege;

	private String payType;

	public String getBalance() {
		return balance;
	}

	public String getPay() {return pay; }

	/**
	 * True only for the exact string "1"; TextUtils.equals is null-safe, so a missing flag reads
	 * false.
	 */
	public boolean isUsePrivilege() {
		return TextUtils.equals("1", isUsePrivilege);
	}
	/**
	 * Accepts a comparison result of zero or more, so under the usual compareTo sign convention a
	 * balance equal to pay counts as sufficient.
	 */
	public boolean isSufficientBalance() {
		return BigDecimalUtils.compareTo(this.balance, pay, -1) >= 0;
	}
}
