/*
 * Holds one seller-side order and implements OrderInterface by turning raw string fields into
 * values a view can show. Fields that are read as numbers, such as msgcode, complainStatus, tckCt
 * and deliveryBtnType, are stored as strings and parsed on each read by formatStringToInt, so a
 * missing or non-digit value reads as 0. msgcode drives the status checks and the delivery type.
 * getRestTm first brings times to milliseconds with getTimeLong. getOrderInfo and getTags build
 * new display lists on each call.
 */
package dalralor.sysazo.seller.model.order;

import dalralor.sysazo.seller.activity.order.OrderInterface;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;
import dalralor.sysazo.seller.widget.view.order.OrderItemView;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Order extends BaseModel implements OrderInterface {

	private String actId;
	/**
	 * 订单状态码
	 */
	private String msgcode;
	/**
	 * Raw values are kept as strings; the numeric ones are parsed only when read, so a malformed
	 * value reads as 0 instead of failing when it is stored.
	 */
	private String actImg, tckCt, areaInfo, facePrc, orderType, isSeriesTag,
			isPackageTag, creditTypeTag, priceUnit, isTckElectronic, actDt,
			orderSn, actNm, orderId, bottomRedTips, msg, endTime, wordReason,
			complainStatus, serverTime, buyerName, buyerMobile, deliveryTips,
			deliveryBtnType;

	/**
	 * getOptInfos and getDeliveryInfo return these lists as-is, so callers share the same list, or
	 * get null.
	 */
	private List<KV> optInfo, ticketsInfo;

	private int settleType;
	// 交易状态
	private String orderSettleStatusDes;

	private String confirmTime;

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	/**
	 * Only orderId is assigned here; every other field keeps its default (null, or 0 for
	 * settleType) until a setter sets it.
	 */
	public Order(String orderId) {
		super();
		this.orderId = orderId;
	}

	/**
	 * Maps the order status code to a delivery type.
	 */
	@Override
	public int getDeliveryTp() {
		// An empty or non-digit msgcode parses to 0 and hits default, so it returns 0; unlisted
		// codes come back unchanged, e.g. 14 stays 14. Example: "9" maps to 2 and "7" maps to 1.
		int tp = formatStringToInt(msgcode);
		switch (tp) {
		case 2:
		case 6:
		case 9:
		case 12:
			tp = 2;
			break;
		case 1:
		case 5:
		case 8:
		case 11:
			tp = 4;
			break;
		case 3:
			tp = 3;
			break;
		case 4:
		case 7:
		case 10:
		case 13:
			tp = 1;
			break;
		default:
			break;
		}
		return tp;
	}

	@Override
	public boolean isCanDelivery() {
		// The code sets in isCanDelivery (1, 2, 4), isDelivery (3, 5, 6, 7) and isComplet (8, 9,
		// 10) don't overlap, so at most one of them is true.
		int code = formatStringToInt(msgcode);
		switch (code) {
		case 1:
		case 2:
		case 4:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isDelivery() {
		int code = formatStringToInt(msgcode);
		switch (code) {
		case 3:
		case 5:
		case 6:
		case 7:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isComplet() {
		int code = formatStringToInt(msgcode);
		switch (code) {
		case 8:
		case 9:
		case 10:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	/**
	 * Complaint status: 1 or 2, anything else is 0.
	 */
	@Override
	public int getComplainStauts() {
		int tp = formatStringToInt(complainStatus);
		switch (tp) {
		case 1:
			tp = 1;
			break;
		case 2:
			tp = 2;
			break;
		default:
			tp = 0;
			break;
		}
		return tp;
	}

	@Override
	public String getComplaintips() {
		// Returns the same wordReason value as getTopTips.
		return wordReason;
	}

	@Override
	public String getBuyersName() {
		return buyerName;
	}

	@Override
	public String getBuyersMobile() {
		return buyerMobile;
	}

	@Override
	public String getDeliveryTip() {
		return deliveryTips;
	}

	/**
	 * Credit type name for the tag values 0, 50 and 100.
	 */
	@Override
	public String getCreditTypeName() {
		// TextUtils.equals matches the exact string, so "050" or " 50" falls through to null.
		if (TextUtils.equals("0", creditTypeTag)) {
			return "\u666e\u901a\u8d54\u4ed8";
		} else if (TextUtils.equals("50", creditTypeTag)) {
			return "\u9000\u4e00\u8d54\u534a";
		} else if (TextUtils.equals("100", creditTypeTag)) {
			return "\u9000\u4e00\u8d54\u4e00";
		}
		// getTags adds this null to its list without a check.
		return null;
	}

	@Override
	public String getTopTips() {
		return wordReason;
	}

	@Override
	public String getBottomTips() {
		return bottomRedTips;
	}

	@Override
	public List<? extends KVInterdace> getDeliveryInfo() {
		return ticketsInfo;
	}

	@Override
	public List<? extends KVInterdace> getOptInfos() {
		return optInfo;
	}

	@Override
	public int getDeliveryBtnTypeCode() {
		return formatStringToInt(deliveryBtnType);
	}
	
	/**
	 * Remaining time in milliseconds between server time and end time.
	 */
	@Override
	public long getRestTm() {
		// Example: endTime "5000" and serverTime "2000" are not 10 digits, so they stay as they
		// are and the result is 3000; a missing value or an end at or before server time gives 0.
		long endTm = getTimeLong(endTime);
		long serverTm = getTimeLong(serverTime);
		if (endTm > serverTm && endTm > 0 && serverTm > 0) {
			return endTm - serverTm;
		}
		return 0;
	}
	
	// 10-digit timestamps are in seconds and are converted to milliseconds
	private long getTimeLong(String time){
		// isDigitsOnly rejects signs and decimal points, so negative or fractional times read as
		// 0.
		if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
			long temp = Long.parseLong(time);
			if (time.length() == 10) {
				return temp * 1000;
			}
			return temp;
		}
		return 0;
	}
	
	@Override
	public int getTckCount(){
		return formatStringToInt(tckCt);
	}
	
	@Override
	public boolean isConfirmOrder(){
		// Compares the exact string instead of parsing, so "014" does not count as 14 here, unlike
		// the switch-based checks.
		return TextUtils.equals("14", msgcode);
	}
	
	@Override
	public boolean isTimeOut(){
		return TextUtils.equals("15", msgcode);
	}

	@Override
	public CharSequence getOrderSn() {
		return orderSn;
	}

	@Override
	public CharSequence getOrderStatusDesc() {
		return msg;
	}

	@Override
	public CharSequence getActName() {
		return actNm;
	}

	@Override
	public String getActImgUrl() {
		return actImg;
	}
	
	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public int getSettleType() {
		return settleType;
	}

	public void setSettleType(int settleType) {
		this.settleType = settleType;
	}

	public String getOrderSettleStatusDes() {
		return orderSettleStatusDes;
	}

	public void setOrderSettleStatusDes(String orderSettleStatusDes) {
		this.orderSettleStatusDes = orderSettleStatusDes;
	}

	@Override
	public List<CharSequence> getOrderInfo() {
		List<CharSequence> orderInfos = new ArrayList<CharSequence>();
		// Field values go into the HTML unescaped, so a null field shows as the text null and any
		// markup inside a value is interpreted.
		orderInfos.add(Html.fromHtml("\u6f14\u51fa\u65e5\u671f:" + actDt));
		orderInfos.add(Html.fromHtml("\u533a\u57df/\u5ea7\u4f4d:" + areaInfo));
		orderInfos.add(Html.fromHtml("\u7968\u9762\u91d1\u989d:\u00a5" + facePrc));
		orderInfos.add(Html.fromHtml("\u8d2d\u7968\u6570\u91cf:<font color='#ff6d7e'>" + tckCt
				+ priceUnit + "</font>"));
		// Only isTckElectronic equal to "1" picks the first label; any other value, including
		// null, picks the second.
		orderInfos.add(Html.fromHtml(OrderItemView.getOrderInfoItemData(
				"\u7968\u54c1\u7c7b\u578b:"
						+ (TextUtils.equals("1", isTckElectronic) ? "\u7535\u5b50\u7968" : "\u7eb8\u8d28\u7968"),
				"[detail_data]")));
		return orderInfos;
	}

	@Override
	public List<String> getTags() {
		List<String> tags = new ArrayList<String>();
		// The list always gets three entries: the package tag, the seat-series tag and the credit
		// type name.
		tags.add(formatStringToInt(isPackageTag) == 1 ? "\u5957\u7968" : "\u975e\u5957\u7968");
		String series;
		// Only 1 and 2 have their own labels; every other value, including the 0 that bad input
		// parses to, takes the default label.
		switch (formatStringToInt(isSeriesTag)) {
		case 1:
			series = "\u5168\u90e8\u8fde\u5ea7";
			break;
		case 2:
			series = "\u4e24\u5f20\u8fde\u5ea7";
			break;
		default:
			series = "\u4e0d\u8fde\u5ea7";
			break;
		}
		tags.add(series);
		tags.add(getCreditTypeName());
		return tags;
	}

	@Override
	public String getActDt() {
		return actDt;
	}

	private int formatStringToInt(String data) {
		// Null or empty input gives 0, and isDigitsOnly rejects a minus sign, so "-1" also gives
		// 0; a digit string above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
			return Integer.parseInt(data);
		}
		return 0;
	}

}
