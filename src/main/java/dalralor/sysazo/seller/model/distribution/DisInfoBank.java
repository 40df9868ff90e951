/*
 * Bank account details of bank, branch, holder and number, exposed through getters only, with no
 * setters in the class.
 */
package dalralor.sysazo.seller.model.distribution;

/**
 * 银行数据
 */
public class DisInfoBank {
	
	private String mainBank;// 银行名称
	private String subBank;// 开户行
	private String accountNm;// 开户人
	private String accountNum;// 账号

	public String getMainBank() {
		return mainBank;
	}
	
	public String getSubBank() {
		return subBank;
	}

	public String getAccountNm() {
		return accountNm;
	}

	public String getAccountNum() {
		return accountNum;
	}

}
