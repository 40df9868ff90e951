/*
 * Adapts a stored OrderInfo record to OrderInterface by subclassing OrderInfo and passing the
 * source record's values, read through its getters, to the superclass constructor. The
 * OrderInterface methods in this class each return a constant: null for objects, 0 for numbers and
 * false for flags. The record's data stays reachable through the getters inherited from OrderInfo.
 */
package dalralor.sysazo.seller.model.order;

import dalralor.sysazo.seller.activity.order.OrderInterface;
import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import java.util.List;

public class OrderDBModel extends OrderInfo implements OrderInterface {

	/**
	 * The arguments must keep the exact parameter order of the OrderInfo constructor; most of them
	 * are Strings, so a shifted position would still compile and put values into the wrong fields.
	 * orderInfo must be non-null because its getters are called directly.
	 */
	public OrderDBModel(OrderInfo orderInfo) {
		super(orderInfo.getActId(), orderInfo.getActImg(), orderInfo
				.getActDt(), orderInfo.getOrderId(), orderInfo.getOrderSn(),
				orderInfo.getActNm(), orderInfo.getTckCt(), orderInfo
						.getFacePrc(), orderInfo.getOrderType(), orderInfo
						.getIsSeriesTag(), orderInfo.getIsPackageTag(),
				orderInfo.getCreditTypeTag(), orderInfo.getPriceUnit(),
				orderInfo.getAreaInfo(), orderInfo.getIsTckElectronic(),
				orderInfo.getBottomRedTips(), orderInfo.getMsg(), orderInfo
						.getMsgcode(), orderInfo.getWordReason(), orderInfo
						.getComplainStatus(), orderInfo.getDeliveryBtnType(),
				orderInfo.getServerTime(), orderInfo.getEndTime(), orderInfo
						.getBuyerFullname(), orderInfo.getBuyerMobile(),
				orderInfo.getDeliveryTips(), orderInfo.getOptInfo(), orderInfo
						.getTicketsInfo(), orderInfo.getListWordReason(),
				orderInfo.getPubTime(), orderInfo.getShippingType(), orderInfo
						.getIsNewMsg(), orderInfo.getOType());
	}

	@Override
	public int getDeliveryTp() {
		return 0;
	}

	@Override
	public boolean isCanDelivery() {
		return false;
	}

	@Override
	public boolean isDelivery() {
		return false;
	}

	@Override
	public boolean isComplet() {
		return false;
	}

	@Override
	public String getOrderId() {
		return null;
	}

	@Override
	public int getComplainStauts() {
		return 0;
	}

	@Override
	public String getComplaintips() {
		return null;
	}

	@Override
	public String getBuyersName() {
		return null;
	}

	@Override
	public String getBuyersMobile() {
		return null;
	}

	@Override
	public String getDeliveryTip() {
		return null;
	}

	@Override
	public String getCreditTypeName() {
		return null;
	}

	@Override
	public String getTopTips() {
		return null;
	}

	@Override
	public String getBottomTips() {
		return null;
	}

	@Override
	public List<? extends KVInterdace> getDeliveryInfo() {
		return null;
	}

	@Override
	public List<? extends KVInterdace> getOptInfos() {
		return null;
	}

	@Override
	public int getDeliveryBtnTypeCode() {
		return 0;
	}

	@Override
	public long getRestTm() {
		return 0;
	}

	/**
	 * This class declares String here while Order declares CharSequence; both compile as overrides
	 * because covariant return types are allowed.
	 */
	@Override
	public String getOrderSn() {
		return null;
	}

	@Override
	public CharSequence getOrderStatusDesc() {
		return null;
	}

	@Override
	public CharSequence getActName() {
		return null;
	}

	@Override
	public String getActImgUrl() {
		return null;
	}

	/**
	 * Callers get null here, not an empty list, from both getOrderInfo and getTags.
	 */
	@Override
	public List<CharSequence> getOrderInfo() {
		return null;
	}

	@Override
	public List<String> getTags() {
		return null;
	}

	@Override
	public String getActDt() {
		return null;
	}

	@Override
	public int getTckCount() {
		return 0;
	}

	@Override
	public boolean isConfirmOrder() {
		return false;
	}

	@Override
	public boolean isTimeOut() {
		return false;
	}

}
