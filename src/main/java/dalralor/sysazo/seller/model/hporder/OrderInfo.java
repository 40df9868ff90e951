/*
 * Models a trade order and adapts it to the order-detail, seller and buyer order views through the
 * interfaces it implements. Most fields are raw Strings, either inherited from BaseOrderModel or
 * set here. The interface methods derive view state from them: a tip bar level from the word
 * reason and status type, grouped key-value rows for the flow layout, and a countdown value from
 * the end time measured against the server time or the device clock.
 */
package dalralor.sysazo.seller.model.hporder;

import dalralor.sysazo.seller.model.BaseOrderModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.widget.layout.order.model.IBuyerOrder;
import dalralor.sysazo.seller.widget.layout.order.model.IOrderDetail;
import dalralor.sysazo.seller.widget.layout.order.model.ISellerOrder;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.订单实体类<br/>
 * 2.交易生成的订单实体类是这个
 */
public class OrderInfo extends BaseOrderModel implements TckSign, IOrderDetail, ISellerOrder,
		IBuyerOrder {
	/** 临演印 */
	@Deprecated
	private String optMob;
	/** 现场票 */
	private String optTp;
	/** 票信息 */
	private ArrayList<OptTck> optTck;
	/** 挂单印 */
	private String optMob2;
	private String serverTime;
	private String endTime;
	/** 电子票信息（密码也是其中一个） */
	private List<OptInfo> elcTckCodeInfo;
	/** 配送方式 */
	private String deliverType;
	private String eventId;
	private String backGroundColor;
	private String orderType2;
	/**订单详情按钮*/
	private int deliveryBtnType;
	
	public int getDeliveryBtnType() {
		return deliveryBtnType;
	}

	public void setDeliveryBtnType(int deliveryBtnType) {
		this.deliveryBtnType = deliveryBtnType;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOptMob2() {
		return optMob2;
	}

	public void setOptMob2(String optMob2) {
		this.optMob2 = optMob2;
	}

	public List<OptInfo> getElcTckCodeInfo() {
		return elcTckCodeInfo;
	}

	public void setElcTckCodeInfo(List<OptInfo> elcTckCodeInfo) {
		this.elcTckCodeInfo = elcTckCodeInfo;
	}

	public String getOrderType2() {
		return orderType2;
	}

	public void setOrderType2(String orderType2) {
		this.orderType2 = orderType2;
	}

	@Override
	public String getEventId() {
		return eventId;
	}

	/**
	 * Returns null, as does getTckTp below; neither value is carried by this order.
	 */
	@Override
	public String isLast() {
		return null;
	}

	@Override
	public String getTckTp() {
		return null;
	}

	public String getOptTp() {
		return optTp;
	}

	public void setOptTp(String optTp) {
		this.optTp = optTp;
	}

	public ArrayList<OptTck> getOptTck() {
		return optTck;
	}

	public void setOptTck(ArrayList<OptTck> optTck) {
		this.optTck = optTck;
	}

	@Deprecated
	public String getOptMob() {
		return optMob;
	}

	@Deprecated
	public void setOptMob(String optMob) {
		this.optMob = optMob;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	/**
	 * 座位信息，目前只用区域名<br>
	 */
	private String getSeatInfo(String areaName, String line, String seat) {
		// Only the area name is used; line and seat are accepted but ignored, so an empty area
		// name drops the whole seat row in getFlowParams.
		return areaName;
	}

	@Override
	public boolean isNormalOrder() {
		return true;
	}

	@Override
	public String getTicketInfo() {
		return getExtraMsg();
	}

	/**
	 * TextUtils.equals treats two nulls as equal but null and "0" as different, so a missing order
	 * type gives false.
	 */
	@Override
	public boolean isSeeHangTck() {
		return TextUtils.equals("0", getOrderType())
				&& TextUtils.equals("0", getOrderType2());
	}

	@Override
	public boolean hasLogistics() {
		return getLogisticsMsg() != null;
	}

	/**
	 * Yields 0 when there is no tip text, 2 when tips exist and the status type is "2", and 1
	 * otherwise; e.g. tips "x" with status "3" gives 1.
	 */
	@Override
	public int getTipsBarState() {
		String tips = getTips();
		if (!TextUtils.isEmpty(tips)) {
			if (TextUtils.equals("2", super.getStatType())) {
				return 2;
			}
			return 1;
		}
		return 0;
	}

	@Override
	public String getTips() {
		return getWordReason();
	}

	/**
	 * Builds the rows in a fixed order: an optional seat group, the electronic ticket info list,
	 * the operation info list, then a money group that is always added. Empty or null lists are
	 * skipped rather than added as empty groups.
	 */
	@Override
	public List<List<? extends KVInterdace>> getFlowParams() {

		// 拼接座位信息
		List<List<? extends KVInterdace>> flowParamGroup = new ArrayList<List<? extends KVInterdace>>();
		{
			String seatInfo = getSeatInfo(getAreaName(), getLine(), getSeat());
			if (!TextUtils.isEmpty(seatInfo)) {
				List<KV> seatParams = new ArrayList<KV>();
				KV params = new KV();
				params.setK("座   位");// 空格用于对齐
				params.setV(seatInfo);
				seatParams.add(params);
				flowParamGroup.add(seatParams);
			}
		}

		// 电子票信息
		boolean hasElcTckCodeInfo = getElcTckCodeInfo() != null
				&& !getElcTckCodeInfo().isEmpty();
		if (hasElcTckCodeInfo) {
			flowParamGroup.add(getElcTckCodeInfo());
		}

		// 操作信息
		boolean hasOptInfo = getOptInfo() != null && !getOptInfo().isEmpty();
		if (hasOptInfo) {
			flowParamGroup.add(getOptInfo());
		}

		{
			// Holds the sale total, courier fee, commission and net amount, each prefixed with the
			// yuan sign; the net amount value is shown in red.
			List<KV> flowParams = new ArrayList<KV>();

			KV flowParam = new KV();
			flowParam.setK("销售总价");
			flowParam.setV("￥" + getOrderSum());
			flowParams.add(flowParam);

			KV flowParam1 = new KV();
			flowParam1.setK("快递费");
			flowParam1.setV("￥" + getCourier());
			flowParams.add(flowParam1);

			KV flowParam2 = new KV();
			flowParam2.setK("佣金");
			flowParam2.setV("￥" + getTckBkg());
			flowParams.add(flowParam2);

			KV flowParam3 = new KV();
			flowParam3.setK("实得");
			flowParam3.setV("￥" + getRealSum());
			flowParam3.setVColor("#ff0000");
			flowParams.add(flowParam3);

			flowParamGroup.add(flowParams);

		}

		return flowParamGroup;
	}

	/**
	 * A countdown is shown whenever an end time string is present, whatever its format.
	 */
	@Override
	public boolean isCountDownTimer() {
		return !TextUtils.isEmpty(endTime);
	}

	/**
	 * Date types 0 and 1 give the remaining span: the end time minus the server time, or minus the
	 * current local time when no server time is set. Any other type returns the end time's own
	 * timestamp. Any exception from parsing yields 0.
	 */
	@Override
	public long getTimestamp() {
		try {
			String timeStr = getEndTime();
			switch (TimeUtils.getDateType(timeStr)) {
			// 计算结束时间与服务器时间（没有则用本地时间）的差值
			case 0:
			case 1:
				if (!TextUtils.isEmpty(getServerTime())) {
					return TimeUtils.obtainTimestamp(timeStr)
							- TimeUtils.obtainTimestamp(getServerTime());
				} else {
					return TimeUtils.obtainTimestamp(timeStr)
							- TimeUtils.obtainTimestamp(TimeUtils
									.getCurrentTimeInString());
				}
			default:
				return TimeUtils.obtainTimestamp(timeStr);
			}
		} catch (Exception e) {

		}
		return 0;
	}

	@Override
	public int getDateType() {
		return TimeUtils.getDateType(getEndTime());
	}
}
