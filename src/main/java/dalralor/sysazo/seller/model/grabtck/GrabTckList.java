/*
 * Carries one row of the seek-ticket grab list as Strings: show name, ticket unit, description,
 * ticket and face prices, asking sum, show code, venue, delivery time and extra message. It also
 * holds an int paging marker. The class is Serializable, and GrabTckDetails extends it for the
 * detail view.
 */
package dalralor.sysazo.seller.model.grabtck;

import java.io.Serializable;

/**抢单求购的列表实体*/
public class GrabTckList implements Serializable {
	/**求购单id*/
	private String seekTckId;
	/**演出名称*/
	private String actNm;
	/**票张数单位*/
	private String tckCtUnit;
	/**描述*/
	private String desc;
	/**票价*/
	private String tckPrc;
	/**面额*/
	private String facePrc;
	/**求购价格*/
	private String sum;
	/**演出代号*/
	private String event;
	/**场馆名*/
	private String veNm;
	/**配送时间描述*/
	private String deliveryTime;
	/**其他信息*/
	private String extraMsg;
	/**标识后面还有没有数据(0:还有, 非0:没有)*/
	private int isLast;
	
	/**
	 * Turns the int marker into a boolean: 0 means more rows follow and gives false, while any
	 * other value, such as 1, gives true and marks the last page.
	 */
	public boolean isLast() {
		return isLast != 0;
	}

	/**
	 * Stores the raw marker that isLast() reads; pass 0 while more data remains.
	 */
	public void setIsLast(int isLast) {
		this.isLast = isLast;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getExtraMsg() {
		return extraMsg;
	}

	public String getSeekTckId() {
		return seekTckId;
	}

	public void setSeekTckId(String seekTckId) {
		this.seekTckId = seekTckId;
	}
	
	public String getActNm() {
		return actNm;
	}

	public void setActNm(String actNm) {
		this.actNm = actNm;
	}

	public String getTckCtUnit() {
		return tckCtUnit;
	}

	public void setTckCtUnit(String tckCtUnit) {
		this.tckCtUnit = tckCtUnit;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTckPrc() {
		return tckPrc;
	}

	public void setTckPrc(String tckPrc) {
		this.tckPrc = tckPrc;
	}
	
	public String getFacePrc() {
		return facePrc;
	}

	public void setFacePrc(String facePrc) {
		this.facePrc = facePrc;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
	
	public String getVeNm() {
		return veNm;
	}

	public void setVeNm(String veNm) {
		this.veNm = veNm;
	}
	
}
