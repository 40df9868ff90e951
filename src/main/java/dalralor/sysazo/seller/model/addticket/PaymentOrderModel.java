/*
 * Payment order response that adds deal price, ticket count, compensation, total and cash amounts
 * to BaseModel. All are kept as unparsed strings behind plain getter and setter pairs, so a caller
 * must parse a value before doing any arithmetic with it.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;

public class PaymentOrderModel extends BaseModel implements Serializable {

	private String dealPrice;

	private String tckNum;

	private String compensateOld;

	private String totalMoney;

	private String debatCash;

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public String getTckNum() {
		return tckNum;
	}

	public void setTckNum(String tckNum) {
		this.tckNum = tckNum;
	}

	public String getCompensateOld() {
		return compensateOld;
	}

	public void setCompensateOld(String compensateOld) {
		this.compensateOld = compensateOld;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getDebatCash() {
		return debatCash;
	}

	public void setDebatCash(String debatCash) {
		this.debatCash = debatCash;
	}
}
