/*
 * Plain holder for one order record with thirty-three fields, each exposed through a getter and
 * setter that only read or assign it. Every field except isNewMsg is a String, so numbers, times
 * and yes/no values are all kept as text, and this class does no parsing or validation. The full
 * constructor assigns all fields by position, while the no-arg constructor leaves them at Java
 * defaults.
 */
package dalralor.sysazo.seller.greenDaoDB.model;

/**
 * 存放订单数据信息
 **/
public class OrderInfo {
    /**
     * These nine values come first in the full constructor, in this same order; all are text and
     * may be null.
     */
    private String actId;
    private String actImg;
    private String actDt;
    private String orderId;
    private String orderSn;
    private String actNm;
    private String tckCt;
    private String facePrc;
    private String orderType;


    /**
     * Names starting with "is", such as isSeriesTag, isPackageTag and isTckElectronic, are still
     * Strings, so any test on them compares text, not a boolean.
     */
    private String isSeriesTag;
    private String isPackageTag;
    private String creditTypeTag;
    private String priceUnit;
    private String areaInfo;
    private String isTckElectronic;
    private String bottomRedTips;
    private String msg;
    private String msgcode;
    private String wordReason;
    private String complainStatus;
    private String deliveryBtnType;
    /**
     * serverTime, endTime and pubTime are held as text, so any ordering or arithmetic on them
     * needs parsing outside this class.
     */
    private String serverTime;
    private String endTime;
    /**
     * Buyer name and mobile are stored exactly as given, with no formatting or checks.
     */
    private String buyerFullname;
    private String buyerMobile;
    private String deliveryTips;
    private String optInfo;
    private String ticketsInfo;
    private String listWordReason;
    private String pubTime;
    private String shippingType;

    /**
     * 便于通过查询条件查询
     * */
    private boolean isNewMsg;
    /**
     * 老单或者云凭证。1老单
     * */
    private String oType;


    /**
     * Accessor names capitalize the first letter after get/set, so the field oType becomes
     * getOType and setOType.
     */
    public String getOType() {
        return oType;
    }

    public void setOType(String oType) {
        this.oType = oType;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }


    public String getListWordReason() {
        return listWordReason;
    }

    public void setListWordReason(String listWordReason) {
        this.listWordReason = listWordReason;
    }


    public String getTicketsInfo() {
        return ticketsInfo;
    }

    public void setTicketsInfo(String ticketsInfo) {
        this.ticketsInfo = ticketsInfo;
    }


    public String getOptInfo() {
        return optInfo;
    }

    public void setOptInfo(String optInfo) {
        this.optInfo = optInfo;
    }


    public String getDeliveryTips() {
        return deliveryTips;
    }

    public void setDeliveryTips(String deliveryTips) {
        this.deliveryTips = deliveryTips;
    }


    public String getBuyerMobile() {
        return buyerMobile;
    }

    public void setBuyerMobile(String buyerMobile) {
        this.buyerMobile = buyerMobile;
    }


    public String getBuyerFullname() {
        return buyerFullname;
    }

