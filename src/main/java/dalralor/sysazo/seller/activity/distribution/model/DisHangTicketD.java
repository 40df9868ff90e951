/*
 * Holds one listed ticket entry as a flat mutable bean: text values for its id, state, count,
 * price and flags, two Address objects, a list of flag strings, a remaining-time long and a
 * selection flag. Each getter returns its field and each setter replaces it, with no checks or
 * derived values.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization of an instance also writes the two Address
 * objects and the flag list, so those objects must be serializable too or writing fails with
 * NotSerializableException.
 */
public class DisHangTicketD extends BaseModel implements Serializable {

    private String ticId;
    private String state;
    private String datetime;
    /**
     * As a primitive long, restTm reads 0 until set, so a consumer cannot tell an unset value from
     * an explicit zero.
     */
    private long restTm;
    private String tckCt;
    private String tckPrc;
    private String tckBkg;
    private String priceUnit;
    private String isRcmd;
    private String isPrivilege;
    private String isThawing;
    private String isEnd;
    private String minOrderNum;
    private Address sellerAddr;
    private Address tradeAddr;
    private String deliveryTime;
    private String tradeTp;
    /**
     * flag starts as null, not as an empty list, and getFlag hands back the stored list itself, so
     * callers must null-check it, and any edits they make change this object's state.
     */
    private List<String> flag;
    /**
     * isChecked defaults to false and is written only by setChecked; no other member of the class
     * reads or changes it.
     */
    private boolean isChecked;



    public List<String> getFlag() {
        return flag;
    }

    public void setFlag(List<String> flag) {
        this.flag = flag;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Address getSellerAddr() {
        return sellerAddr;
    }

    public void setSellerAddr(Address sellerAddr) {
        this.sellerAddr = sellerAddr;
    }

    public Address getTradeAddr() {
        return tradeAddr;
    }

    public void setTradeAddr(Address tradeAddr) {
        this.tradeAddr = tradeAddr;
    }

    public String getTicId() {
        return ticId;
    }

    public void setTicId(String ticId) {
        this.ticId = ticId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getRestTm() {
        return restTm;
    }

    public void setRestTm(long restTm) {
        this.restTm = restTm;
    }

    public String getTckCt() {
        return tckCt;
    }

    public void setTckCt(String tckCt) {
        this.tckCt = tckCt;
    }

    public String getTckPrc() {
        return tckPrc;
    }

    public void setTckPrc(String tckPrc) {
        this.tckPrc = tckPrc;
    }

    public String getTckBkg() {
        return tckBkg;
    }

    public void setTckBkg(String tckBkg) {
        this.tckBkg = tckBkg;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getIsRcmd() {
        return isRcmd;
    }

    public void setIsRcmd(String isRcmd) {
        this.isRcmd = isRcmd;
    }

    public String getIsPrivilege() {
        return isPrivilege;
    }

    public void setIsPrivilege(String isPrivilege) {
        this.isPrivilege = isPrivilege;
    }

    public String getIsThawing() {
        return isThawing;
    }

    public void setIsThawing(String isThawing) {
        this.isThawing = isThawing;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getMinOrderNum() {
        return minOrderNum;
    }

    public void setMinOrderNum(String minOrderNum) {
        this.minOrderNum = minOrderNum;
    }


    public String getTradeTp() {
        return tradeTp;
    }

    public void setTradeTp(String tradeTp) {
        this.tradeTp = tradeTp;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
