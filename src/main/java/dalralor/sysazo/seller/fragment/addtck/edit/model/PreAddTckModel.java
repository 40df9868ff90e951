/*
 * Serializable, mutable holder for the data gathered while listing tickets for sale: the price
 * model, selling price and count, ticket type, seat, sale and delivery choices, the two addresses,
 * contact number, time window, and the related activity and event. Every field is read and written
 * through plain getters and setters with no checks. Callers fill it step by step and read back
 * whatever was last set. getEmpty gives a blank instance whose references start null and whose
 * count starts at 0.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializing an instance also serializes every object it refers to. Any value stored here
 * therefore needs a serializable type, or writing it out fails with NotSerializableException.
 */
public class PreAddTckModel implements Serializable {
    //////////////////////////////////////////////////////////////////////////////////////////////// 购票信息
    private PriceModel priceModel;//挂闪价格信息
    /**
     * address and flashAddress are separate slots. Setting one leaves the other unchanged.
     */
    private Address address;

    public Address getFlashAddress() {
        return flashAddress;
    }

    public void setFlashAddress(Address flashAddress) {
        this.flashAddress = flashAddress;
    }

    private Address flashAddress;
    private String sellPrice;//售价
    /**
     * This is a primitive, so it reads 0 until set, while the String fields read null.
     */
    private int sellCount;//数量
    private String tckTypeCode;//票种code
    private String lianzuoCode;//连座类型id
    private String sellWaysCode;//售卖方式id
    private String deliveryWaysCode;//发货方式id
    private TckSeatModel seatInfo;//座位信息

    public String getMobile() {
        return mobile;
    }

    public String getIntoWaysCode() {
        return intoWaysCode;
    }

    public PriceModel getPriceModel() {
        return priceModel;
    }

    public void setPriceModel(PriceModel priceModel) {
        this.priceModel = priceModel;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getSellCount() {
        return sellCount;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public String getTckTypeCode() {
        return tckTypeCode;
    }

    public void setTckTypeCode(String tckTypeCode) {
        this.tckTypeCode = tckTypeCode;
    }

    public TckSeatModel getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(TckSeatModel seatInfo) {
        this.seatInfo = seatInfo;
    }

    public String getLianzuoCode() {
        return lianzuoCode;
    }

    public void setLianzuoCode(String lianzuoCode) {
        this.lianzuoCode = lianzuoCode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////// 售卖数据

    public String getSellWaysCode() {
        return sellWaysCode;
    }

    public void setSellWaysCode(String sellWaysCode) {
        this.sellWaysCode = sellWaysCode;
    }

    public String getDeliveryWaysCode() {
        return deliveryWaysCode;
    }

    public void setDeliveryWaysCode(String deliveryWaysCode) {
        this.deliveryWaysCode = deliveryWaysCode;
    }

    /**
     * 空内容初始化对象
     *
     * @return 初始化的对象
     */
    public static PreAddTckModel getEmpty() {
        // Each call returns a new instance, so callers share no state, and every field keeps its
        // default.
        return new PreAddTckModel();
    }

    private ActivieDetailResponse actModel;

    public void setActModel(ActivieDetailResponse actModel) {
        this.actModel = actModel;
    }

    public ActivieDetailResponse getActModel() {
        return actModel;
    }

    /**
     * The setter keeps the caller's map itself. Later changes to that map show up through the
     * getter.
     */
    private HashMap<String, String> elecTckdeliveryTxts;

    public void setElecTckdeliveryTxts(HashMap<String, String> elecTckdeliveryTxts) {
        this.elecTckdeliveryTxts = elecTckdeliveryTxts;
    }

    public HashMap<String, String> getElecTckdeliveryTxts() {
        return elecTckdeliveryTxts;
    }


    private ActivieEventsModel eventModel;

    public void setEventModel(ActivieEventsModel eventModel) {
        this.eventModel = eventModel;
    }

    public ActivieEventsModel getEventModel() {
        return eventModel;
    }


    private String elecDeliveryWaysCode;

    public void setElecDeliveryWaysCode(String elecDeliveryWaysCode) {
        this.elecDeliveryWaysCode = elecDeliveryWaysCode;
    }

    public String getElecDeliveryWaysCode() {
        return elecDeliveryWaysCode;
    }

    private String intoWaysCode;

    public void setIntoWaysCode(String intoWaysCode) {
        this.intoWaysCode = intoWaysCode;
    }

    private String reparationCode;

    public String getReparationCode() {
        return reparationCode;
    }

    public void setReparationCode(String reparationCode) {
        this.reparationCode = reparationCode;
    }

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String expressWaysCode;

    public String getExpressWaysCode() {
        return expressWaysCode;
    }

    public void setExpressWaysCode(String expressWaysCode) {
        this.expressWaysCode = expressWaysCode;
    }

    /**
     * The parameter spells out the full name of the same Address class imported above, so both
     * forms refer to one type.
     */
    public void setAddress(dalralor.sysazo.seller.activity.distribution.stock.Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * beginTime and endTime are kept as raw strings. Nothing here parses them or compares them.
     */
    private String beginTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * This is held as a String, not a boolean. The class stores whatever the caller passes.
     */
    private String supportToday;

    public void setSupportToday(String supportToday) {
        this.supportToday = supportToday;
    }

    public String getSupportToday() {
        return supportToday;
    }


}
