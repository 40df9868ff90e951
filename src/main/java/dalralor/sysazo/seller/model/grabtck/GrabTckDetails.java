/*
 * Holds the detail view of one seek-ticket order for grabbing. To the list fields inherited from
 * GrabTckList it adds the order number, price, payment deadline, server time, deposit state and
 * amount, creation time and compensation bill. Every value is kept as a String exactly as set,
 * with no parsing or checks, so callers convert times and amounts themselves.
 */
package dalralor.sysazo.seller.model.grabtck;

/**抢单求购的详情*/
public class GrabTckDetails extends GrabTckList {
	/**求购单id*/
	private String seekTckSn;
	/**求购描述*/
	private String tckBkg;
	/**求购价格*/
	private String realSum;
	/**支付结束时间*/
	private String payEndTime;
	/**现在的服务器时间*/
	private String serverTime;
	/**是否交纳保证金(0：未交纳，1：已交纳)*/
	private String isBailPay;
	/**发布求购时间*/
	private String createTime;
	/**需缴纳多少保证金*/
	private String bailPayAmt;
	/**赔付账单*/
	private String reparationNm;
	
	public String getSeekTckSn() {
		return seekTckSn;
	}

	public void setSeekTckSn(String seekTckSn) {
		this.seekTckSn = seekTckSn;
	}


	public String getTckBkg() {
		return tckBkg;
	}


	public void setTckBkg(String tckBkg) {
		this.tckBkg = tckBkg;
	}


	public String getRealSum() {
		return realSum;
	}


	public void setRealSum(String realSum) {
		this.realSum = realSum;
	}


	public String getPayEndTime() {
		return payEndTime;
	}


	public void setPayEndTime(String payEndTime) {
		this.payEndTime = payEndTime;
	}


	public String getServerTime() {
		return serverTime;
	}


	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}


	/**
	 * Returns the raw flag as set; the field comment gives "0" as not paid and "1" as paid, and
	 * nothing here maps other values.
	 */
	public String getIsBailPay() {
		return isBailPay;
	}


	public void setIsBailPay(String isBailPay) {
		this.isBailPay = isBailPay;
	}


	public String getCreateTime() {
		return createTime;
	}


	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public String getBailPayAmt() {
		return bailPayAmt;
	}


	public void setBailPayAmt(String bailPayAmt) {
		this.bailPayAmt = bailPayAmt;
	}


	public String getReparationNm() {
		return reparationNm;
	}


	public void setReparationNm(String reparationNm) {
		this.reparationNm = reparationNm;
	}
	
}
