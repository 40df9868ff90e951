/*
 * Plain order bean carrying the order's identity, activity, pricing, status, delivery and
 * logistics values as strings, lists and objects, with matching getters and setters. No method
 * validates or converts anything: each setter stores its argument as given, list getters return
 * the stored list itself, and getActCtx is a second reader of actId.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.hporder.OptInfo;
import dalralor.sysazo.seller.model.hporder.OrderDetailLogistics;
import dalralor.sysazo.seller.model.hporder.TckTag;

import java.util.ArrayList;

public class BaseOrderModel  extends BaseModel {

	private String restTm;//退款停留时间,已申请退款名称
	private String confirmTime;//确认退款时间
	/**
	 * Stays null until set; getTckTags hands back this same list, so changes a caller makes to it
	 * show up in the model.
	 */
	private ArrayList<TckTag> tckTags;
	private String extraMsg;
	private String iscomplain;
	/**
	 * tckCt, seat and line start as empty strings, so their getters return "" rather than null
	 * until a setter stores something else, null included.
	 */
	private String tckCt = "";
	private String seat = "";
	private String line = "";
	private String wordReason;//退款原因汉字
	private String actId;//活动ID
	/**
	 * Prices and sums (facePrc, tckPrc, orderSum, realSum) are kept as text, so callers must parse
	 * them before any arithmetic and handle null or non-numeric values.
	 */
	private String facePrc;//门市价
	private String tckPrc;//销售价
	private String actNm;//活动名称，订单名字
	/**
	 * actDt, orderDt, needDeliveryTime, orderDeliveryTime and confirmTime are plain strings with
	 * no parsing, so their format is whatever the setter received.
	 */
	private String actDt;//活动时间
	private String orderDt;//下单时间
	private String needDeliveryTime;// 配送期望时间
	private String orderDeliveryTime;// 订单配送时间
	private String deliveryType;//配送类型
	private String actImg; // 活动图片
	private String orderType;
	/**
	 * sellType is the only primitive field and reads 0 when never set.
	 */
	private int sellType;
	/**
	 * orderId and orderSn are separate fields; nothing here derives one from the other.
	 */
	private String orderId;
	private String statType;//订单状态
	private String orderSn;//订单编号
	private String priceUnit;//计价单位
	private String areaId;
	/**
	 * areaId and areaName are stored independently; nothing keeps the name in step with the id.
	 */
	private String areaName;
	private String orderSum;//订单商品金额
	private String tckBkg;//套餐包含商品
	private String title;
	/**
	 * payType, deliveryType, orderType, statType, courier and iscomplain are free-form strings; no
	 * code here limits them to a set of values.
	 */
	private String payType;
	private String courier;
	private String msg;
	private String realSum;
	/**
	 * logisticsMsg and logistics are independent fields of different types; setting one leaves the
	 * other untouched.
	 */
	private LogisticsMsg logisticsMsg;
	private OrderDetailLogistics logistics;
	
	/**
	 * Like tckTags, null until set and returned by reference.
	 */
	private ArrayList<OptInfo> optInfo;
	
	public int getSellType() {
    	return sellType;
    }

	public void setSellType(int sellType) {
    	this.sellType = sellType;
    }

	public String getTitle() {
    	return title;
    }

	public void setTitle(String title) {
    	this.title = title;
    }

	public String getNeedDeliveryTime() {
    	return needDeliveryTime;
    }

	public void setNeedDeliveryTime(String needDeliveryTime) {
    	this.needDeliveryTime = needDeliveryTime;
    }

	public String getOrderDeliveryTime() {
    	return orderDeliveryTime;
    }

	public void setOrderDeliveryTime(String orderDeliveryTime) {
    	this.orderDeliveryTime = orderDeliveryTime;
    }

	public String getDeliveryType() {
    	return deliveryType;
    }

	public void setDeliveryType(String deliveryType) {
    	this.deliveryType = deliveryType;
    }

	public String getPayType() {
    	return payType;
    }

	public void setPayType(String payType) {
    	this.payType = payType;
    }

	public String getWordReason() {
		return wordReason;
	}

	public void setWordReason(String wordReason) {
		this.wordReason = wordReason;
	}

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}
	public String getOrderSn() {
    	return orderSn;
    }

	public void setOrderSn(String orderSn) {
    	this.orderSn = orderSn;
    }

	public String getActImg() {
		return actImg;
	}

	public void setActImg(String actImg) {
		this.actImg = actImg;
	}
	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getActNm() {
    	return actNm;
    }

	public void setActNm(String actNm) {
    	this.actNm = actNm;
    }

	public String getActDt() {
    	return actDt;
    }

	public void setActDt(String actDt) {
    	this.actDt = actDt;
    }

	public String getOrderDt() {
    	return orderDt;
    }

	public void setOrderDt(String orderDt) {
    	this.orderDt = orderDt;
    }

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTckCt() {
    	return tckCt;
    }

	public void setTckCt(String tckCt) {
    	this.tckCt = tckCt;
    }

	public String getFacePrc() {
		return facePrc;
	}

	public void setFacePrc(String facePrc) {
		this.facePrc = facePrc;
	}

	public String getTckPrc() {
		return tckPrc;
	}

	public void setTckPrc(String tckPrc) {
		this.tckPrc = tckPrc;
	}

	public ArrayList<TckTag> getTckTags() {
    	return tckTags;
    }

	/**
	 * Stores the caller's list directly, so later changes to that list also change the model.
	 */
	public void setTckTags(ArrayList<TckTag> tckTags) {
    	this.tckTags = tckTags;
    }

	public String getExtraMsg() {
    	return extraMsg;
    }

	public void setExtraMsg(String extraMsg) {
    	this.extraMsg = extraMsg;
    }

	public String getIscomplain() {
    	return iscomplain;
    }

	public void setIscomplain(String iscomplain) {
    	this.iscomplain = iscomplain;
    }

	public String getActId() {
		return actId;
	}

	/**
	 * Reads actId; there is no separate field or setter for this name, so setActId changes what
	 * both getters return.
	 */
	public String getActCtx() {
		return actId;
	}

	public String getOrderType() {
    	return orderType;
    }

	public void setOrderType(String orderType) {
    	this.orderType = orderType;
    }

	public String getOrderId() {
    	return orderId;
    }

	public void setOrderId(String orderId) {
    	this.orderId = orderId;
    }

	public String getRestTm() {
    	return restTm;
    }

	public void setRestTm(String restTm) {
    	this.restTm = restTm;
    }

	public String getAreaId() {
    	return areaId;
    }

	public void setAreaId(String areaId) {
    	this.areaId = areaId;
    }

	public String getAreaName() {
    	return areaName;
    }

	public void setAreaName(String areaName) {
    	this.areaName = areaName;
    }

	public String getLine() {
    	return line;
    }

	public void setLine(String line) {
    	this.line = line;
    }

	public String getSeat() {
    	return seat;
    }

	public void setSeat(String seat) {
    	this.seat = seat;
    }

	public String getOrderSum() {
    	return orderSum;
    }

	public void setOrderSum(String orderSum) {
    	this.orderSum = orderSum;
    }

	public String getCourier() {
		return courier;
	}

	public void setCourier(String courier) {
		this.courier = courier;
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
	public void setActId(String actId) {
    	this.actId = actId;
    }

	public OrderDetailLogistics getLogistics() {
    	return logistics;
    }

	public void setLogistics(OrderDetailLogistics logistics) {
    	this.logistics = logistics;
    }	

	public LogisticsMsg getLogisticsMsg() {
		return logisticsMsg;
	}

	public void setLogisticsMsg(LogisticsMsg logisticsMsg) {
		this.logisticsMsg = logisticsMsg;
	}

	public ArrayList<OptInfo> getOptInfo() {
		return optInfo;
	}

	/**
	 * Keeps the passed list itself rather than a copy.
	 */
	public void setOptInfo(ArrayList<OptInfo> optInfo) {
		this.optInfo = optInfo;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}
}