    public void setBuyerFullname(String buyerFullname) {
        this.buyerFullname = buyerFullname;
    }


    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }


    public String getDeliveryBtnType() {
        return deliveryBtnType;
    }

    public void setDeliveryBtnType(String deliveryBtnType) {
        this.deliveryBtnType = deliveryBtnType;
    }


    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }


    public String getWordReason() {
        return wordReason;
    }

    public void setWordReason(String wordReason) {
        this.wordReason = wordReason;
    }


    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getBottomRedTips() {
        return bottomRedTips;
    }

    public void setBottomRedTips(String bottomRedTips) {
        this.bottomRedTips = bottomRedTips;
    }


    public String getIsTckElectronic() {
        return isTckElectronic;
    }

    public void setIsTckElectronic(String isTckElectronic) {
        this.isTckElectronic = isTckElectronic;
    }


    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }


    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }


    public String getCreditTypeTag() {
        return creditTypeTag;
    }

    public void setCreditTypeTag(String creditTypeTag) {
        this.creditTypeTag = creditTypeTag;
    }


    public String getIsPackageTag() {
        return isPackageTag;
    }

    public void setIsPackageTag(String isPackageTag) {
        this.isPackageTag = isPackageTag;
    }


    public String getIsSeriesTag() {
        return isSeriesTag;
    }

    public void setIsSeriesTag(String isSeriesTag) {
        this.isSeriesTag = isSeriesTag;
    }


    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }


    public String getFacePrc() {
        return facePrc;
    }

    public void setFacePrc(String facePrc) {
        this.facePrc = facePrc;
    }


    public String getTckCt() {
        return tckCt;
    }

    public void setTckCt(String tckCt) {
        this.tckCt = tckCt;
    }


    public String getActNm() {
        return actNm;
    }

    public void setActNm(String actNm) {
        this.actNm = actNm;
    }


    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getActDt() {
        return actDt;
    }

    public void setActDt(String actDt) {
        this.actDt = actDt;
    }


    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }


    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }


    /**
     * The getter for the only primitive field uses the get prefix (getIsNewMsg) rather than is,
     * and it returns false when the field was never set.
     */
    public boolean getIsNewMsg() {
        return isNewMsg;
    }

    public void setIsNewMsg(boolean isNewMsg) {
        this.isNewMsg = isNewMsg;
    }


    public String getShippingType() {
        return shippingType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }



    /**
     * Takes 33 arguments in field declaration order, 32 of them Strings. The compiler cannot catch
     * two String arguments passed in swapped places, so callers must follow this exact order, and
     * adding a field means inserting its parameter at the matching position.
     */
    public OrderInfo(String actId, String actImg, String actDt, String orderId,
                     String orderSn, String actNm, String tckCt, String facePrc,
                     String orderType, String isSeriesTag, String isPackageTag,
                     String creditTypeTag, String priceUnit, String areaInfo,
                     String isTckElectronic, String bottomRedTips, String msg,
                     String msgcode, String wordReason, String complainStatus,
                     String deliveryBtnType, String serverTime, String endTime,
                     String buyerFullname, String buyerMobile, String deliveryTips,
                     String optInfo, String ticketsInfo, String listWordReason,
                     String pubTime, String shippingType, boolean isNewMsg,
                     String oType) {
        // Each parameter is assigned to the field of the same name with no null checks, so a null
        // argument simply leaves that field null.
        this.actId = actId;
        this.actImg = actImg;
        this.actDt = actDt;
        this.orderId = orderId;
        this.orderSn = orderSn;
        this.actNm = actNm;
        this.tckCt = tckCt;
        this.facePrc = facePrc;
        this.orderType = orderType;
        this.isSeriesTag = isSeriesTag;
        this.isPackageTag = isPackageTag;
        this.creditTypeTag = creditTypeTag;
        this.priceUnit = priceUnit;
        this.areaInfo = areaInfo;
        this.isTckElectronic = isTckElectronic;
        this.bottomRedTips = bottomRedTips;
        this.msg = msg;
        this.msgcode = msgcode;
        this.wordReason = wordReason;
        this.complainStatus = complainStatus;
        this.deliveryBtnType = deliveryBtnType;
        this.serverTime = serverTime;
        this.endTime = endTime;
        this.buyerFullname = buyerFullname;
        this.buyerMobile = buyerMobile;
        this.deliveryTips = deliveryTips;
        this.optInfo = optInfo;
        this.ticketsInfo = ticketsInfo;
        this.listWordReason = listWordReason;
        this.pubTime = pubTime;
        this.shippingType = shippingType;
        // The single boolean sits second to last, between shippingType and oType.
        this.isNewMsg = isNewMsg;
        this.oType = oType;
    }

    /**
     * Leaves every String field null and isNewMsg false; callers fill in values through the
     * setters.
     */
    public OrderInfo() {
    }
}
