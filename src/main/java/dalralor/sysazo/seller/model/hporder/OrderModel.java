/*
 * A serializable order record that adds a status message key, event id, price and ticket type, all
 * plain Strings, to the fields inherited from BaseOrderModel. It has no logic; each getter returns
 * what its setter last stored, or null.
 */
package dalralor.sysazo.seller.model.hporder;

import dalralor.sysazo.seller.model.BaseOrderModel;

import java.io.Serializable;

/***
 * 订单实体类
 * 
 */
public class OrderModel extends BaseOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 状态信息key */
	private String msgcode;
	private String eventId;
	/** 价格 */
	private String sum;
	/** 票类型 */
	private String tckTp;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTckTp() {
		return tckTp;
	}

	public void setTckTp(String tckTp) {
		this.tckTp = tckTp;
	}

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

}
