/*
 * Holds one ticket line as plain strings plus a location code object, with no checks or parsing,
 * so counts and prices such as total and account are kept exactly as set. Ten fields, from areaCd
 * to deliveryTime, have both a getter and a setter. The nine after them have only setters, so code
 * holding a TicketModel can write them but cannot read them back through this class. TicketList
 * groups tickets by getAreaCd, and SettlementReqModel and UnpaySettlementResponse carry lists of
 * them.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRequest;

import java.io.Serializable;

/**
 * One ticket line of a listing: its area, row, seats, count, unit price, whether the seats are
 * together, the sale type, the compensation level and the delivery time.
 */
public class TicketModel implements Serializable {
    /**
     * A fixed id, so Java serialization does not reject stored forms just because fields were
     * added or removed.
     */
    private static final long serialVersionUID = 1L;

    private String areaCd;
    private String areaDesc;
    private String line;
    private String seats;
    private String total;
    private String account;
    private String isContinue;
    private String saleTp;
    private String reparation;
    private String deliveryTime;
    private String elecTckDelivery;
    private String admission;
    private String pattern;
    private String isTodayPattern;
    private String courierType;
    private String seriseType;
    /**
     * When set, this object is serialized along with the ticket, so its class must be serializable
     * too or writing the ticket fails.
     */
    private LocationCodeRequest locationCode;
    private String sendTckAddress;
    private String chooseExpireDT;

    /**
     * TicketList keys its groups on this value, so two tickets with equal areaCd end up in the
     * same group.
     */
    public String getAreaCd() {
        return areaCd;
    }

    public void setAreaCd(String areaCd) {
        this.areaCd = areaCd;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(String isContinue) {
        this.isContinue = isContinue;
    }

    public String getSaleTp() {
        return saleTp;
    }

    public void setSaleTp(String saleTp) {
        this.saleTp = saleTp;
    }

    public String getReparation() {
        return reparation;
    }

    public void setReparation(String reparation) {
        this.reparation = reparation;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * From here on each field is write-only in this class: the value set stays in the object, but
     * no getter returns it.
     */
    public void setElecTckDelivery(String elecTckDelivery) {
        this.elecTckDelivery = elecTckDelivery;
    }

    public void setAdmission(String admission) {
        this.admission = admission;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setIsTodayPattern(String isTodayPattern) {
        this.isTodayPattern = isTodayPattern;
    }

    public void setCourierType(String courierType) {
        this.courierType = courierType;
    }

    public void setSeriseType(String seriseType) {
        this.seriseType = seriseType;
    }

    public void setLocationCode(LocationCodeRequest locationCode) {
        this.locationCode = locationCode;
    }

    public void setSendTckAddress(String sendTckAddress) {
        this.sendTckAddress = sendTckAddress;
    }

    public void setChooseExpireDT(String chooseExpireDT) {
        this.chooseExpireDT = chooseExpireDT;
    }
}
